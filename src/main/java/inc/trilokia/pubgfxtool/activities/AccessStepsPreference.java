/*
 * Shows an access checklist panel: a header line with a coloured dot and two step rows, one for
 * the firstStep AccessStep and one for secondStep. Callers set firstStep, secondStep and optionally
 * headerText, and binding fills the views from them; the rows stay unfilled until both steps are
 * set. A null headerText makes the header count the unfinished steps, and bindStep renders each
 * row as either done (check mark and chip) or pending (number or "!" with an action button).
 */
package inc.trilokia.pubgfxtool.activities;

import app.core.AccessStep;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceViewHolder;

import com.google.android.material.button.MaterialButton;

import inc.trilokia.pubgfxtool.R;

/**
 * Preference-Panel mit einer Kopfzeile und zwei Schritt-Zeilen (firstStep und secondStep).
 */
public class AccessStepsPreference extends Preference {

    /**
     * Both steps must be non-null for onBindViewHolder to fill the layout; a null headerText
     * selects the automatic summary.
     */
    public AccessStep firstStep;
    public AccessStep secondStep;
    /** {@code null} = automatische Zusammenfassung aus firstStep+secondStep. */
    public CharSequence headerText;

    public AccessStepsPreference(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_access_steps);
        // Not selectable and not persistent, so the panel neither reacts to taps itself nor stores
        // a value; interaction goes through each step's button.
        setSelectable(false);
        setPersistent(false);
    }

    /** Public, so the fragment that sets the steps can ask for a rebind. */
    @Override
    public void notifyChanged() {
        super.notifyChanged();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        holder.setDividerAllowedAbove(false);
        holder.setDividerAllowedBelow(false);
        // With a step missing, the inflated layout is left as it is and bindStep is never called.
        if (firstStep == null || secondStep == null) {
            return;
        }
        Context ctx = getContext();

        boolean firstOk = firstStep.ok;
        boolean secondOk = secondStep.ok;
        boolean allDone = firstOk && secondOk;
        // Counts the steps not yet ok, e.g. first ok and second not gives 1, which picks the
        // singular plural form of access_steps_left.
        int missing = (firstOk ? 0 : 1) + (secondOk ? 0 : 1);

        TextView headerTv = (TextView) holder.findViewById(R.id.access_header);
        CharSequence h = headerText;
        if (h == null) {
            if (allDone) {
                h = ctx.getString(R.string.access_ready);
            } else {
                h = ctx.getResources().getQuantityString(
                        R.plurals.access_steps_left, missing, missing);
            }
        }
        headerTv.setText(h);

        // Farbiger Punkt: OK-Farbe, sonst Warte-Farbe.
        View dot = holder.findViewById(R.id.access_dot);
        // The OK colour needs both steps ok and no custom header; a caller-supplied headerText
        // always gets the wait colour, even when both steps are done.
        dot.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(ctx,
                (allDone && headerText == null) ? R.color.access_ok_fg : R.color.access_wait)));

        bindStep(holder.findViewById(R.id.access_step1), 1, firstStep);
        bindStep(holder.findViewById(R.id.access_step2), 2, secondStep);
    }

    public final void bindStep(View row, int num, AccessStep step) {
        Context ctx = getContext();
        TextView tvNum = row.findViewById(R.id.step_num);
        TextView tvTitle = row.findViewById(R.id.step_title);
        TextView tvSummary = row.findViewById(R.id.step_summary);
        TextView tvChip = row.findViewById(R.id.step_chip);
        MaterialButton btn = row.findViewById(R.id.step_button);

        CharSequence title = step.title;
        boolean fail = step.fail;
        tvTitle.setText(title);
        tvSummary.setText(step.summary);

        // Both branches set every view's visibility, text and listener, so a reused row never
        // keeps state from a previous bind.
        if (step.ok) {
            tvNum.setText("✓");
            tvNum.setBackgroundTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(ctx, R.color.access_ok_bg)));
            tvNum.setTextColor(ContextCompat.getColor(ctx, R.color.access_ok_fg));
            tvChip.setText(step.chipText);
            tvChip.setBackgroundTintList(ColorStateList.valueOf(
                    ContextCompat.getColor(ctx, R.color.access_ok_bg)));
            tvChip.setTextColor(ContextCompat.getColor(ctx, R.color.access_ok_fg));
            tvChip.setVisibility(View.VISIBLE);
            btn.setVisibility(View.GONE);
            // Clearing the listener makes sure the hidden button holds no click action from an
            // earlier pending bind.
            btn.setOnClickListener(null);
        } else {
            // A failed step shows "!" instead of its number; e.g. step 2 that has not failed shows
            // "2".
            tvNum.setText(fail ? "!" : String.valueOf(num));
            int bg = fail ? R.attr.colorErrorContainer
                    : R.attr.colorPrimaryContainer;
            TypedValue tv = new TypedValue();
            // Theme attributes are resolved to concrete colours at bind time, so the row follows
            // the current theme; tv.data holds the resolved colour value.
            getContext().getTheme().resolveAttribute(bg, tv, true);
            tvNum.setBackgroundTintList(ColorStateList.valueOf(tv.data));
            int fgAttr = fail ? R.attr.colorOnErrorContainer
                    : R.attr.colorOnPrimaryContainer;
            TypedValue t2 = new TypedValue();
            getContext().getTheme().resolveAttribute(fgAttr, t2, true);
            tvNum.setTextColor(t2.data);
            tvChip.setVisibility(View.GONE);
            btn.setText(step.buttonText);
            // Enabled state and click handler both come from the step, so a pending step can show
            // a disabled button.
            btn.setEnabled(step.buttonEnabled);
            btn.setOnClickListener(step.buttonClick);
            btn.setVisibility(View.VISIBLE);
        }
    }
}
