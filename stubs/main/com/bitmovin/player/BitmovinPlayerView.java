// Stand-in for the video player SDK (not served here): the view that shows a player. It makes the
// player from its configuration, gives it the view's surface, shows a poster image until playback
// starts (or for good), hands fullscreen requests to the app's FullscreenHandler, and passes the
// screen's life-cycle calls on to the player and the handler. The picture itself is not drawn.
package com.bitmovin.player;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bitmovin.player.api.event.data.PlayingEvent;
import com.bitmovin.player.api.event.listener.OnPlayingListener;
import com.bitmovin.player.config.PlayerConfiguration;
import com.bitmovin.player.ui.FullscreenHandler;

import java.io.InputStream;
import java.net.URL;

public class BitmovinPlayerView extends FrameLayout {
    private final BitmovinPlayer player;
    private final ImageView posterView;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private FullscreenHandler fullscreenHandler;
    private boolean fullscreen = false;
    private boolean posterPersistent = false;
    private String posterUrl;

    private final OnPlayingListener hidePosterOnPlaying = new OnPlayingListener() {
        @Override
        public void onPlaying(PlayingEvent event) {
            if (!posterPersistent) posterView.setVisibility(View.GONE);
        }
    };

    public BitmovinPlayerView(Context context, PlayerConfiguration playerConfiguration) {
        super(context);
        player = new BitmovinPlayer(context, playerConfiguration);
        SurfaceView surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                player.setSurface(holder);
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                player.setSurface((SurfaceHolder) null);
            }
        });
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        posterView = new ImageView(context);
        posterView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        posterView.setVisibility(View.GONE);
        addView(posterView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.addEventListener(hidePosterOnPlaying);
    }

    public BitmovinPlayer getPlayer() {
        return player;
    }

    public void setFullscreenHandler(FullscreenHandler fullscreenHandler) {
        this.fullscreenHandler = fullscreenHandler;
    }

    public void enterFullscreen() {
        if (fullscreenHandler != null) fullscreenHandler.onFullscreenRequested();
        fullscreen = true;
    }

    public void exitFullscreen() {
        if (fullscreenHandler != null) fullscreenHandler.onFullscreenExitRequested();
        fullscreen = false;
    }

    /** The app's handler knows best whether the screen is in fullscreen; without one, the last request. */
    public boolean isFullscreen() {
        return fullscreenHandler != null ? fullscreenHandler.isFullScreen() : fullscreen;
    }

    /** Shows the image at the URL over the picture until playback starts, or for good when persistent. */
    public void setPosterImage(final String url, boolean keepPersistent) {
        posterUrl = url;
        posterPersistent = keepPersistent;
        if (url == null || url.isEmpty()) {
            posterView.setImageDrawable(null);
            posterView.setVisibility(View.GONE);
            return;
        }
        posterView.setVisibility(player.isPlaying() && !keepPersistent ? View.GONE : View.VISIBLE);
        Thread loader = new Thread(() -> {
            Bitmap bitmap = null;
            try (InputStream stream = new URL(url).openStream()) {
                bitmap = BitmapFactory.decodeStream(stream);
            } catch (Exception ignored) {
                // No poster: the view stays as it is.
            }
            final Bitmap loaded = bitmap;
            mainHandler.post(() -> {
                if (loaded != null && url.equals(posterUrl)) posterView.setImageBitmap(loaded);
            });
        }, "poster-loader");
        loader.setDaemon(true);
        loader.start();
    }

    public void onStart() {
        player.onStart();
    }

    public void onResume() {
        player.onResume();
        if (fullscreenHandler != null) fullscreenHandler.onResume();
    }

    public void onPause() {
        player.onPause();
        if (fullscreenHandler != null) fullscreenHandler.onPause();
    }

    public void onStop() {
        player.onStop();
    }

    public void onDestroy() {
        player.removeEventListener(hidePosterOnPlaying);
        player.destroy();
        if (fullscreenHandler != null) fullscreenHandler.onDestroy();
    }
}
