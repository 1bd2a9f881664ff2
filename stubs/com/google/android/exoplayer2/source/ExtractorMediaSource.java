package com.google.android.exoplayer2.source;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

/**
 * Stand-in for ExoPlayer 2's ExtractorMediaSource (com.google.android.exoplayer2.source), which no
 * registry this project reaches serves. It only names the file the SimpleExoPlayer stand-in plays.
 */
public class ExtractorMediaSource {
    private final Context context;
    private final Uri uri;

    private ExtractorMediaSource(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public Uri getUri() {
        return uri;
    }

    public static class Factory {
        private final DefaultDataSourceFactory dataSourceFactory;

        public Factory(DefaultDataSourceFactory dataSourceFactory) {
            this.dataSourceFactory = dataSourceFactory;
        }

        public ExtractorMediaSource createMediaSource(Uri uri) {
            return new ExtractorMediaSource(dataSourceFactory.getContext(), uri);
        }
    }
}
