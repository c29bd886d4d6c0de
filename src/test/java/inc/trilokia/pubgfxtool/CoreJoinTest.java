package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;

import inc.trilokia.pubgfxtool.activities.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Jobs of the app/core files that issue 14 brought into the build. */
@RunWith(RobolectricTestRunner.class)
public class CoreJoinTest {
    @Test
    public void helpDialogsVideoButtonOpensTheGuideVideo() {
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
