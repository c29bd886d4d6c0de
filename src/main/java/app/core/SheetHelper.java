/*
 * Builds and shows a non-cancelable bottom sheet that lists the settings just applied, one chip
 * per setting. Each chip holds a label and a localized value looked up from the default shared
 * preferences. The sheet also gathers optional notes into a "see" box, wires three buttons through
 * ClickHandler (cases 0 to 2), and counts how often the sheet is shown in a separate preferences file.
 * addChip and lookupLocalized are the helpers that showAppliedSheet calls for every row.
 */
package app.core;

import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.TypefaceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.MaterialColors;

import inc.trilokia.pubgfxtool.R;

import java.util.concurrent.TimeUnit;

public abstract class SheetHelper {
    /**
     * Appends to viewGroup one TextView showing label dimmed, two spaces, and value in a medium
     * font. Colors are resolved from theme attributes on viewGroup.
     */
    public static void addChip(FragmentActivity fragmentActivity, ViewGroup viewGroup, String label, String value) {
        TextView textView = new TextView(fragmentActivity);
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(label);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(MaterialColors.getColor(viewGroup, R.attr.colorOnSurfaceVariant)), 0, spannableStringBuilder.length(), 0);
        spannableStringBuilder.append((CharSequence) "  ");
        int length = spannableStringBuilder.length();
        spannableStringBuilder.append((CharSequence) value);
        spannableStringBuilder.setSpan(new TypefaceSpan("sans-serif-medium"), length, spannableStringBuilder.length(), 0);
        textView.setText(spannableStringBuilder);
        textView.setTextAppearance(R.style.TextAppearance_Material3_BodyMedium);
        // This sets the color for the whole text, but the ForegroundColorSpan set above still
        // overrides it for the label part.
        textView.setTextColor(MaterialColors.getColor(viewGroup, R.attr.colorOnSurface));
        textView.setBackgroundResource(R.drawable.bg_as_chip);
        textView.setBackgroundTintList(ColorStateList.valueOf(MaterialColors.getColor(viewGroup, R.attr.colorSurfaceContainerHigh)));
        float f = fragmentActivity.getResources().getDisplayMetrics().density;
        // Padding is 10dp horizontally and 6dp vertically, converted to pixels. At density 2.0
        // this becomes 20px and 12px.
        textView.setPadding(Math.round(10.0f * f), Math.round(f * 6.0f), Math.round(10.0f * f), Math.round(6.0f * f));
        viewGroup.addView(textView);
    }

    /**
     * Treats the two resource arrays as parallel lists: namesRes holds display names and valuesRes
     * holds stored values. Returns the trimmed name at the first index whose stored value equals
     * value. For example, with values {"1","2"} and names {"A ","B"}, "1" gives "A".
     */
    public static String lookupLocalized(FragmentActivity fragmentActivity, int namesRes, int valuesRes, String value) {
        String[] stringArray = fragmentActivity.getResources().getStringArray(namesRes);
        String[] stringArray2 = fragmentActivity.getResources().getStringArray(valuesRes);
        // The loop stops at the shorter array, so a length mismatch never indexes out of bounds.
        // If nothing matches, including when value is null, value itself is returned.
        for (int i3 = 0; i3 < stringArray2.length && i3 < stringArray.length; i3++) {
            if (stringArray2[i3].equals(value)) {
                return stringArray[i3].trim();
            }
        }
        return value;
    }

    public static void showAppliedSheet(Fragment fragment, String note, boolean forced, boolean almostApplied, Runnable runnable) {
        int i;
        FragmentActivity activity = fragment.getActivity();
        // Shows nothing when the fragment has no live activity, because a dialog needs a window
        // that is not finishing or destroyed.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
        View inflate = LayoutInflater.from(activity).inflate(R.layout.layout_applied_sheet, (ViewGroup) null, false);
        bottomSheetDialog.setContentView(inflate);
        // Because the sheet cannot be dismissed by cancelling, only the click listeners wired
        // below can close it.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.getBehavior().setState(BottomSheetBehavior.STATE_EXPANDED);
        bottomSheetDialog.getBehavior().setSkipCollapsed(true);
        // If the version preference is unset, it defaults to "6". The value read here also feeds
        // the subtitle, the locked note and the air notes.
        String string = defaultSharedPreferences.getString(activity.getString(R.string.kVersion), "6");
        ((TextView) inflate.findViewById(R.id.as_subtitle)).setText(activity.getString(R.string.as_to, lookupLocalized(activity, R.array.variantName, R.array.variantValue, string)));
        ViewGroup viewGroup = (ViewGroup) inflate.findViewById(R.id.as_rows);
        String effectiveGraphicsType = AppUtils.getEffectiveGraphicsType(activity);
        boolean zIsAdvancedPreset = AppUtils.isAdvancedPreset(effectiveGraphicsType);
        // A non-null note switches to a reduced sheet. It shows a chip with the device model, skips
        // the graphics-type, graphics, fps and style chips, and shows that note below.
        if (note != null) {
            addChip(activity, viewGroup, activity.getString(R.string.as_zerolag), activity.getString(R.string.as_zerolag_value, Build.MODEL));
        } else {
            // No graphics-type chip appears for "customize". The graphics chip is skipped for
            // advanced presets and "air". For advanced presets, the fps chip shows a fixed text
            // instead of a looked-up value.
            if (!"customize".equals(effectiveGraphicsType)) {
                addChip(activity, viewGroup, activity.getString(R.string.as_graphics_type), AppUtils.getGraphicsLabel(activity, effectiveGraphicsType, AppUtils.getVersionPref(activity)));
            }
            if (!zIsAdvancedPreset && !"air".equals(effectiveGraphicsType)) {
                addChip(activity, viewGroup, activity.getString(R.string.as_graphics), lookupLocalized(activity, R.array.graphicName, R.array.graphicValue, defaultSharedPreferences.getString(activity.getString(R.string.kGraphics), "1")));
            }
            addChip(activity, viewGroup, activity.getString(R.string.as_fps), zIsAdvancedPreset ? activity.getString(R.string.as_game_picks) : lookupLocalized(activity, R.array.fpsName, R.array.fpsValue, defaultSharedPreferences.getString(activity.getString(R.string.kFps), "1")));
        }
        // The resolution chip is always shown; if the preference is unset, it looks up "15".
        addChip(activity, viewGroup, activity.getString(R.string.as_resolution), lookupLocalized(activity, R.array.resolutionName, R.array.resolutionValue, defaultSharedPreferences.getString(activity.getString(R.string.kResolution), "15")));
        if (note == null) {
            addChip(activity, viewGroup, activity.getString(R.string.as_style), lookupLocalized(activity, R.array.styleName, R.array.styleValue, defaultSharedPreferences.getString(activity.getString(R.string.kStyle), "1")));
        }
        StringBuilder sb = new StringBuilder();
        // almostApplied switches the title and icon and adds the locked note. The two color ints
        // are used as literal ARGB values.
        if (almostApplied) {
            ((TextView) inflate.findViewById(R.id.as_title)).setText(R.string.as_almost_title);
            inflate.findViewById(R.id.as_icon_box).setBackgroundTintList(ColorStateList.valueOf(-8776));
            ImageView imageView = (ImageView) inflate.findViewById(R.id.as_icon);
            imageView.setImageResource(R.drawable.ic_almost);
            imageView.setImageTintList(ColorStateList.valueOf(-14018816));
            sb.append(activity.getString(R.string.as_see_locked, lookupLocalized(activity, R.array.variantName, R.array.variantValue, string)));
        }
        // Notes are separated by a blank line only when text is already present, so the box never
        // starts with blank lines.
        if (note != null) {
            i = 0;
            if (sb.length() > 0) {
                sb.append("\n\n");
            }
            sb.append(note);
        } else {
            i = 0;
            // For "air", a note appears only when the version is "12" or "13"; every other version
            // adds nothing.
            if ("air".equals(effectiveGraphicsType)) {
                if ("12".equals(string)) {
                    if (sb.length() > 0) {
                        sb.append("\n\n");
                    }
                    sb.append(activity.getString(R.string.as_see_air_air));
                } else if ("13".equals(string)) {
                    if (sb.length() > 0) {
                        sb.append("\n\n");
                    }
                    sb.append(activity.getString(R.string.as_see_air_flash));
                }
            } else if (zIsAdvancedPreset) {
                if (sb.length() > 0) {
                    sb.append("\n\n");
                }
                sb.append(activity.getString(R.string.as_see_preset, AppUtils.getGraphicsLabel(activity, effectiveGraphicsType, AppUtils.getVersionPref(activity))));
            }
        }
        // The forced note is always added last, after any other notes.
        if (forced) {
            if (sb.length() > 0) {
                sb.append("\n\n");
            }
            sb.append(activity.getString(R.string.as_see_force));
        }
        // The see box is revealed only when at least one note was added. i is always 0 at this
        // point and serves both as the visibility value here and as the preferences mode below.
        if (sb.length() > 0) {
            inflate.findViewById(R.id.as_see_box).setVisibility(i);
            ((TextView) inflate.findViewById(R.id.as_see)).setText(sb);
        }
        inflate.findViewById(R.id.as_tip_fix).setOnClickListener(new ClickHandler(0, bottomSheetDialog, fragment));
        TimeUnit.DAYS.toMillis(2L);
        TimeUnit.DAYS.toMillis(60L);
        SharedPreferences sharedPreferences = activity.getApplicationContext().getSharedPreferences("kit_review_ask", i);
        AppKit.newObservable(Boolean.FALSE);
        // first_seen is written only on the first show, while events is incremented on every show.
        if (sharedPreferences.getLong("first_seen", 0L) == 0) {
            sharedPreferences.edit().putLong("first_seen", System.currentTimeMillis()).apply();
        }
        sharedPreferences.edit().putInt("events", sharedPreferences.getInt("events", 0) + 1).apply();
        inflate.findViewById(R.id.as_close).setOnClickListener(new ClickHandler(1, bottomSheetDialog, activity));
        // The three listeners use the same class with kinds 0, 1 and 2, bound to the fragment, the
        // activity and the runnable respectively.
        inflate.findViewById(R.id.as_run).setOnClickListener(new ClickHandler(2, bottomSheetDialog, runnable));
        inflate.findViewById(R.id.as_ad).setVisibility(View.GONE);
        bottomSheetDialog.show();
    }
}
