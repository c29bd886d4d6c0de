/*
 * Drives the troubleshooting screen: it inflates a layout, wires its fixed buttons and each
 * detected issue's buttons to listener objects that call back into this fragment, and rebuilds the
 * issue list from AppLaunchTracker whenever the view is created or the fragment resumes. Helpers
 * map the saved version preference to a game package name and to a stored folder URI, and
 * scanConfigFiles and hasGameAccess build on that mapping. onActivityResult keeps a granted folder
 * permission and records its URI in shared preferences for those helpers to read. A static factory
 * can set a focus argument that onViewCreated consumes once, passing one button to FocusRunnable.
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.ActionCallback;
import app.core.AppLaunchTracker;
import app.core.AppUtils;
import app.core.CloseDialogListener;
import app.core.CoroutineScopeUtils;
import app.core.FocusRunnable;
import app.core.PrivilegedAccess;
import app.core.StringUtils;
import app.core.TaskRunner;
import app.core.TroubleshootClickListener;
import app.core.RepairClickListener;
import app.core.ClickHandler;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.UriPermission;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import inc.trilokia.pubgfxtool.R;
import inc.trilokia.pubgfxtool.model.IssueItem;
import inc.trilokia.pubgfxtool.other.MyApplication;

import java.util.ArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TroubleshootFragment extends Fragment {

    // region == Variables ==
    private static final String KEY_FOCUS = "focus";
    /**
     * Values of the KEY_FOCUS argument; onViewCreated maps each one to the button it passes to
     * FocusRunnable.
     */
    private static final String VALUE_SHIZUKU = "shizuku";
    private static final String VALUE_STORAGE = "storage";
    private static final String VALUE_RESET_GRAPHICS = "reset_graphics";

    /**
     * Four worker threads owned by this fragment instance; scanConfigFiles submits its work here
     * so file checks stay off the main thread.
     */
    public final ExecutorService executor = Executors.newFixedThreadPool(4);
    /**
     * These three flags are read from preferences once in onViewCreated and are not refreshed when
     * the fragment resumes.
     */
    public boolean shizukuEnabled;
    public boolean shizukuGranted;
    public boolean shizukuRunning;
    /**
     * Privileged access state last seen by the reset: set up (accessReady) and usable
     * (accessAvailable).
     */
    public boolean accessReady;
    public boolean accessAvailable;
    public SharedPreferences preferences;
    public boolean pendingCheck=false;
    public boolean pendingFix=false;
    /**
     * Set in onViewCreated from the inflated layout; refreshIssueList does nothing while
     * issuesContainer is still null.
     */
    public LinearLayout issuesContainer;
    public LinearLayout manualFixesContainer;
    public View emptyStateView;
    /**
     * Created in onViewCreated; refreshIssueList relies on it being set whenever issuesContainer
     * is set, which holds because both are assigned in the same method.
     */
    public AppLaunchTracker issueChecker;

    // endregion

    public static TroubleshootFragment createResetGraphicsFragment() {
        // The focus value stored here is read and then removed by onViewCreated, so it takes
        // effect only the first time the view is built.
        TroubleshootFragment fragment = new TroubleshootFragment();
        Bundle args = new Bundle();
        args.putString(KEY_FOCUS, VALUE_RESET_GRAPHICS);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Walks fullPath one segment at a time from root, stepping into an existing child directory
     * or, when shouldCreate is non-null, creating a missing one; the String's content is never
     * read, only its nullness. For example "a//b/" splits into "a", "" and "b" (trailing empty
     * parts are dropped by split), and the empty middle part is skipped. Returns null as soon as a
     * segment is missing without create, or creation fails, so callers must check the result.
     */
    public static DocumentFile resolveDirectory(DocumentFile root, String fullPath, String shouldCreate) {
        DocumentFile current = root;
        String[] pathParts = fullPath.split("/");
        for (String part : pathParts) {
            if (!part.isEmpty()) {
                DocumentFile next = current.findFile(part);
                // A child that exists but is a file counts as missing here, so it leads to a
                // create attempt or a null return.
                if (next == null || !next.isDirectory()) {
                    if (shouldCreate!=null) {
                        current = current.createDirectory(part);
                        if (current == null) {
                            Log.e("MainActivity", "Failed to create directory: " + part);
                            return null;
                        }
                    } else {
                        Log.e("MainActivity", "Directory not found: " + part);
                        return null;
                    }
                } else {
                    current = next;
                }
            }
        }
        return current;
    }

    /**
     * Persists "customize" as the graphics type in both the AppUtils value and the default
     * preferences under the kGraphicsType key, but only if it is not already set. Then, while the
     * fragment is attached, it queues TaskRunner mode 16 on the main thread.
     */
    public final void switchToCustomizeGraphics(){
        Context context=MyApplication.appContext;
        if (!"customize".equals(AppUtils.getGraphicsType(context))) {
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext()).edit();
            String graphicsTypeKey = context.getString(R.string.kGraphicsType);
            // The in-memory value is set straight away, while apply() writes the preference in the
            // background.
            AppUtils.setGraphicsType("customize");
            editor.putString(graphicsTypeKey, "customize");
            editor.apply();
        }

        FragmentActivity activity = getActivity();
        if (activity == null) return;

        // The runnable holds this fragment and its activity for the 2.5 second delay and runs even
        // if the fragment is detached in the meantime.
        new Handler(Looper.getMainLooper()).postDelayed(
                new TaskRunner(16,this,activity),
                2500
        );
    }

    /**
     * Returns the saved folder URI for the selected game version. Below Android 13 (TIRAMISU) a
     * single "BASEURI" entry is used whatever the version. From 13 on, each version value looks up
     * its own key in the tracker's preferences, and an unknown value falls back to the key used
     * for "6". An empty string means nothing is stored.
     */
    public final String getBaseUri(){
        if (preferences==null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
        }
        // The default here is "4", while the other helpers default to "6"; "4" has no case, so on
        // Android 13 and later it takes the fallback lookup.
        String version= preferences.getString(MyApplication.appContext.getString(R.string.kVersion), "4");
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.TIRAMISU){
            return ((SharedPreferences) MainActivity.appTracker.preferences).getString("BASEURI", "");
        }
        if (version != null) {
            switch (version) {
                case "2":
                    return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.tmgp.pubgmhd", "");
                case "5":
                    return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.igce", "");
                case "6":
                    return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.ig", "");
                case "7":
                    return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.pubg.krmobile", "");
                case "8":
                    return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.vng.pubgmobile", "");
                case "9":
                    return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.rekoo.pubgm", "");
                case "10":
                    return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.iglite", "");
                case "11":
                    return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.pubg.imobile", "");
                case "12":
                    return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.krafton.bgmilite", "");
                case "13":
                    return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.igfit", "");
            }
            return ((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.ig", ""); // default package
        }
        return "";
    }


    /**
     * Maps the saved version value to a package-name string resource. Missing or unknown values,
     * including the default "6", give globalPackage. "2" is the only case that breaks instead of
     * returning, so it reaches the final return with chinaPackage.
     */
    public final String getGamePackage(){
        String packageName=MyApplication.appContext.getString(R.string.globalPackage);
        if (preferences==null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
        }
        String version= preferences.getString(MyApplication.appContext.getString(R.string.kVersion), "6");
        if (version != null) {
            switch (version) {
                case "2":
                    packageName=MyApplication.appContext.getString(R.string.chinaPackage);
                    break;
                case "5":
                    return MyApplication.appContext.getString(R.string.globalbetaPackage);
                case "6":
                    return MyApplication.appContext.getString(R.string.globalPackage);
                case "7":
                    return MyApplication.appContext.getString(R.string.koreanPackage);
                case "8":
                    return MyApplication.appContext.getString(R.string.vnPackage);
                case "9":
                    return MyApplication.appContext.getString(R.string.tawianPackage);
                case "10":
                    return MyApplication.appContext.getString(R.string.globallPackage);
                case "11":
                    return MyApplication.appContext.getString(R.string.indiaPackage);
                case "12":
                    return MyApplication.appContext.getString(R.string.flashPackage);
                case "13":
                    return MyApplication.appContext.getString(R.string.igfitPackage);
            }
        }
        return packageName;
    }

    /**
     * Reports whether the game folder can be used. Below Android 13 only tracker storage access
     * counts. From 13 on, the URI stored for the selected version must also contain that version's
     * package string; for example, with "7" the stored URI must contain koreanPackage. Unknown
     * version values return false.
     */
    public final boolean hasGameAccess(){
        if (preferences==null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
        }
        String version= preferences.getString(MyApplication.appContext.getString(R.string.kVersion), "6");
        if(Build.VERSION.SDK_INT< Build.VERSION_CODES.TIRAMISU){
            return MainActivity.appTracker.hasStorageAccess();
        }
        if (version != null) {
            switch (version) {
                case "2":
                    // The non-short-circuit & means hasStorageAccess is called even when the URI
                    // check has already failed.
                    return (((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.tmgp.pubgmhd", "").contains(MyApplication.appContext.getString(R.string.chinaPackage)) & MainActivity.appTracker.hasStorageAccess());
                case "5":
                    return (((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.igce", "").contains(MyApplication.appContext.getString(R.string.globalbetaPackage)) & MainActivity.appTracker.hasStorageAccess());
                case "6":
                    return (((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.ig", "").contains(MyApplication.appContext.getString(R.string.globalPackage)) & MainActivity.appTracker.hasStorageAccess());
                case "7":
                    return (((SharedPreferences) MainActivity.appTracker.preferences).getString("com.pubg.krmobile", "").contains(MyApplication.appContext.getString(R.string.koreanPackage)) & MainActivity.appTracker.hasStorageAccess());
                case "8":
                    return (((SharedPreferences) MainActivity.appTracker.preferences).getString("com.vng.pubgmobile", "").contains(MyApplication.appContext.getString(R.string.vnPackage)) & MainActivity.appTracker.hasStorageAccess());
                case "9":
                    return (((SharedPreferences) MainActivity.appTracker.preferences).getString("com.rekoo.pubgm", "").contains(MyApplication.appContext.getString(R.string.tawianPackage)) & MainActivity.appTracker.hasStorageAccess());
                case "10":
                    return (((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.iglite", "").contains(MyApplication.appContext.getString(R.string.globallPackage)) & MainActivity.appTracker.hasStorageAccess());
                case "11":
                    return (((SharedPreferences) MainActivity.appTracker.preferences).getString("com.pubg.imobile", "").contains(MyApplication.appContext.getString(R.string.indiaPackage)) & MainActivity.appTracker.hasStorageAccess());
                case "12":
                    return (((SharedPreferences) MainActivity.appTracker.preferences).getString("com.krafton.bgmilite", "").contains(MyApplication.appContext.getString(R.string.flashPackage)) & MainActivity.appTracker.hasStorageAccess());
                case "13":
                    return (((SharedPreferences) MainActivity.appTracker.preferences).getString("com.tencent.igfit", "").contains(MyApplication.appContext.getString(R.string.igfitPackage)) & MainActivity.appTracker.hasStorageAccess());
                default:
                    return false;
            }
        }
        return false;
    }

    // True when the app of the selected game version is installed.
    public final boolean isGameInstalled() {
        try {
            MyApplication.appContext.getPackageManager().getPackageInfo(getGamePackage(), 0);
            return true;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Inflates the screen layout without attaching it; the lookups and listener wiring happen in
     * onViewCreated.
     */
    @Nullable
    @Override
    public final View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_troubleshoot, container, false);
    }

    /**
     * Rebuilding here picks up issues fixed while the user was in another app. On first display it
     * follows onViewCreated, so the list is built twice, and removeAllViews keeps the second pass
     * from adding duplicate rows.
     */
    @Override
    public final void onResume() {
        super.onResume();
        MainActivity.setHeaderText(this, getString(R.string.troubleshoot_title), null);
        refreshIssueList();
    }

    /**
     * Caches the container views and the Shizuku flags, gives each fixed button a
     * TroubleshootClickListener with its own index (0 to 6), builds the issue list, and then
     * handles any one-time focus argument. Index 7 is kept for the settings button on Shizuku
     * issue rows.
     */
    @Override
    public final void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        issuesContainer = view.findViewById(R.id.issues_container);
        manualFixesContainer = view.findViewById(R.id.manual_fixes_container);
        emptyStateView = view.findViewById(R.id.empty_state);

        // Initialize the issue checker with fragment context
        issueChecker = new AppLaunchTracker(requireContext(), 7);

        // The field is replaced with the default preferences here, so the getters that create it
        // lazily only do so when they are called before the view exists.
        preferences= PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
        shizukuEnabled = preferences.getBoolean(MyApplication.appContext.getString(R.string.kshizuku), false);
        shizukuGranted = preferences.getBoolean(MyApplication.appContext.getString(R.string.kgrashizuku), false);
        shizukuRunning = preferences.getBoolean(MyApplication.appContext.getString(R.string.ksershizuku), false);

        view.findViewById(R.id.btn_self_check).setOnClickListener(new TroubleshootClickListener(this, 0));
        view.findViewById(R.id.btn_reset_graphics).setOnClickListener(new TroubleshootClickListener(this, 1));

        view.findViewById(R.id.btn_fix_saf).setOnClickListener(new TroubleshootClickListener(this, 2));
        view.findViewById(R.id.btn_reset_pgt).setOnClickListener(new TroubleshootClickListener(this, 3));

        view.findViewById(R.id.btn_shizuku_fix).setOnClickListener(new TroubleshootClickListener(this, 4));
        view.findViewById(R.id.btn_shizuku_guide).setOnClickListener(new TroubleshootClickListener(this, 5));

        view.findViewById(R.id.btn_youtube_pgt_guide).setOnClickListener(new TroubleshootClickListener(this, 6));

        refreshIssueList();


        Bundle args = getArguments();
        String focusTarget = null;
        if (args != null) {
            focusTarget = args.getString(KEY_FOCUS);
        }
        if (focusTarget != null) {
            // Removing the key from the fragment's own arguments bundle stops the focus from
            // happening again when the view is rebuilt, for example after returning from the back
            // stack.
            args.remove(KEY_FOCUS);

            View targetView = null;
            switch (focusTarget) {
                case VALUE_STORAGE:
                    targetView = view.findViewById(R.id.btn_fix_saf);
                    break;
                case VALUE_SHIZUKU:
                    targetView = view.findViewById(R.id.btn_shizuku_fix);
                    break;
                case VALUE_RESET_GRAPHICS:
                    targetView = view.findViewById(R.id.btn_reset_graphics);
            }

            // The focus step runs 400 ms later, so it happens after this method returns and the
            // view has been added to the screen; an unknown focus value leaves targetView null and
            // nothing is posted.
            if (targetView != null)
                view.postDelayed(
                        new FocusRunnable(
                                this,
                                targetView,
                                0


                        ),
                        400
                );
        }

        // Hide the ad container in this fragment
        View adView =view.findViewById(R.id.troubleshoot_ad);
        if (adView!=null) {
            requireContext();
            adView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds three game file paths from string resources as base path, package, subdirectory and
     * file name, so they follow getGamePackage. It then makes two sets of strings: the first
     * prefix plus each path, and the second prefix plus each path plus the chmod suffix for that
     * path. All six strings and the caller's latch go to an ActionCallback (mode 1) on the
     * executor, so this method returns before that work runs.
     */
    public final void scanConfigFiles(CountDownLatch refreshProgressCountdown) {
        final String userCustomPath = MyApplication.appContext.getString(R.string.sourceBasePath)+
                 getGamePackage() + MyApplication.appContext.getString(R.string.baseGFXPath) +
                MyApplication.appContext.getString(R.string.userCustom);
        final String userSettingsPath = MyApplication.appContext.getString(R.string.sourceBasePath) +
                 getGamePackage() + MyApplication.appContext.getString(R.string.baseGFXPath) +
                MyApplication.appContext.getString(R.string.userSettings);
        final String ActiveSaveFilePath = MyApplication.appContext.getString(R.string.sourceBasePath)+
                 getGamePackage() + MyApplication.appContext.getString(R.string.baseFPSPath) +
                MyApplication.appContext.getString(R.string.activeSave);
        final String pattern = MyApplication.appContext.getString(R.string.rs)+MyApplication.appContext.getString(R.string.ms)+" ";
        final String Result1 = StringUtils.concat(pattern,userCustomPath);
        final String Result2 = StringUtils.concat(pattern,userSettingsPath);
        final String Result3 = StringUtils.concat(pattern,ActiveSaveFilePath);
        final String pattern2 = MyApplication.appContext.getString(R.string.ts)+MyApplication.appContext.getString(R.string.os)+MyApplication.appContext.getString(R.string.us)+
                MyApplication.appContext.getString(R.string.cs)+MyApplication.appContext.getString(R.string.hs)+" ";
        final String Result4 = StringUtils.newBuilder(pattern2,userCustomPath).append(CoroutineScopeUtils.buildShellCommand(userCustomPath)).toString();
        final String Result5 = StringUtils.newBuilder(pattern2,userSettingsPath).append(CoroutineScopeUtils.buildShellCommand(userSettingsPath)).toString();
        final String Result6 = StringUtils.newBuilder(pattern2,ActiveSaveFilePath).append(CoroutineScopeUtils.buildShellCommand(ActiveSaveFilePath)).toString();


        executor.execute(new ActionCallback(Result1, Result2, Result3, Result4, Result5, Result6, refreshProgressCountdown, 1));
    }

    /**
     * Clears and rebuilds one row per IssueItem from issueChecker.detectIssues(), setting icon,
     * title, description and action text from the item's resource ids. The header is shown only
     * when there are issues, and the manual fixes section is always shown. Each primary button
     * gets a ClickHandler (mode 11) bound to its own issue.
     */
    public final void refreshIssueList() {
        if (issuesContainer != null) {
            issuesContainer.removeAllViews();
            ArrayList<IssueItem> IssueItems = issueChecker.detectIssues();
            if (manualFixesContainer != null) {
                manualFixesContainer.setVisibility(View.VISIBLE);
            }

            View headerView = getView() != null ? getView().findViewById(R.id.detected_issues_header) : null;
            if (headerView != null) {
                headerView.setVisibility(IssueItems.isEmpty() ? View.GONE : View.VISIBLE);
            }

            // With no issues the container is hidden and the empty-state view shows instead.
            if (IssueItems.isEmpty()) {
                issuesContainer.setVisibility(View.GONE);
                if (emptyStateView != null) {
                    emptyStateView.setVisibility(View.VISIBLE);
                }
            } else {
                issuesContainer.setVisibility(View.VISIBLE);
                if (emptyStateView != null) {
                    emptyStateView.setVisibility(View.GONE);
                }

                for (IssueItem issue : IssueItems) {
                    View issueView = LayoutInflater.from(requireContext())
                        .inflate(R.layout.layout_issue_item, issuesContainer, false);

                    ImageView icon = issueView.findViewById(R.id.issue_icon);
                    icon.setImageResource(issue.getIconResId());

                    TextView title = issueView.findViewById(R.id.issue_title);
                    title.setText(issue.getTitleResId());
                    TextView description = issueView.findViewById(R.id.issue_description);
                    description.setText(issue.getDescriptionResId());

                    MaterialButton btnPrimaryAction = issueView.findViewById(R.id.btn_primary_action);
                    btnPrimaryAction.setText(issue.getActionButtonTextResId());
                    btnPrimaryAction.setOnClickListener(new ClickHandler(7, this, issue));

                    MaterialButton btnGoToSettings = issueView.findViewById(R.id.btn_go_to_settings);
                    // Only the three Shizuku issue types get the settings button; for other rows
                    // it is hidden, so a reused layout never keeps a stale listener showing.
                    if (issue.getType()== IssueItem.IssueType.SHIZUKU_SERVICE_NOT_RUNNING||
                            issue.getType()== IssueItem.IssueType.SHIZUKU_PERMISSION_NOT_GRANTED||
                            issue.getType()== IssueItem.IssueType.SHIZUKU_NOT_INSTALLED
                        ) {
                        btnGoToSettings.setVisibility(View.VISIBLE);
                        btnGoToSettings.setOnClickListener(new TroubleshootClickListener(this, 7));
                    } else {
                        btnGoToSettings.setVisibility(View.GONE);
                    }

                    issuesContainer.addView(issueView);
                }
            }
        }
    }

    /* ================== Shizuku ================== */

    public final void openShizukuApp() {
        // In gltool mode access is handled through PrivilegedAccess and the Shizuku app is never
        // launched. Otherwise a missing launch intent and any failure to start the activity both
        // show the same install prompt.
        if (PrivilegedAccess.isGltoolMode()) {
            PrivilegedAccess.launchAccessActivity(requireActivity());
            return;
        }
        try {
            Intent shizukuIntent = requireContext().getPackageManager().getLaunchIntentForPackage("moe.shizuku.privileged.api");
            if (shizukuIntent != null) {
                startActivity(shizukuIntent);
            } else {
                Toast.makeText(requireContext(), R.string.installshizuku, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            Toast.makeText(requireContext(), R.string.installshizuku, Toast.LENGTH_SHORT).show();
        }
    }

    /* ================== preference ================== */

    public final void refreshPreferencesUi(@Nullable SharedPreferences prefs) {
        // Returns early when detached, because getActivity() is used just below. A null argument
        // falls back to the default preferences. runOnUiThread runs TaskRunner mode 17 at once
        // when already on the UI thread, and otherwise posts it there.
        if (getActivity() == null) return;
        SharedPreferences p = prefs != null
                ? prefs
                : PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);

        getActivity().runOnUiThread(
                new TaskRunner(17,this,p)
        );
    }

    /**
     * Shows a confirmation that only its buttons can close, since cancel-on-back is off. The
     * positive listener takes the flags in the order shizuku, storage, gAccess, which differs from
     * this method's parameter order, so keep that order when editing. The dialog is not shown
     * while the activity is finishing, which avoids showing it on a window that is closing.
     */
    public final void showConfirmDialog(String message, final boolean gAccess, final boolean storage, final boolean shizuku) {
        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(requireActivity());
        dialogBuilder.setTitle(R.string.trouble);
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(message);
        dialogBuilder.setPositiveButton(R.string.proceed, new RepairClickListener(this,  shizuku,  storage,gAccess));
        dialogBuilder.setNegativeButton(getText(R.string.cancel), new CloseDialogListener(12));

        Dialog areYouSure = dialogBuilder.create();
        if (!requireActivity().isFinishing()) {
            areYouSure.show();
        }
    }
    /**
     * Handles only a successful result for request 42 with a non-null tree URI; every other result
     * goes straight to super. It takes a persistable read and write grant so the folder stays
     * usable after restarts. It then rebuilds HeaderFragment.activeKeys from all persisted grants
     * and writes URI entries to preferences.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 42 && resultCode == Activity.RESULT_OK) {
            Uri treeUri = intent.getData();
            if (treeUri == null) return;

            int takeFlags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                    | Intent.FLAG_GRANT_WRITE_URI_PERMISSION;
            requireActivity().getContentResolver()
                    .takePersistableUriPermission(treeUri, takeFlags);
            // This flag is set before the grant list is scanned, so it is true even if no stored
            // URI matches the game package.
            SharedPreferences.Editor trackerEditor = (SharedPreferences.Editor) MainActivity.appTracker.editor;
            trackerEditor.putBoolean("STORAGE_PATH_FLAG", true);
            trackerEditor.apply();
            if (preferences == null) {
                preferences = PreferenceManager.getDefaultSharedPreferences(MyApplication.appContext);
            }
            // This replaces the preferences field with the named file just fetched, so the null
            // check above has no lasting effect.
            preferences = requireActivity().
                    getSharedPreferences(
                            "inc.trilokia.pubgfxtool_preferences", Context.MODE_PRIVATE);
            final SharedPreferences.Editor edit = preferences.edit();

            // Clearing first keeps activeKeys an exact copy of the persisted grants, with no stale
            // or duplicate entries.
            HeaderFragment.activeKeys.clear();
            for (UriPermission permission : requireActivity()
                    .getContentResolver().getPersistedUriPermissions()) {

                HeaderFragment.activeKeys.add(permission.getUri());

                // A grant is stored under the package name only when its URI text contains that
                // name; this is the entry getBaseUri and hasGameAccess read on Android 13 and
                // later. apply() runs on every match.
                if(permission.getUri().toString().contains(getGamePackage())){
                    edit.putString(getGamePackage(), permission.getUri().toString());
                    edit.apply();
                }
                // BASEURI is overwritten on each pass, so after the loop it holds the last grant
                // in the list, whichever game it belongs to; Android versions below 13 read only
                // this entry.
                String uriString = permission.getUri().toString();
                SharedPreferences.Editor baseUriEditor = (SharedPreferences.Editor) MainActivity.appTracker.editor;
                baseUriEditor.putString("BASEURI", uriString);
                baseUriEditor.apply();
            }
        }
        // The superclass is called for every request code and result, including the handled case
        // above.
        super.onActivityResult(requestCode, resultCode, intent);
    }

}
