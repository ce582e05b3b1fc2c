// Stands in for ExoPlayer's DefaultTrackSelector: the plain player selects no tracks.
package com.google.android.exoplayer2.trackselection;

public class DefaultTrackSelector {
}
