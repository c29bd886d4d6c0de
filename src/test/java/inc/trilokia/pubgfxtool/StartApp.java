/*
 * Launches the app's MAIN/LAUNCHER activity inside a Robolectric test, after granting the
 * manifest's normal permissions and bringing up the local hosts its jobs contact. It then follows
 * activities started within the same package for up to start.maxHops steps. Each launch goes
 * through launch(), which builds and sets up the activity and then runs the main looper for
 * start.idleMs. The last activity reached has its visible texts gathered by a recursive walk of
 * its view tree, and its decor view is drawn into a PNG when writePng() returns true. Every log()
 * line goes both to stdout and to the report buffer, which is written as screen.txt at the end.
 */
package inc.trilokia.pubgfxtool;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * "Start the app" under Robolectric: not part of the normal test set (excluded in surefire), run with
 *   mvn -o -q test -Pstart          (= surefire -Dtest=StartApp)
 * Options (-D...): start.idleMs (main-looper time to run after each launch, default 3000),
 * start.maxHops (default 5), start.out (output dir, default target/start).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp-xhdpi")
public class StartApp {
    /**
     * Holds every log() line in order; start() writes it out only after the screenshot step, so
     * the screenshot size and the timing line are included.
     */
    private final StringBuilder report = new StringBuilder();

    @Test
    public void start() throws Exception {
        // Start time for the final elapsed-seconds line; only a difference is taken, so the
        // monotonic nanoTime clock fits.
        long t0 = System.nanoTime();
        Application app = RuntimeEnvironment.getApplication();
        String pkg = app.getPackageName();
        log("application: " + app.getClass().getName() + " (package " + pkg + ")");
        // the manifest's normal permissions, which a device grants when it installs the app
        shadowOf(app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);

        // the hosts the jobs talk to (stubs/hosts, README "Stand-ins")
        log("stand-in game installed, data folder " + standin.GameStandIn.install());
        // The hosts are brought up before the launcher activity is resolved and launched, so work
        // the first screen starts during its idle time finds them running.
        standin.LocalServer.start();
        log("stand-in web server on " + app.getString(R.string.url) + " (cloud configs, update file, promos)");
        standin.ShizukuStandIn.install();
        standin.ShizukuStandIn.start(false);
        log("stand-in Shizuku installed, its service running (grants when asked)");
        standin.ShellStandIn.install();
        log("stand-in companion app installed with its shell provider");
        standin.DocumentsStandIn.register();
        log("stand-in documents provider registered: " + standin.DocumentsStandIn.AUTHORITY);

        // the LAUNCHER activity, as a launcher would find it
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
        // MATCH_ALL widens the query beyond the default filtering; only the first match is used,
        // so with several launcher entries the returned order decides which one starts.
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, PackageManager.MATCH_ALL);
        // Failing here gives a readable message instead of an IndexOutOfBoundsException from
        // get(0).
        if (found.isEmpty()) throw new AssertionError("no MAIN/LAUNCHER activity in the manifest of " + pkg);
        ActivityInfo ai = found.get(0).activityInfo;
        // The explicit component lets launch() load the class by name; the flags copy how a
        // launcher starts a task.
        Intent intent = new Intent(main).setComponent(new ComponentName(ai.packageName, ai.name))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        log("launcher activity: " + ai.name);
        Activity top = launch(intent);

