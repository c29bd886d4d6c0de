/*
 * Stores, validates and previews the user's choice of bottom bar shortcuts. The choice lives in
 * default SharedPreferences as one comma-joined string. saveIcons writes it as given, and
 * loadIcons parses it back, dropping unknown and repeated keys and capping the count. iconFor and
 * labelFor map each key to a drawable and a string, and the "other" key follows the current apply
 * mode from ApplyModeUtils. showCustomizeDialog builds the editing sheet around one shared list
 * and its callbacks. renderPreview redraws the bar from whatever is saved, so the preview reflects
 * the saved order.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.color.MaterialColors;

import inc.trilokia.pubgfxtool.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Customize which action icons appear in the bottom bar and their order.
 * <p>
 * The user can drag up to four of the available icons (plus the fixed Tune button kept at the far
 * right) into any order. The chosen icons are persisted in the default SharedPreferences as a
 * comma-joined string; consumers read them back with {@link #loadIcons(Context)}.
 */
public abstract class BottomBarIcons {

    /** Maximum number of action icons kept in the bar. */
    static final int MAX_ICONS = 4;

    public static boolean introShowing = false;

    /**
     * These are the only keys loadIcons accepts. iconFor and labelFor switch over the same names,
     * so a new key must be added in all three places.
     */
    public static final List<String> ALL_ICON_KEYS = Collections.unmodifiableList(Arrays.asList(
            "other", "run", "fix", "tips", "rate", "share", "more", "community", "faq"));

    /** Built-in (default) selection, returned when nothing has been customized or every key is invalid. */
    public static final List<String> DEFAULT_ICON_KEYS = Collections.unmodifiableList(Arrays.asList(
            "other", "rate", "share", "more"));

