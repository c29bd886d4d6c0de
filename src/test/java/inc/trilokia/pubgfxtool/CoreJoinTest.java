package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import app.core.BottomBarIcons;

import inc.trilokia.pubgfxtool.activities.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the app/core files that issue 14 brought into the build. */
@RunWith(RobolectricTestRunner.class)
public class CoreJoinTest {
    @Test
    public void helpDialogsVideoButtonOpensTheGuideVideo() {
        // The user has put the tips (help) button on the floating bar.
        BottomBarIcons.saveIcons(RuntimeEnvironment.getApplication(), new ArrayList<>(Arrays.asList("tips", "more")));
        MainActivity main = Launch.main().get();
        main.findViewById(R.id.btn_floating_help).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("vnd.youtube:" + main.getString(R.string.help_video_id), video.getDataString());
    }
}
