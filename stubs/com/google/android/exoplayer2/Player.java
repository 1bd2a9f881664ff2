package com.google.android.exoplayer2;

/**
 * Stand-in for ExoPlayer 2's Player (com.google.android.exoplayer2), which no registry this
 * project reaches serves. Only the members the app calls.
 */
public interface Player {
    int REPEAT_MODE_ONE = 1;

    void setPlayWhenReady(boolean playWhenReady);

    void release();
}
