/*
 * Result of sharing the user's settings from CloudConfigFragment (code 1): the cc_shared
 * Snackbar when the server took them, the networkerror Snackbar otherwise.
 */
package app.core;

import com.google.android.material.snackbar.Snackbar;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.activities.CloudConfigFragment;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CloudConfigResponseCallback implements Callback<Void> {
    public final CloudConfigFragment fragment;
    public final int code;

    public CloudConfigResponseCallback(CloudConfigFragment fragment, int code) {
        this.fragment = fragment;
        this.code = code;
    }

    @Override
    public void onResponse(Call<Void> call, Response<Void> response) {
        // A reply with an error status gets the same networkerror message as a call that never
        // reached the server.
        show(response.isSuccessful() ? R.string.cc_shared : R.string.networkerror);
    }

    @Override
    public void onFailure(Call<Void> call, Throwable t) {
        show(R.string.networkerror);
    }

    private void show(int text) {
        // The reply can arrive after the fragment has left its activity or lost its view. In that
        // case no Snackbar is shown, so nothing is made on a detached view.
        if (fragment.isAdded() && fragment.rootView != null) {
            Snackbar.make(fragment.rootView, fragment.getText(text), Snackbar.LENGTH_SHORT).show();
        }
    }
}
