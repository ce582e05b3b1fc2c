// Stands in for ExoPlayer's DefaultHttpDataSourceFactory: the plain player fetches nothing.
package com.google.android.exoplayer2.upstream;

public class DefaultHttpDataSourceFactory {
    public DefaultHttpDataSourceFactory(String userAgent) {
    }
}
