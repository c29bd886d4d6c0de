/*
 * Lists promoted apps in a ListView under a toolbar. The source URL, the bundled JSON and the
 * developer name come from intent extras and go into a PromoRepository. That repository and the
 * adapter are shared by the item-click listener and by an async load started in onCreate. The
 * coroutine scope is made in the constructor and cancelled in onDestroy.
 */
package inc.trilokia.publishly.kit.promo;

import app.core.LoadPromosFunction;
import app.core.MoreAppsAdapter;
import app.core.MultiFunction;
import app.core.PreferenceUtils;
import app.core.PromoItemClickListener;
import app.core.PromoRepository;
import app.core.ToolbarBuilder;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import inc.trilokia.pubgfxtool.R;

import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.JobKt;
import kotlinx.coroutines.internal.ContextScope;

/**
 * "More Apps" activity.
 *
 * Owns its own coroutine scope;
 * when this activity is destroyed, the scope is cancelled.
 */
public final class MoreAppsActivity extends Activity {

    /**
     * Generated once when the class loads, so these ids stay the same for the whole process and
     * don't clash with other generated view ids.
     */
    public static final int ICON_VIEW_ID = View.generateViewId();
    public static final int TITLE_VIEW_ID = View.generateViewId();
    public static final int SUBTITLE_VIEW_ID = View.generateViewId();

    public final CoroutineScope scope;

    public MoreAppsActivity() {
        CoroutineContext job = JobKt.Job(null);
        CoroutineContext mainDispatcher = Dispatchers.getMain();
        // Combine the job with the main dispatcher
        CoroutineContext context = mainDispatcher != EmptyCoroutineContext.INSTANCE
                ? (CoroutineContext) mainDispatcher.fold(job, new MultiFunction(2))
                : job;
        this.scope = new ContextScope(context);
    }

    /**
     * Truncates rather than rounds; 16 dp at a density of 2.625 gives exactly 42 px.
     */
    public static final int dpToPx(MoreAppsActivity activity, int dp) {
        return (int) (dp * activity.getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.Theme_PublishlyKit);
        super.onCreate(savedInstanceState);

        // Any of these extras may be absent and are passed on as null.
        String url = getIntent().getStringExtra("url");
        String bundledJson = getIntent().getStringExtra("bundled_json");
        String developer = getIntent().getStringExtra("developer");

        PromoRepository repo = new PromoRepository(this, url, bundledJson, developer);

        MoreAppsAdapter adapter = new MoreAppsAdapter(this);
        ListView listView = new ListView(this);
        listView.setAdapter(adapter);
        listView.setDivider(null);
        listView.setOnItemClickListener(new PromoItemClickListener(repo, this, adapter));

        // Toolbar title uses developer name when available
        String repoDeveloper = developer;
        Context repoContext = getApplicationContext();
        String toolbarTitle;
        // With no developer name the generic "more apps" title is used; otherwise the developer is
        // formatted into the title string.
        if (repoDeveloper == null
                || (toolbarTitle = repoContext.getString(R.string.kit_more_apps_from, repoDeveloper)) == null) {
            toolbarTitle = repoContext.getString(R.string.kit_more_apps);
        }

        ToolbarBuilder.install(this, toolbarTitle, listView);

        // Launch initial promo load
        LoadPromosFunction loadPromos = new LoadPromosFunction(this, repo, adapter, null);
        // The load runs in the activity's scope, so it is tied to this activity's lifetime.
        PreferenceUtils.launch(scope, null, loadPromos, 3);
    }

    @Override
    public final void onDestroy() {
        // Cancelling before super.onDestroy stops a pending load from updating the adapter after
        // the activity is gone.
        CoroutineScopeKt.cancel(scope, null);
        super.onDestroy();
    }
}
