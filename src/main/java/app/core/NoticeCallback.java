/*
 * Result of the cloud-config list request of CloudConfigFragment (code 0): a list fills the
 * fragment's page through showConfigList; a failed request ends the loading state with the
 * networkerror Snackbar.
 */
package app.core;

import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.CloudConfigFragment;
import inc.trilokia.pubgfxtool.model.CloudConfig;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Retrofit callback for a CloudConfig request. Both outcomes first check that the fragment is
 * still added, since the reply can arrive after it has left the screen, and getText on a detached
 * fragment would throw.
 */
public final class NoticeCallback implements Callback<CloudConfig> {
    public final CloudConfigFragment fragment;
    public final int code;

    public NoticeCallback(CloudConfigFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onResponse(Call<CloudConfig> call, Response<CloudConfig> response) {
        if (!fragment.isAdded()) return;
        CloudConfig body = response.body();
        // A missing body or list, which Retrofit also gives for error statuses, goes through
        // onFailure, so the user sees the same network Snackbar; a 404, for example, becomes an
        // unshown "HTTP 404" exception.
        if (body == null || body.getConfigList() == null) {
            onFailure(call, new IllegalStateException("HTTP " + response.code()));
            return;
        }
        CloudConfigFragment.showConfigList(fragment, body.getConfigList());
    }

    @Override
    public void onFailure(Call<CloudConfig> call, Throwable t) {
        if (!fragment.isAdded()) return;
        // Only the progress bar is hidden; whatever the page showed before is left in place.
        fragment.progressBar.setVisibility(View.GONE);
        Snackbar.make(fragment.rootView, fragment.getText(R.string.networkerror), Snackbar.LENGTH_SHORT).show();
    }
}
