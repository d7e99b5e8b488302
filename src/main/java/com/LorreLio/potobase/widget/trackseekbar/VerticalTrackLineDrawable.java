package com.LorreLio.potobase.widget.trackseekbar;

/**
 * Track of TrackVerticalSeekBar. The vertical seek bar turns its whole canvas, so the horizontal
 * track line serves it unchanged.
 */
class VerticalTrackLineDrawable extends TrackLineDrawable {
}
