/*
 * Robolectric tests of the main screen's update check and of the Play Integrity verdict. The
 * update tests start LocalServer, which serves update.json, set the installed version code
 * relative to that file's code, and then either wait for the screen's install state to leave idle
 * and running or call ResourceLoader.checkForUpdate directly inside runBlocking. The verdict tests
 * feed a success or a failure to IntegrityCallbackAdapter and check that
 * ConfigChecker.quickCheck() and the VERIFICATION_FAILED row in AppLaunchTracker's issue list
 * agree.
 */
package inc.trilokia.pubgfxtool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static inc.trilokia.pubgfxtool.UiSteps.*;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;

import app.core.AppLaunchTracker;
import app.core.ConfigChecker;
import app.core.IntegrityCallbackAdapter;
import app.core.ResourceLoader;
import app.core.StartResult;
import app.core.UpdateAvailable;
import app.core.UpdateNotAvailable;
import app.core.UpdateError;
import app.core.UpdateIdle;
import app.core.UpdateRunning;
import app.core.UpdateStatus;
import app.core.WindowInsetsPaddingListener;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.integrity.IntegrityTokenResponse;

import inc.trilokia.pubgfxtool.activities.MainActivity;
import inc.trilokia.pubgfxtool.model.IssueItem;


import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LocalServer;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen once its update check has ended. */
    private static MainActivity mainAfterTheCheck() throws InterruptedException {
        MainActivity main = Launch.main().get();
        // waitFor runs the main looper and sleeps until the state is neither idle nor running, so
        // returning means the check ended, not that an update was found.
        waitFor(() -> {
            Object state = main.updateChecker.getInstallState().getValue();
            return state != UpdateIdle.INSTANCE && state != UpdateRunning.INSTANCE;
        });
        return main;
    }

    /** The server's update file. */
    private static JSONObject updateFile() throws Exception {
        // Installed versions are derived from this file's code field, so the tests hold whatever
        // number the served file carries.
        return new JSONObject(LocalServer.text("update.json"));
    }

    @Test
    public void aNewerVersionIsOfferedNowOpensItAndLaterDismisses() throws Exception {
        LocalServer server = LocalServer.start();
        try {
            JSONObject update = updateFile();
            // One below the file's code, e.g. 41 when the file says 42, makes the served version
            // newer.
            KitTest.installedVersion(update.getInt("code") - 1);
            MainActivity main = mainAfterTheCheck();
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            assertNotNull("no update offered", offer);
            assertEquals(app.getString(R.string.kit_update_title), shadowOf(offer).getTitle().toString());
            assertEquals(update.getString("notes"), shadowOf(offer).getMessage().toString());
            // The positive button opens the file's url with ACTION_VIEW.
            offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            idle();
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, opened.getAction());
            assertEquals(update.getString("url"), opened.getDataString());

            // reset clears the recorded dialogs, so the offer read next comes from the second
            // launch and not the first.
            ShadowAlertDialog.reset();
            main = mainAfterTheCheck();
            offer = ShadowAlertDialog.getLatestAlertDialog();
            // The negative button only dismisses the offer and starts nothing.
            offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            idle();
            assertFalse(offer.isShowing());
            assertNull(shadowOf(main).getNextStartedActivity());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theSameVersionOrNoServerOffersNothing() throws Exception {
        // No server of this run: the check ends without an offer and the main screen goes on.
        MainActivity main = mainAfterTheCheck();
        // null means no AlertDialog was shown during this test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(main.isFinishing());
        LocalServer server = LocalServer.start();
        try {
            // An installed code equal to the file's is not an update either.
            KitTest.installedVersion(updateFile().getInt("code"));
            mainAfterTheCheck();
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPlayUpdateScreenThatDoesNotOpenIsReportedAsAnError() {
        MainActivity main = Launch.main().get();
        // Play's answer when it has no update for the app: it holds no update screen to open.
        AppUpdateInfo none = new FakeAppUpdateManager(app).getAppUpdateInfo().getResult();
        // For info with no update screen, startUpdate answers FAILED and moves the install state
        // to UpdateError.
        assertEquals(StartResult.FAILED, main.updateChecker.getUpdateManager().startUpdate(none, AppUpdateType.IMMEDIATE));
        assertTrue(main.updateChecker.getInstallState().getValue() instanceof UpdateError);
    }

    private UpdateStatus check(ResourceLoader loader) throws InterruptedException {
        // runBlocking lets Java call the suspend function, passing the continuation as its last
        // argument and returning its result.
        return (UpdateStatus) BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE,
                (scope, cont) -> loader.checkForUpdate(cont));
    }

    @Test
    public void onlyAHigherCodeThanTheInstalledOneIsAnUpdate() throws Exception {
        MainActivity main = Launch.main().get();
        LocalServer server = LocalServer.start();
        try {
            int code = updateFile().getInt("code");
            ResourceLoader loader = new ResourceLoader(main, app.getString(R.string.url));
            KitTest.installedVersion(code - 1);
            // Installed codes below, equal to and above the file's: only the first gives
            // UpdateAvailable, the other two the UpdateNotAvailable singleton, hence assertSame.
            assertTrue(check(loader) instanceof UpdateAvailable);
            KitTest.installedVersion(code);
            assertSame(UpdateNotAvailable.INSTANCE, check(loader));
            KitTest.installedVersion(code + 1);
            assertSame(UpdateNotAvailable.INSTANCE, check(loader));
        } finally {
            server.stop();
        }
    }

    @Test
    public void theStartsVerdictReachesQuickCheckAndTheIssueList() {
        // Launching the main screen runs the start-up verdict; the checks then expect it passed
        // and left no verification row.
        Launch.main();
        assertTrue(ConfigChecker.quickCheck());
        assertFalse(hasVerificationIssue());
    }

    private boolean hasVerificationIssue() {
        for (IssueItem item : new AppLaunchTracker(app, 7).detectIssues()) {
            if (item.getType() == IssueItem.IssueType.VERIFICATION_FAILED) return true;
        }
        return false;
    }

    /** Play Integrity's answer as the check's task listener gets it; true when the verdict passes. */
    private boolean verdictOn(Exception failure, String token) {
        // Only the adapter's effect on ConfigChecker is read back; the wrapped listener is built
        // with null arguments.
        IntegrityCallbackAdapter listener = new IntegrityCallbackAdapter(new WindowInsetsPaddingListener(null, null));
        if (failure != null) {
            listener.onFailure(failure);
        } else {
            listener.onSuccess(new IntegrityTokenResponse() {
                @Override
                public Task<Integer> showDialog(Activity activity, int requestCode) {
                    return null;
                }

                @Override
                public String token() {
                    return token;
                }
            });
        }
        // Both views of the verdict must agree: a failing quickCheck() comes with the verification
        // row, a passing one without it.
        assertEquals(!ConfigChecker.quickCheck(), hasVerificationIssue());
        return ConfigChecker.quickCheck();
    }

    @Test
    public void verdictRules() {
        // Worked cases: a non-empty token passes and an empty one fails; a failure with no message
        // or with codes -3, -9, -1 or -12 passes, while -5, -100 and a SIGNATURE message fail.
        assertTrue(verdictOn(null, "a-token"));
        assertFalse(verdictOn(null, ""));
        assertTrue(verdictOn(new RuntimeException((String) null), null));
        assertTrue(verdictOn(new RuntimeException("-3: NETWORK_ERROR"), null));
        assertTrue(verdictOn(new RuntimeException("-9: PLAY_STORE_NOT_FOUND"), null));
        assertTrue(verdictOn(new RuntimeException("-1: PLAY_SERVICES_NOT_FOUND"), null));
        assertFalse(verdictOn(new RuntimeException("-5: APP_NOT_INSTALLED"), null));
        assertFalse(verdictOn(new RuntimeException("-100: PACKAGE_NAME mismatch"), null));
        assertFalse(verdictOn(new RuntimeException("SIGNATURE mismatch"), null));
        assertTrue(verdictOn(new RuntimeException("-12: INTERNAL_ERROR"), null));
    }
}
