package com.google.android.exoplayer2.video;

/**
 * Stand-in for ExoPlayer 2's VideoListener (com.google.android.exoplayer2.video), which no
 * registry this project reaches serves. The SimpleExoPlayer stand-in calls it when MediaPlayer
 * reports the first rendered video frame.
 */
public interface VideoListener {
    void onRenderedFirstFrame();
}
