package inc.trilokia.pubgfxtool;

import org.robolectric.annotation.GraphicsMode;

/**
 * Start command without Robolectric's native runtime (LEGACY graphics, no PNG), for hosts where
 * nativeruntime-dist-compat has no library (1.0.19: none for linux/aarch64):
 *   mvn -o -q test -Pstart -Dstart.class=StartAppLegacy
 */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StartAppLegacy extends StartApp {
    @Override
    protected boolean writePng() {
        return false;
    }
}
