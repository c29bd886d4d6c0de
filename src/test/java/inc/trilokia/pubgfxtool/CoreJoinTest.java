/*
 * Checks that the video button in the help dialog, opened from the floating bar's help button,
 * picks its link by what can handle it. The icon set is saved before Launch.main so that the help
 * button is part of the bar when the main screen is built. With no resolution checks, the neutral
 * button fires a VIEW intent on a vnd.youtube: URI built from help_video_id. Once only a browser
 * answers the web link, the same button fires the https link instead.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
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
        // Drains the main looper so that any work the click queued, such as showing the dialog,
        // has run before getLatestDialog is read.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        assertEquals("vnd.youtube:" + main.getString(R.string.help_video_id), video.getDataString());

        // Without a video app the link opens in the browser.
        shadowOf(main.getApplication()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://youtube.com/shorts/" + main.getString(R.string.help_video_id)));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.browser";
        browser.activityInfo.name = "org.browser.Main";
        // The browser is registered only for an intent equal to web, so the app's fallback must
        // build this same action and URI for it to resolve.
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, browser);
        dialog.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        assertEquals(web.getDataString(), shadowOf(main).getNextStartedActivity().getDataString());
    }
}
