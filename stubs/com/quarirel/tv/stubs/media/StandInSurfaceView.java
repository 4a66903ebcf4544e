// Stand-in for the device (not part of the app): Robolectric's SurfaceView has no display surface
// (its holder hands out no Surface and no frame), so a player given a SurfaceView has nowhere to
// render and never shows a first frame. This one's holder hands out one Surface, as a TV's display
// would, and the view's size as its frame. Register with @Config(shadows = StandInSurfaceView.class).
package com.quarirel.tv.stubs.media;

import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.media.ImageReader;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(SurfaceView.class)
public class StandInSurfaceView extends ShadowSurfaceView {
    @RealObject private SurfaceView view;
    private final Holder holder = new Holder();

    @Implementation
    @Override
    protected SurfaceHolder getHolder() {
        return holder;
    }

    private class Holder extends FakeSurfaceHolder {
        private Surface surface;

        @Override
        public Surface getSurface() {
            if (surface == null) surface = new Surface(new SurfaceTexture(0));
            // Under Robolectric's native graphics a texture surface is not valid; an image reader's is.
            if (!surface.isValid()) {
                surface = ImageReader.newInstance(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()),
                    PixelFormat.RGBA_8888, 2).getSurface();
            }
            return surface;
        }

        @Override
        public Rect getSurfaceFrame() {
            return new Rect(0, 0, view.getWidth(), view.getHeight());
        }
    }
}
