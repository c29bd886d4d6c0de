/*
 * Opens a video by id from a header screen, first through the vnd.youtube scheme handled by the
 * YouTube app and, if that start fails, through the web shorts URL.
 */
package app.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import inc.trilokia.pubgfxtool.activities.HeaderFragment;

public final class VideoLinkClickListener implements View.OnClickListener {
    public final HeaderFragment fragment;
    public final String videoId;

    public VideoLinkClickListener(HeaderFragment fragment, String videoId) {
        this.fragment = fragment;
        this.videoId = videoId;
    }

    @Override
    public final void onClick(View view) {
        String id = this.videoId;
        HeaderFragment headerFragment = this.fragment;
        try {
            // startActivity throws when no app handles this scheme, and that exception is what
            // sends control to the web fallback.
            headerFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("vnd.youtube:" + id)));
        } catch (Exception e) {
            // No YouTube app: open the video in the browser
            headerFragment.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://youtube.com/shorts/" + id)));
        }
    }
}
