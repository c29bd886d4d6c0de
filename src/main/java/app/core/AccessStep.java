/*
 * One row of the access checklist on the advanced page: whether the step is done or failed, its
 * texts, and the button that works on it. AccessStepsPreference draws it.
 */
package app.core;

import android.view.View;

public final class AccessStep {
    public final boolean ok;
    public final boolean fail;
    public final CharSequence title;
    public final CharSequence summary;
    public final CharSequence chipText;
    public final CharSequence buttonText;
    public final boolean buttonEnabled;
    public final View.OnClickListener buttonClick;

    public AccessStep(boolean ok, boolean fail, CharSequence title, CharSequence summary, CharSequence chipText,
                      CharSequence buttonText, boolean buttonEnabled, View.OnClickListener buttonClick) {
        this.ok = ok;
        this.fail = fail;
        this.title = title;
        this.summary = summary;
        this.chipText = chipText;
        this.buttonText = buttonText;
        this.buttonEnabled = buttonEnabled;
        this.buttonClick = buttonClick;
    }
}
