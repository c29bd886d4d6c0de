/*
 * Colour palette of the kit screens and dialogs, taken from the host's Material theme (see
 * FlowUtils). The constructor takes the seven theme colours in a fixed order; the screens read
 * them under the names of their roles below.
 */
package app.core

class KitColors(
    @JvmField val background: Int,
    @JvmField val title: Int,
    @JvmField val accent: Int,
    @JvmField val surface: Int,
    @JvmField val buttonText: Int,
    @JvmField val secondary: Int,
    @JvmField val highlight: Int,
) {
    /** Main text, on background and surface. */
    @JvmField val text = title
    @JvmField val textColor = title

    /** Secondary text: taglines, hints and empty states. */
    @JvmField val textSecondary = secondary
    @JvmField val hintColor = secondary

    /** The kit toolbar and the icons and title on it. */
    @JvmField val topBar = highlight
    @JvmField val onTopBar = buttonText
}
