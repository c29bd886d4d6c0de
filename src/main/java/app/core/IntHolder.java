/*
 * A mutable int shared between listeners of one dialog: the rating dialog's star count, written
 * by RatingChangeListener and read by RatingDialogClickListener.
 */
package app.core;

public final class IntHolder {
    public int value;
}
