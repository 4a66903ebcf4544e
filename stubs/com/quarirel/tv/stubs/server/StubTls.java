// Stand-in for the app's server (not part of the app): a self-signed certificate for 127.0.0.1,
// made once per JVM with the JDK's keytool, and the client-side trust for it.
package com.quarirel.tv.stubs.server;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.concurrent.TimeUnit;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

final class StubTls {
    private static final char[] PASSWORD = "quarirel-stub".toCharArray();
    private static final String ALIAS = "quarirel-stub";
    private static KeyStore keyStore;
    private static X509TrustManager trustManager;

    private StubTls() {}

    /** Server side: an SSLContext holding the generated key pair. */
    static synchronized SSLContext serverContext() throws IOException, GeneralSecurityException {
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore(), PASSWORD);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /**
     * Client side: trust the JDK's usual CAs plus the stub certificate, as the JVM default
     * (SSLContext.setDefault, HttpsURLConnection and the javax.net.ssl.trustStore properties,
     * which OkHttp's JDK platform reads).
     */
    static synchronized X509TrustManager trust() throws IOException, GeneralSecurityException {
        if (trustManager != null) return trustManager;
        TrustManagerFactory defaults = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        defaults.init((KeyStore) null);
        KeyStore trusted = KeyStore.getInstance("PKCS12");
        trusted.load(null, null);
        int n = 0;
        for (TrustManager tm : defaults.getTrustManagers()) {
            if (tm instanceof X509TrustManager x) {
                for (X509Certificate ca : x.getAcceptedIssuers()) trusted.setCertificateEntry("ca-" + n++, ca);
            }
        }
        trusted.setCertificateEntry(ALIAS, keyStore().getCertificate(ALIAS));
        File file = File.createTempFile("quarirel-stub-trust", ".p12");
        file.deleteOnExit();
        try (OutputStream out = new FileOutputStream(file)) {
            trusted.store(out, PASSWORD);
        }
        System.setProperty("javax.net.ssl.trustStore", file.getAbsolutePath());
        System.setProperty("javax.net.ssl.trustStorePassword", new String(PASSWORD));
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(trusted);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(null, tmf.getTrustManagers(), null);
        SSLContext.setDefault(ctx);
        HttpsURLConnection.setDefaultSSLSocketFactory(ctx.getSocketFactory());
        trustManager = (X509TrustManager) tmf.getTrustManagers()[0];
        return trustManager;
    }

    private static KeyStore keyStore() throws IOException, GeneralSecurityException {
        if (keyStore != null) return keyStore;
        File dir = Files.createTempDirectory("quarirel-stub-tls").toFile();
        File file = new File(dir, "stub.p12");
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", ALIAS, "-keyalg", "RSA", "-keysize", "2048",
            "-validity", "3650", "-dname", "CN=127.0.0.1", "-ext", "SAN=ip:127.0.0.1,dns:localhost",
            "-keystore", file.getAbsolutePath(), "-storetype", "PKCS12",
            "-storepass", new String(PASSWORD), "-keypass", new String(PASSWORD), "-noprompt")
            .redirectErrorStream(true).start();
        String output = new String(p.getInputStream().readAllBytes());
        try {
            if (!p.waitFor(60, TimeUnit.SECONDS) || p.exitValue() != 0) throw new IOException("keytool failed: " + output);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException("keytool interrupted", e);
        }
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            ks.load(in, PASSWORD);
        }
        file.delete();
        dir.delete();
        keyStore = ks;
        return ks;
    }
}
