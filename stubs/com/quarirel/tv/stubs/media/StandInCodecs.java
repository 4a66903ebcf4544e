// Stand-in for the device (not part of the app): Robolectric has no media decoders, so tests
// register plain pass-through decoders here, as a TV's decoders would be there. They copy each
// input buffer to the output unchanged; the app's own player code does the rest.
package com.quarirel.tv.stubs.media;

import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil;
import java.nio.ByteBuffer;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;

public final class StandInCodecs {
    /** Video formats the stand-in media may carry. */
    private static final String[] VIDEO_MIME_TYPES = {"video/mp4v-es", "video/avc"};
    private static final int BUFFER_SIZE = 100_000;

    private StandInCodecs() {}

    /** Registers one pass-through decoder per video MIME type, for the current test. */
    public static void register() {
        // Media3 keeps the decoder lists it found in a static cache that outlives a test.
        MediaCodecUtil.clearDecoderInfoCache();
        for (String mimeType : VIDEO_MIME_TYPES) {
            String name = "quarirel.standin." + mimeType.replace('/', '.');
            MediaFormat format = new MediaFormat();
            format.setString(MediaFormat.KEY_MIME, mimeType);
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder()
                .setName(name)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(format)
                    .setColorFormats(new int[] {MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Flexible})
                    .build())
                .build());
            ShadowMediaCodec.addDecoder(name, new ShadowMediaCodec.CodecConfig(BUFFER_SIZE, BUFFER_SIZE,
                (ByteBuffer in, ByteBuffer out) -> out.put(in)));
        }
    }
}
