/*
 * Views of one cloud config row, looked up once when the row is inflated and kept as its tag.
 */
package app.core;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

public final class CloudConfigHolder {
    public MaterialCardView card;
    public TextView gameName;
    public TextView packageName;
    public TextView graphicsType;
    public TextView model;
    public TextView manufacturer;
    public TextView osVersion;
    public Chip importButton;
    public TextView appVersion;
    public TextView sharedBy;
    public TextView fps;
    public TextView resolution;
    public TextView style;
    public TextView zeroLag;
    public View divider;
}
