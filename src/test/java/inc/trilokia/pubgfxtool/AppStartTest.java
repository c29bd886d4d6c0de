package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import inc.trilokia.pubgfxtool.other.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void applicationFromManifestStarts() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApplication);
        assertNotNull(MyApplication.appContext);
    }
}
