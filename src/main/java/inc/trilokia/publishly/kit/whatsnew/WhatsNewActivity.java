/*
 * Builds a release-notes screen in code: it reads a source from the intent, and finishes at once
 * if there is none. Otherwise it builds a manager with a refresh interval, plus a list and a
 * hidden empty-state text stacked in a frame under a toolbar. The adapter, manager, list and empty
 * view go into a NotesLoader handed to PreferenceUtils.launch on the activity's scope. onDestroy
 * cancels that scope, tying the work's lifetime to the activity.
 */
package inc.trilokia.publishly.kit.whatsnew;

import app.core.FlowUtils;
import app.core.IntentExtras;
import app.core.KitColors;
import app.core.MultiFunction;
import app.core.NotesAdapter;
import app.core.NotesItemClickListener;
import app.core.NotesLoader;
import app.core.PreferenceUtils;
import app.core.ReleaseNotesManager;
import app.core.ReleaseNotesSource;
import app.core.ToolbarBuilder;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import inc.trilokia.pubgfxtool.R;

import java.io.Serializable;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.SupervisorKt;
import kotlinx.coroutines.internal.ContextScope;

/**
 * Standalone Activity that renders the release-notes feed. Intent extras:
 *   source       – ReleaseNotesSource (required)
 *   refresh_ms   – Long (optional, default 24 h)
 */
public final class WhatsNewActivity extends Activity {
    public static final int CONTAINER_VIEW_ID = View.generateViewId();
    public static final int LIST_VIEW_ID = View.generateViewId();
    public static final int EMPTY_VIEW_ID = View.generateViewId();

    public final CoroutineScope coroutineScope;

    public WhatsNewActivity() {
        // Scope context: a supervisor job combined with the main context.
        CoroutineContext job = SupervisorKt.SupervisorJob(null);
        CoroutineContext mainContext = Dispatchers.getMain();
        // When the main context is EmptyContext, folding would add nothing, so the job alone
        // becomes the scope context.
        CoroutineContext context = mainContext != EmptyCoroutineContext.INSTANCE
                ? (CoroutineContext) mainContext.fold(job, new MultiFunction(2))
                : job;
        this.coroutineScope = new ContextScope(context);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it is in place before any view is created.
        setTheme(R.style.Theme_PublishlyKit);
        super.onCreate(savedInstanceState);

        ReleaseNotesSource source = readSource();
        // A missing or wrongly typed extra ends the activity without building any views.
        if (source == null) {
            finish();
            return;
        }
        // The default of 86400000 ms is 24 × 60 × 60 × 1000, one day.
        long refreshMs = getIntent().getLongExtra("refresh_ms", 86400000L);
        ReleaseNotesManager manager = new ReleaseNotesManager(this, source, refreshMs);

        NotesAdapter adapter = new NotesAdapter(this);
        KitColors colors = FlowUtils.getKitColors(this);

        TextView emptyView = new TextView(this);
        emptyView.setText(R.string.kit_whats_new_empty);
        emptyView.setTextColor(colors.textSecondary);
        emptyView.setGravity(Gravity.CENTER);
        // The empty view starts hidden and is added after the list, so when shown it draws on top
        // of the list in the FrameLayout.
        emptyView.setVisibility(View.GONE);

        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new NotesItemClickListener(1, adapter, this));

        FrameLayout container = new FrameLayout(this);
        container.addView(listView);
        container.addView(emptyView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));


        String titleText = getString(R.string.kit_whats_new);

        ToolbarBuilder.install(this, titleText, container);

        PreferenceUtils.launch(coroutineScope, null, new NotesLoader(adapter, manager, listView, emptyView, null), 3);
    }

    /**
     * Scales by screen density and truncates. At density 2.0, 16 dp gives 32 px; at density 1.5, 3
     * dp gives 4.5, cut to 4.
     */
    public static final int dpToPx(WhatsNewActivity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    private ReleaseNotesSource readSource() {
        // From API 33 the extra is read through IntentExtras. Older versions read a raw
        // Serializable and return null unless it is a ReleaseNotesSource.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return IntentExtras.getSourceExtra(getIntent());
        }
        Serializable ser = getIntent().getSerializableExtra("source");
        return (ser instanceof ReleaseNotesSource) ? (ReleaseNotesSource) ser : null;
    }

    @Override
    public final void onDestroy() {
        // The scope is cancelled before the superclass teardown, so launched work cannot outlive
        // the activity.
        CoroutineScopeKt.cancel(coroutineScope, null);
        super.onDestroy();
    }
}
