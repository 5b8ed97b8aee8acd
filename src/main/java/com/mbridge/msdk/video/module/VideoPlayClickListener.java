package com.mbridge.msdk.video.module;

import android.view.View;

import com.mbridge.msdk.widget.OnViewClickListener;

/**
 * Click listener held by MBridgeVideoView$1; each view click reaches the outer video view through
 * the captured reference.
 */
final class VideoPlayClickListener extends OnViewClickListener {
    final /* synthetic */ MBridgeVideoView$1 outer;

    VideoPlayClickListener(MBridgeVideoView$1 this$1) {
        this.outer = this$1;
    }

    // Forwards the click to the enclosing video view as a play click.
    @Override
    protected final void onViewClick(View v) {
        // The "video_play_click" string tags the click kind for the video view.
        MBridgeVideoView.access$9300(this.outer.this$0, "video_play_click");
    }
}
