package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayer 2's ExoPlayerFactory (com.google.android.exoplayer2), which no registry
 * this project reaches serves. It makes the MediaPlayer-backed SimpleExoPlayer stand-in.
 */
public final class ExoPlayerFactory {
    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer();
    }
}
