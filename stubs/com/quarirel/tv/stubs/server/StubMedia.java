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
    static final String CLIP_SUFFIX = ".mp4";
    static final String CLIP_MIME = "video/mp4";
    static final int PREVIEW_INTERVAL_SECONDS = 10;

    private static final int[] PALETTE = {
        0x8E2A2A, 0x2A6F97, 0x3C8D5A, 0xB5832E, 0x6A4C93, 0x1F7A7A, 0xA0456E, 0x55606E,
    };

    private StubMedia() {}

    /**
     * The playable media for a title: an MP4 with a video track (MPEG-4 part 2 tag, 320x180, five
     * frames a second of placeholder bytes: no real picture, a device-side stand-in decoder passes
     * them through) and a quiet sine tone (8 kHz mono 16-bit PCM, 'sowt'), interleaved one second
     * per chunk pair.
     * If the player needs another format, change this method, CLIP_SUFFIX and CLIP_MIME only.
     */
    static byte[] clip(String id) {
        int rate = 8000, fps = 5, frameBytes = 16, w = 320, h = 180;
        double freq = 220 + 55 * Math.floorMod(id.hashCode(), 5);
        ByteArrayOutputStream media = new ByteArrayOutputStream();
        int[] videoOffsets = new int[CLIP_SECONDS], audioOffsets = new int[CLIP_SECONDS];
        ByteBuffer second = ByteBuffer.allocate(rate * 2).order(ByteOrder.LITTLE_ENDIAN);
        for (int s = 0; s < CLIP_SECONDS; s++) {
            videoOffsets[s] = media.size();
            for (int f = 0; f < fps; f++) {
                byte[] frame = new byte[frameBytes];
                frame[0] = (byte) s;
                frame[1] = (byte) f;
                media.writeBytes(frame);
            }
            audioOffsets[s] = media.size();
            second.clear();
            for (int i = 0; i < rate; i++) {
                second.putShort((short) (Math.sin(2 * Math.PI * freq * (s * rate + i) / rate) * 1200));
            }
            media.writeBytes(second.array());
        }
        byte[] matrix = ByteBuffer.allocate(36).putInt(0x10000).putInt(0).putInt(0).putInt(0).putInt(0x10000)
            .putInt(0).putInt(0).putInt(0).putInt(0x40000000).array();
        byte[] ftyp = box("ftyp", bytes("isom"), ints(0x200), bytes("isomiso2mp41"));
        byte[] moovWithoutOffsets = moov(w, h, fps, frameBytes, rate, matrix, videoOffsets, audioOffsets, 0);
        int mdatStart = ftyp.length + moovWithoutOffsets.length + 8;
        byte[] moov = moov(w, h, fps, frameBytes, rate, matrix, videoOffsets, audioOffsets, mdatStart);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.writeBytes(ftyp);
        out.writeBytes(moov);
        out.writeBytes(box("mdat", media.toByteArray()));
        return out.toByteArray();
    }

    private static byte[] moov(int w, int h, int fps, int frameBytes, int rate, byte[] matrix,
            int[] videoOffsets, int[] audioOffsets, int base) {
        int durationMs = CLIP_SECONDS * 1000;
        byte[] mvhd = fullBox("mvhd", 0, ints(0, 0, 1000, durationMs, 0x10000), shorts(0x100, 0), new byte[8], matrix,
            new byte[24], ints(3));
        byte[] esds = fullBox("esds", 0, new byte[] {0x03, 0x19, 0, 1, 0, 0x04, 0x11, 0x20, 0x11, 0, 0, 0},
            ints(0, 0), new byte[] {0x05, 0x02, 0, 0, 0x06, 0x01, 0x02});
        byte[] mp4v = box("mp4v", new byte[6], shorts(1), new byte[16], shorts(w, h), ints(0x480000, 0x480000, 0),
            shorts(1), new byte[32], shorts(0x18, 0xFFFF), esds);
        byte[] sowt = box("sowt", new byte[6], shorts(1), new byte[8], shorts(1, 16, 0, 0), ints(rate << 16));
        byte[] video = trak(1, durationMs, w, h, 1000, durationMs, "vide",
            fullBox("vmhd", 1, new byte[8]), mp4v, CLIP_SECONDS * fps, 1000 / fps, fps, frameBytes, videoOffsets, base, matrix);
        byte[] audio = trak(2, durationMs, 0, 0, rate, CLIP_SECONDS * rate, "soun",
            fullBox("smhd", 0, new byte[4]), sowt, CLIP_SECONDS * rate, 1, rate, 2, audioOffsets, base, matrix);
        return box("moov", mvhd, video, audio);
    }

    private static byte[] trak(int trackId, int durationMs, int w, int h, int timescale, int duration, String handler,
            byte[] mediaHeader, byte[] sampleEntry, int samples, int delta, int perChunk, int sampleSize,
            int[] chunkOffsets, int base, byte[] matrix) {
        byte[] tkhd = fullBox("tkhd", 7, ints(0, 0, trackId, 0, durationMs), new byte[8],
            shorts(0, 0, handler.equals("soun") ? 0x100 : 0, 0), matrix, ints(w << 16, h << 16));
        ByteBuffer stco = ByteBuffer.allocate(4 + 4 * chunkOffsets.length).putInt(chunkOffsets.length);
        for (int offset : chunkOffsets) stco.putInt(base + offset);
        byte[] stbl = box("stbl", fullBox("stsd", 0, ints(1), sampleEntry), fullBox("stts", 0, ints(1, samples, delta)),
            fullBox("stsc", 0, ints(1, 1, perChunk, 1)), fullBox("stsz", 0, ints(sampleSize, samples)),
            fullBox("stco", 0, stco.array()));
        byte[] minf = box("minf", mediaHeader, box("dinf", fullBox("dref", 0, ints(1), fullBox("url ", 1))), stbl);
        byte[] mdia = box("mdia", fullBox("mdhd", 0, ints(0, 0, timescale, duration), shorts(0x55C4, 0)),
            fullBox("hdlr", 0, ints(0), bytes(handler), new byte[12], new byte[1]), minf);
        return box("trak", tkhd, mdia);
    }

    private static byte[] box(String type, byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] p : parts) out.writeBytes(p);
        byte[] body = out.toByteArray();
        return ByteBuffer.allocate(8 + body.length).putInt(8 + body.length).put(bytes(type)).put(body).array();
    }

    private static byte[] fullBox(String type, int flags, byte[]... parts) {
        byte[][] all = new byte[parts.length + 1][];
        all[0] = ints(flags);
        System.arraycopy(parts, 0, all, 1, parts.length);
        return box(type, all);
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] shorts(int... values) {
        ByteBuffer b = ByteBuffer.allocate(2 * values.length);
        for (int v : values) b.putShort((short) v);
        return b.array();
    }

    private static byte[] bytes(String ascii) { return ascii.getBytes(StandardCharsets.US_ASCII); }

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