    /**
     * Each comma-separated piece is trimmed and kept only if it is a known key not yet taken. The
     * list falls back to DEFAULT_ICON_KEYS when nothing survives, then is cut to MAX_ICONS. For
     * example "rate, rate,bogus,run,fix,tips,faq" gives rate, run, fix, tips, faq, which is cut to
     * rate, run, fix, tips. The result always holds between one and four keys.
     */
    public static ArrayList<String> loadIcons(@NonNull Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext());
        // Null means no selection has ever been saved, which leads straight to the defaults.
        String saved = prefs.getString(context.getString(R.string.kBarIcons), null);
        ArrayList<String> icons = new ArrayList<>();
        if (saved != null) {
            for (String key : saved.split(",")) {
                key = key.trim();
                // Only the first occurrence of a key is kept, so a repeated entry stays at its
                // earliest position.
                if (ALL_ICON_KEYS.contains(key) && !icons.contains(key)) {
                    icons.add(key);
                }
            }
        }
        if (icons.isEmpty()) icons.addAll(DEFAULT_ICON_KEYS);
        // Drop entries from the end until at most MAX_ICONS remain.
        for (int i = icons.size() - 1; icons.size() > MAX_ICONS && i >= 0; i--) icons.remove(i);
        // A new mutable list is returned on each call, so callers may edit it and pass it to
        // saveIcons without touching the constants.
        return icons;
    }

    /**
     * Writes the list in its current order as one comma-joined string. Nothing is filtered here,
     * because loadIcons re-validates on every read. apply() updates the in-memory preferences at
     * once and writes to disk in the background.
     */
    public static void saveIcons(@NonNull Context context, @NonNull ArrayList<String> icons) {
        PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .edit().putString(context.getString(R.string.kBarIcons), TextUtils.join(",", icons)).apply();
    }

    /**
     * The context is only read for "other", whose icon depends on the apply mode.
     */
    public static int iconFor(@NonNull Context context, @NonNull String key) {
        switch (key) {
            // The default label shares the faq branch, so an unknown key gets the question-mark
            // icon instead of failing.
            default:
            case "faq":
                return R.drawable.question_mark_24;
            case "community":
                return R.drawable.ic_community;
            case "fix":
                return R.drawable.ic_troubleshoot;
            case "run":
                return R.drawable.ic_run_game;
            case "more":
                return R.drawable.ic_more;
            case "rate":
                return R.drawable.ic_baseline_star_border;
            case "tips":
                return R.drawable.ic_tip_bulb;
            case "other":
                // Shows the other apply mode: Apply while in force mode, Force Apply otherwise.
                return ApplyModeUtils.isForceMode(context) ? R.drawable.ic_apply : R.drawable.ic_force_apply;
            case "share":
                return R.drawable.ic_share;
        }
    }

    /**
     * Same mapping as iconFor but for labels. An unknown key falls through default to the help
     * label.
     */
    public static String labelFor(@NonNull Context context, @NonNull String key) {
        switch (key) {
            default:
            case "faq":
                return context.getString(R.string.thelp);
            case "community":
                return context.getString(R.string.tCommunity);
            case "fix":
                return context.getString(R.string.troubleshoot_title);
            case "run":
                return context.getString(R.string.as_run);
            case "more":
                return context.getString(R.string.more_apps);
            case "rate":
                return context.getString(R.string.rate_it);
            case "tips":
                return context.getString(R.string.tips);
            case "other":
                // Label for the other apply mode, matching the icon.
                return context.getString(ApplyModeUtils.isForceMode(context) ? R.string.am_apply : R.string.fapply);
            case "share":
                return context.getString(R.string.share_it);
        }
    }

    /** Summary text with the active apply mode and the number of bar icons. */
    @NonNull
    public static String summaryText(@NonNull Context context) {
        // Names the active mode (Force while in force mode), whereas the "other" icon and label
        // name the opposite mode.
        String mode = context.getString(ApplyModeUtils.isForceMode(context)
                ? R.string.am_force : R.string.am_apply);
        // Always 1 to 4, because loadIcons never returns an empty list and caps it at MAX_ICONS.
        int count = loadIcons(context).size();
        return context.getString(R.string.bb_summary, mode, count);
    }

    /**
     * Open the bottom bar customization sheet.
     *
     * @param baseActivity host activity (provides the layout inflater and the sheet theme).
     * @param onDone       optional callback run when the sheet is dismissed.
     */
    public static void showCustomizeDialog(@NonNull Activity baseActivity, @Nullable TaskRunner onDone) {
        // Returns without showing anything when the host is finishing or destroyed, since the
        // sheet needs a live activity window.
        if (baseActivity.isFinishing() || baseActivity.isDestroyed()) return;

        BottomSheetDialog dialog = new BottomSheetDialog(baseActivity);
        if (onDone != null) {
            // Runs on every dismissal: the Done button, a back press or swiping the sheet away.
            dialog.setOnDismissListener(d -> onDone.run());
        }
        View root = LayoutInflater.from(baseActivity).inflate(R.layout.layout_bar_customize, null, false);
        dialog.setContentView(root);
        // Open fully expanded.
        dialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        // With collapsing skipped, dragging the sheet down hides it rather than stopping at a peek
        // height.
        dialog.getBehavior().setSkipCollapsed(true);

        // One list instance is handed to the adapter, the action callback and the reorder
        // callback, so a change made through any of them is seen by the others.
        final ArrayList<String> icons = new ArrayList<>();

        final LinearLayout previewIcons = root.findViewById(R.id.bc_preview_icons);
        final MaterialButton previewMain = root.findViewById(R.id.bc_preview_main);
        final TextView countView = root.findViewById(R.id.bc_count);
        final RecyclerView list = root.findViewById(R.id.bc_list);
        final MaterialButtonToggleGroup mainGroup = root.findViewById(R.id.bc_main_group);

        final BarIconAdapter adapter = new BarIconAdapter(baseActivity, icons);
        final ActionCallback actionCallback = new ActionCallback(baseActivity, icons, adapter, previewIcons, previewMain, countView, mainGroup, 0);
        // Set after construction because the callback itself needs the adapter, so neither can
        // receive the other in its constructor.
        adapter.callback = actionCallback;

        list.setLayoutManager(new LinearLayoutManager(baseActivity));
        list.setAdapter(adapter);

        // Drag gestures on the list go through ReorderCallback, which gets the same list and
        // adapter plus the preview views.
        ItemTouchHelper touchHelper = new ItemTouchHelper(new ReorderCallback(icons, adapter, baseActivity, previewIcons, previewMain));
        touchHelper.attachToRecyclerView(list);
        // Stored on the adapter so its rows can reach the touch helper.
        adapter.itemTouchHelper = touchHelper;

        // Changes in the toggle group go to the same action callback that performs the initial
        // render.
        mainGroup.addOnButtonCheckedListener(new ToggleCheckedListener(baseActivity, actionCallback));

        root.findViewById(R.id.bc_reset).setOnClickListener(new ClickHandler(4, baseActivity, actionCallback));

        // Dismissing here also fires onDone through the dismiss listener set above.
        root.findViewById(R.id.bc_done).setOnClickListener(new DismissClickListener(dialog, 1));

        // Initial render once everything is wired up.
        actionCallback.run();

        // Shown last, after the first render has run.
        dialog.show();
    }

    /**
     * Rebuild the bottom bar preview: the saved icons in order, a divider and the Tune button,
     * then restyle the main button for the active apply mode.
     */
    public static void renderPreview(Activity baseActivity, LinearLayout previewIcons, MaterialButton previewMain) {
        // Clearing first lets this run repeatedly without stacking old icons.
        previewIcons.removeAllViews();
        // Converts 40dp and 10dp to pixels. At density 2.75 this gives 110 px per icon and 28 px
        // of padding (27.5 rounded).
        final int size = Math.round(40 * baseActivity.getResources().getDisplayMetrics().density);
        final int pad = Math.round(10 * baseActivity.getResources().getDisplayMetrics().density);
        int onSurface = MaterialColors.getColor(previewIcons, R.attr.colorOnSurfaceVariant);

        // Icons come from saved preferences, not from the dialog's working list.
        for (String key : loadIcons(baseActivity)) {
            ImageView icon = new ImageView(baseActivity);
            icon.setImageResource(iconFor(baseActivity, key));
            icon.setPadding(pad, pad, pad, pad);
            if ("other".equals(key)) {
                // The apply-mode shortcut gets an accented chip.
                icon.setBackgroundResource(R.drawable.bg_gt_chip);
                icon.setBackgroundTintList(ColorStateList.valueOf(
                        MaterialColors.getColor(previewIcons, R.attr.colorSecondaryContainer)));
                icon.setImageTintList(ColorStateList.valueOf(
                        MaterialColors.getColor(previewIcons, R.attr.colorOnSecondaryContainer)));
            } else {
                icon.setImageTintList(ColorStateList.valueOf(onSurface));
            }
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(size, size);
            previewIcons.addView(icon, p);
        }

        // Thin divider + the fixed Tune button.
        View divider = new View(baseActivity);
        divider.setBackgroundColor(MaterialColors.getColor(previewIcons, R.attr.colorOutlineVariant));
        // The divider is about 1dp wide and 55% of the icon height. With size 110 it is max(1, 2)
        // = 2 px by round(60.5) = 61 px, with pad / 5 = 5 px margins.
        LinearLayout.LayoutParams dp = new LinearLayout.LayoutParams(Math.max(1, size / 40), Math.round(size * 0.55f));
        dp.gravity = Gravity.CENTER_VERTICAL;
        dp.setMargins(pad / 5, 0, pad / 5, 0);
        previewIcons.addView(divider, dp);
        ImageView tune = new ImageView(baseActivity);
        tune.setImageResource(R.drawable.ic_tune_bar);
        tune.setPadding(pad, pad, pad, pad);
        tune.setImageTintList(ColorStateList.valueOf(onSurface));
        previewIcons.addView(tune, new LinearLayout.LayoutParams(size, size));

        // Main button mirrors the active apply mode: Apply (primary container) or Force Apply (tertiary container).
        boolean forceMode = ApplyModeUtils.isForceMode(baseActivity);
        previewMain.setText(forceMode ? R.string.am_force : R.string.tb_apply);
        previewMain.setIconResource(forceMode ? R.drawable.ic_force_apply : R.drawable.ic_apply);
        int container = MaterialColors.getColor(previewMain,
                forceMode ? R.attr.colorTertiaryContainer : R.attr.colorPrimaryContainer);
        int onContainer = MaterialColors.getColor(previewMain,
                forceMode ? R.attr.colorOnTertiaryContainer : R.attr.colorOnPrimaryContainer);
        previewMain.setBackgroundTintList(ColorStateList.valueOf(container));
        // Text and icon tint both use the on-container colour that matches the chosen background.
        previewMain.setTextColor(onContainer);
        previewMain.setIconTint(ColorStateList.valueOf(onContainer));
    }
}