        // Integer.getInteger reads a system property, so -Dstart.maxHops=0 stops after the
        // launcher activity and a non-numeric value falls back to 5.
        int maxHops = Integer.getInteger("start.maxHops", 5);
        for (int hop = 0; hop < maxHops; hop++) {
            // The activity's queue is checked first, then the application's, because an activity
            // can be started from either context; each call removes the intent it returns, so an
            // intent is followed once.
            Intent next = shadowOf(top).getNextStartedActivity();
            if (next == null) next = shadowOf(app).getNextStartedActivity();
            if (next == null) break;
            ComponentName cn = next.getComponent();
            // An implicit intent is resolved against the package manager and the found component
            // is written back into it, because launch() needs a class name.
            if (cn == null) {
                ResolveInfo ri = app.getPackageManager().resolveActivity(next, 0);
                if (ri == null) { log("started intent not resolvable in the app, stopping: " + next); break; }
                cn = new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name);
                next.setComponent(cn);
            }
            // Only classes of this package can be built, so a target elsewhere ends the walk.
            if (!cn.getPackageName().equals(pkg)) { log("started activity leaves the app, stopping: " + next); break; }
            log("  " + top.getClass().getSimpleName() + " started " + cn.getClassName()
                    + (top.isFinishing() ? " and finished" : ""));
            // The new activity becomes top whether or not the previous one finished; e.g. a splash
            // that starts the main screen is followed at hop 0, and at hop 1 no further intent is
            // found and the loop breaks.
            top = launch(next);
        }

        // The reported size comes from the last layout pass, so a zero means the view was never
        // laid out.
        View decor = top.getWindow().getDecorView();
        log("top activity: " + top.getClass().getName() + "  (" + decor.getWidth() + "x" + decor.getHeight() + " px)");
        log("visible texts:");
        List<String> texts = new ArrayList<>();
        collectTexts(decor, texts);
        for (String t : texts) log("  " + t);

        // A relative start.out resolves against the JVM's working directory; mkdirs also creates
        // missing parents and does nothing when the folder exists.
        File out = new File(System.getProperty("start.out", "target/start"));
        out.mkdirs();
        // The no-argument overload only decides; the overload taking the view and file does the
        // drawing.
        if (writePng()) writePng(decor, new File(out, "screen.png"));
        log(String.format("start command took %.1f s inside the test JVM", (System.nanoTime() - t0) / 1e9));
        // Written last so the report holds every line; an exception earlier in start() leaves no
        // screen.txt.
        Files.write(new File(out, "screen.txt").toPath(), report.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** false in StartAppLegacy (LEGACY graphics: no real pixels). */
    protected boolean writePng() {
        return true;
    }

    private void writePng(View decor, File png) throws Exception {
        // Math.max(1, …) keeps createBitmap from rejecting a zero width or height, so an
        // unlaid-out decor gives a 1x1 image.
        Bitmap bmp = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (OutputStream os = new FileOutputStream(png)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        // The stream is closed by this point, so length() reports the full file.
        log("screenshot: " + png.getAbsolutePath() + " (" + png.length() + " bytes)");
    }

    private Activity launch(Intent intent) throws ClassNotFoundException {
        // asSubclass throws ClassCastException when the named class is not an Activity; the intent
        // must carry a component, which start() ensures before each call.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible.
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        // Advances the main looper's clock by start.idleMs and runs what falls due, so delayed
        // work such as a splash timer fires before the next hop is looked for.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.getLong("start.idleMs", 3000)));
        return a;
    }

    private static void collectTexts(View v, List<String> out) {
        // shown (VISIBLE up the tree) and at least partly inside the window
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                String id = "";
                if (v.getId() != View.NO_ID) {
                    // An id with no resource entry throws Resources.NotFoundException, a
                    // RuntimeException; the text is then listed without an id.
                    try { id = "#" + v.getResources().getResourceEntryName(v.getId()) + " "; } catch (RuntimeException ignored) { }
                }
                // Each entry reads class, optional id, then the quoted text, e.g. TextView #title
                // "Start".
                out.add(v.getClass().getSimpleName() + " " + id + "\"" + t + "\"");
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            // Depth-first in child order, so texts are listed top to bottom as the tree holds
            // them.
            for (int i = 0; i < g.getChildCount(); i++) collectTexts(g.getChildAt(i), out);
        }
    }

    private void log(String s) {
        System.out.println("[start] " + s);
        report.append(s).append('\n');
    }
}
