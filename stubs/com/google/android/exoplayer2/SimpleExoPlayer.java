/*
 * Plays through android.media.MediaPlayer instead of ExoPlayer's own renderers; a play request
 * waits for preparation, and video listeners hear of the first frame once.
 */
package com.google.android.exoplayer2;

import android.media.MediaPlayer;
import android.util.Log;
import android.view.Surface;

import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.video.VideoListener;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for ExoPlayer 2's SimpleExoPlayer (com.google.android.exoplayer2), which no registry
 * this project reaches serves. It plays a file into a Surface through android.media.MediaPlayer:
 * loop, volume, play when prepared, and the first rendered frame reported once to the video
 * listeners.
 * Callbacks arrive on the Looper of the thread that made the player.
 */
public class SimpleExoPlayer implements Player {
    private static final String TAG = "SimpleExoPlayer";
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private final List<VideoListener> videoListeners = new CopyOnWriteArrayList<>();
    private boolean playWhenReady;
    private boolean prepared;
    private boolean firstFrameRendered;

    SimpleExoPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (playWhenReady) {
                mp.start();
            }
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START && !firstFrameRendered) {
                firstFrameRendered = true;
                for (VideoListener listener : videoListeners) {
                    listener.onRenderedFirstFrame();
                }
            }
            return false;
        });
    }

    public void setVideoSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    /**
     * Only REPEAT_MODE_ONE loops here; ExoPlayer's REPEAT_MODE_ALL also repeats, but in this stub
     * it turns looping off.
     */
    public void setRepeatMode(int repeatMode) {
        mediaPlayer.setLooping(repeatMode == REPEAT_MODE_ONE);
    }

    public void setVolume(float volume) {
        mediaPlayer.setVolume(volume, volume);
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady) {
                mediaPlayer.start();
            } else {
                mediaPlayer.pause();
            }
        }
    }

    public void addVideoListener(VideoListener listener) {
        videoListeners.add(listener);
    }

    public void prepare(ExtractorMediaSource mediaSource, boolean resetPosition, boolean resetState) {
        try {
            mediaPlayer.setDataSource(mediaSource.getContext(), mediaSource.getUri());
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Log.e(TAG, "cannot play " + mediaSource.getUri(), e);
        }
    }

    @Override
    public void release() {
        prepared = false;
        mediaPlayer.release();
    }
}
