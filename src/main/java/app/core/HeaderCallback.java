/*
 * Single-method callback through which a HeaderFragment is handed to an implementer.
 */
package app.core;

import inc.trilokia.pubgfxtool.activities.HeaderFragment;

public interface HeaderCallback {
    void attach(HeaderFragment fragment);
}
