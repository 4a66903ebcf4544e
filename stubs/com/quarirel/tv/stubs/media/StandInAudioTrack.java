// Stand-in for the device (not part of the app): Robolectric's AudioTrack reports every written
// frame as played at once, so a player would race through its media. This one plays written frames
// at the track's sample rate while it is playing, on Robolectric's clock, as a TV's audio output
// would. Tests register it with @Config(shadows = StandInAudioTrack.class).
package com.quarirel.tv.stubs.media;

import android.media.AudioTrack;
import android.os.SystemClock;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAudioTrack;

@Implements(AudioTrack.class)
public class StandInAudioTrack extends ShadowAudioTrack {
    @RealObject private AudioTrack track;
    private long playedFrames;
    private long lastReadMs = -1;

    @Implementation
    @Override
    protected int getPlaybackHeadPosition() {
        long now = SystemClock.uptimeMillis();
        if (track.getPlayState() == AudioTrack.PLAYSTATE_PLAYING && lastReadMs >= 0) {
            playedFrames += (now - lastReadMs) * track.getSampleRate() / 1000;
        }
        lastReadMs = now;
        // Never past what was written; a flush empties both.
        playedFrames = Math.min(playedFrames, super.getPlaybackHeadPosition());
        return (int) playedFrames;
    }
}
