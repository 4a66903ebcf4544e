// Stand-in for the app's server (not part of the app): generated media, subtitles, scrub-preview
// VTTs and PNG images, all built in memory. Nothing here is stored in the repository.
package com.quarirel.tv.stubs.server;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class StubMedia {
    /** Length of every generated clip; the scrub-preview VTT covers exactly this span. */
    static final int CLIP_SECONDS = 60;
    static final String CLIP_SUFFIX = ".wav";
    static final String CLIP_MIME = "audio/wav";
    static final int PREVIEW_INTERVAL_SECONDS = 10;

    private static final int[] PALETTE = {
        0x8E2A2A, 0x2A6F97, 0x3C8D5A, 0xB5832E, 0x6A4C93, 0x1F7A7A, 0xA0456E, 0x55606E,
    };

    private StubMedia() {}

    /**
     * The playable media for a title: a quiet sine tone, 8 kHz mono 16-bit PCM in a WAV container.
     * If the player needs another format, change this method, CLIP_SUFFIX and CLIP_MIME only.
     */
    static byte[] clip(String id) {
        int rate = 8000;
        int samples = rate * CLIP_SECONDS;
        double freq = 220 + 55 * Math.floorMod(id.hashCode(), 5);
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
            .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
            .putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2)
            .putShort((short) 2).putShort((short) 16)
            .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * freq * i / rate) * 1200));
        }
        return b.array();
    }

    /** A few subtitle cues for a title (name is e.g. "mov-x-en"). */
    static String subtitles(String name) {
        StringBuilder sb = new StringBuilder("WEBVTT\n\n");
        String[] lines = {"[Quiet tone]", "Stand-in subtitles for " + name, "Nothing much happens here.", "[Tone continues]"};
        for (int i = 0; i < lines.length; i++) {
            sb.append(time(2 + i * 12)).append(" --> ").append(time(8 + i * 12)).append('\n')
                .append(lines[i]).append("\n\n");
        }
        return sb.toString();
    }

    /** Scrub-preview VTT: one cue per PREVIEW_INTERVAL_SECONDS, sprite path relative to the VTT. */
    static String previewVtt(String id, int tileW, int tileH) {
        StringBuilder sb = new StringBuilder("WEBVTT\n\n");
        int tiles = CLIP_SECONDS / PREVIEW_INTERVAL_SECONDS;
        for (int i = 0; i < tiles; i++) {
            int x = (i % spriteColumns()) * tileW;
            int y = (i / spriteColumns()) * tileH;
            sb.append(shortTime(i * PREVIEW_INTERVAL_SECONDS)).append(" --> ")
                .append(shortTime((i + 1) * PREVIEW_INTERVAL_SECONDS)).append('\n')
                .append("sprites/").append(id).append(".png#xywh=")
                .append(x).append(',').append(y).append(',').append(tileW).append(',').append(tileH)
                .append("\n\n");
        }
        return sb.toString();
    }

    /** Sprite sheet of solid tiles, each with a light bar showing where in the clip it sits. */
    static byte[] previewSprite(String id, int tileW, int tileH) {
        int tiles = CLIP_SECONDS / PREVIEW_INTERVAL_SECONDS;
        int cols = spriteColumns();
        int rows = (tiles + cols - 1) / cols;
        int offset = Math.floorMod(id.hashCode(), PALETTE.length);
        return png(cols * tileW, rows * tileH, (x, y) -> {
            int index = (y / tileH) * cols + x / tileW;
            int tx = x % tileW;
            int ty = y % tileH;
            if (index >= tiles) return 0;
            boolean bar = ty > tileH * 4 / 5 && ty < tileH * 9 / 10 && tx < tileW * (index + 1) / tiles;
            return bar ? 0xF0F0F0 : PALETTE[(offset + index) % PALETTE.length];
        });
    }

    /** Artwork: a vertical gradient in a colour picked from the name; size follows its suffix. */
    static byte[] artwork(String name) {
        int w = 640, h = 360;
        if (name.endsWith("-poster")) { w = 300; h = 450; }
        else if (name.endsWith("-thumb")) { w = 320; h = 180; }
        int c = PALETTE[Math.floorMod(name.replaceAll("-(poster|backdrop|thumb)$", "").hashCode(), PALETTE.length)];
        int height = h;
        return png(w, h, (x, y) -> {
            double f = 1.0 - 0.7 * y / height;
            return scale(c >> 16, f) << 16 | scale(c >> 8, f) << 8 | scale(c, f);
        });
    }

    interface Pixels { int rgb(int x, int y); }

    /** Minimal truecolour PNG encoder (filter 0 on every row, one IDAT chunk). */
    static byte[] png(int w, int h, Pixels pixels) {
        byte[] raw = new byte[h * (w * 3 + 1)];
        int i = 0;
        for (int y = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                int rgb = pixels.rgb(x, y);
                raw[i++] = (byte) (rgb >> 16);
                raw[i++] = (byte) (rgb >> 8);
                raw[i++] = (byte) rgb;
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) z.write(buf, 0, deflater.deflate(buf));
        deflater.end();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
            .put((byte) 0).put((byte) 0).put((byte) 0).array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
        out.writeBytes(t);
        out.writeBytes(data);
        out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
    }

    private static int spriteColumns() { return 3; }

    private static int scale(int channel, double f) { return (int) ((channel & 0xFF) * f) & 0xFF; }

    private static String time(int s) { return String.format(Locale.ROOT, "00:%02d:%02d.000", s / 60, s % 60); }

    private static String shortTime(int s) { return String.format(Locale.ROOT, "%02d:%02d.000", s / 60, s % 60); }
}
