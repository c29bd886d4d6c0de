/*
 * Item clicks of the open-source list. Kind 0 opens the tapped library's website, or its source
 * repository when it names no website; a library with neither does nothing.
 */
package app.core;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import java.util.List;

public final class LibraryItemClickListener implements AdapterView.OnItemClickListener {
    public final int kind;
    public final Activity activity;
    public final List libraries;

    public LibraryItemClickListener(int kind, Activity activity, List libraries) {
        this.kind = kind;
        this.activity = activity;
        this.libraries = libraries;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Library library = (Library) libraries.get(position);
        String url = library.website != null ? library.website : library.scm != null ? library.scm.url : null;
        if (url == null) return;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            // No app on the device opens web links.
        }
    }
}
