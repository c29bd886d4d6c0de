/*
 * Graphics-type cards of the basic page (kind 2): the chosen type is accepted, and the graphics
 * and FPS lists are locked or freed for it at once.
 */
package app.core;

import androidx.preference.Preference;

import inc.trilokia.pubgfxtool.activities.BasicFragment;

public final class GraphicsTypeChangeListener implements Preference.OnPreferenceChangeListener {
    public final int kind;
    public final BasicFragment fragment;

    public GraphicsTypeChangeListener(int kind, BasicFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        fragment.updateSummaries((String) newValue);
        return true;
    }
}
