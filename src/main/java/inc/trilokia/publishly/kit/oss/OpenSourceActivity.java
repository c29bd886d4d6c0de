/*
 * Shows a list of bundled open-source libraries. The JSON is read from a raw resource found by
 * name, the license map is parsed, and then each library entry is parsed against it. The entries
 * are sorted and handed to a list adapter and an item-click listener, which share the same sorted
 * list. A parse failure leads to empty lists and the empty-state text. If the resource cannot be
 * read at all, onCreate throws.
 */
package inc.trilokia.publishly.kit.oss;

import app.core.CollatorComparator;
import app.core.FlowUtils;
import app.core.FunctionAdapter;
import app.core.IntrinsicsUtils;
import app.core.KitColors;
import app.core.LibraryItemClickListener;
import app.core.LibraryListAdapter;
import app.core.LicenseInfo;
import app.core.MultiFunction;
import app.core.SortComparator;
import app.core.ToolbarBuilder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import inc.trilokia.pubgfxtool.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.text.Collator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.io.TextStreamsKt;
import kotlin.text.Charsets;

import org.json.JSONObject;

public final class OpenSourceActivity extends Activity {

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_PublishlyKit);
        super.onCreate(savedInstanceState);

        KitColors c = FlowUtils.getKitColors(this);

        // Load library metadata
        Context applicationContext = getApplicationContext();
        // getIdentifier returns 0 when no raw resource is named aboutlibraries; openRawResource
        // then throws, and that is caught below.
        int identifier = applicationContext.getResources()
                .getIdentifier("aboutlibraries", "raw", applicationContext.getPackageName());
        String json;
        try {
            InputStream stream = applicationContext.getResources().openRawResource(identifier);
            Charset charset = Charsets.UTF_8;
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, charset), 8192);
            try {
                json = TextStreamsKt.readText(reader);
            } catch (Throwable e) {
                // Closes the reader while keeping the read error as the one that is thrown; the
                // outer catch then handles it.
                IntrinsicsUtils.closeFinally(reader, e);
                throw e;
            }
            reader.close();
        } catch (Throwable e) {
            Log.e("AboutLibraries",
                    "Unable to retrieve library information given the `raw` resource identifier. \nPlease make sure either the gradle plugin is properly set up, or the file is manually provided. ");
            System.out.println((Object) "Could not retrieve libraries");
            json = null;
        }
        if (json == null) {
            // A missing or unreadable resource always ends here and crashes the activity, unlike a
            // parse failure, which falls back to empty lists.
            throw new IllegalStateException("Please provide the required library data via the available APIs.\nDepending on the platform this can be done for example via `Libs.Builder().withJson()`.\nFor Android there exists an `Libs.Builder().withContext(context).build()`, automatically loading the `aboutlibraries.json` file from the `raw` resources folder.\nWhen using compose or other parent modules, please check their corresponding APIs.");
        }

        Pair info;
        try {
            JSONObject object = new JSONObject(json);
            Iterable licenses = IntrinsicsUtils.mapJsonObject(object.getJSONObject("licenses"), new MultiFunction(0));
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(licenses, 10));
            // The capacity is never below 16; a later license with the same key replaces the
            // earlier entry.
            Map licensesByKey = new LinkedHashMap<>(capacity < 16 ? 16 : capacity);
            for (Object license : licenses) {
                licensesByKey.put(((LicenseInfo) license).key, license);
            }
            // Each library entry is mapped with access to the license map, keyed by
            // LicenseInfo.key.
            List libraries = IntrinsicsUtils.mapJsonArray(object.getJSONArray("libraries"), new FunctionAdapter(1, licensesByKey));
            info = new Pair(libraries, licenses);
        } catch (Throwable e) {
            Log.e("AboutLibraries", "Failed to parse the meta data *.json file: " + e);
            List empty = CollectionsKt.emptyList();
            // Any JSON error gives empty lists for both libraries and licenses, so the list below
            // shows the empty view.
            info = new Pair(empty, empty);
        }

        List sortedByName = CollectionsKt.sortedWith((List) info.getFirst(), new SortComparator(2));
        Locale locale = Locale.getDefault();
        Collator collator = Collator.getInstance(locale);
        // Primary strength compares base letters only, so names that differ only in case or
        // accents compare equal.
        collator.setStrength(Collator.PRIMARY);
        CollatorComparator collatorComparator = new CollatorComparator(collator);
        // This second sort uses the locale collator on the list already ordered by
        // SortComparator(2).
        List sorted = CollectionsKt.sortedWith(sortedByName, collatorComparator);

        // Empty state
        TextView empty = new TextView(this);
        empty.setText(R.string.kit_open_source_empty);
        empty.setTextColor(c.textSecondary);
        // Converts 24 dp to pixels; at a density of 2.0 that is 48 px on each side.
        int pad = (int) (24 * empty.getResources().getDisplayMetrics().density);
        empty.setPadding(pad, pad, pad, pad);

        ListView list = new ListView(this);
        list.setAdapter(new LibraryListAdapter(this, sorted, c));
        // The ListView shows this text only while the adapter has no items, and hides it
        // otherwise.
        list.setEmptyView(empty);
        // The listener gets the same sorted list as the adapter, so a clicked position maps to the
        // right entry.
        list.setOnItemClickListener(new LibraryItemClickListener(0, this, sorted));

        FrameLayout root = new FrameLayout(this);
        root.addView(list);
        root.addView(empty);

        ToolbarBuilder.install(this, getString(R.string.kit_open_source), root);
    }
}
