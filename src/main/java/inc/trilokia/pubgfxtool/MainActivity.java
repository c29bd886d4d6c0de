/*
 * Turns the choices on a settings screen into text edits of one game variant's UserCustom save
 * file on external storage, then offers to start that variant's game. The choices are stored in
 * the default SharedPreferences, and the kVersion preference picks the variant. loadVersionPaths
 * copies that variant's file suffixes into static fields, and every path helper and file writer
 * reads those fields, so it must run before any apply step. Three text editors do the writing:
 * writeBackupSection replaces everything above the backup header, replaceCVarBlock inserts lines
 * under the device-profile header, and setCVarValue replaces single "+CVars=" lines. Because of
 * this, the whole-section write always runs first in the apply sequence. Copy helpers save and
 * restore each variant's files under appData folders, and the nested SettingsFragment enables or
 * disables dependent preferences as their parent toggles change.
 */
package inc.trilokia.pubgfxtool;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.common.support.AppCompatPreferenceActivity;
import app.common.support.WhatsNewDialogListener;
import app.core.AppLaunchTracker;
import app.core.CloseDialogListener;

import c.b.a.a.e.b_2;

import util.storage.files.CacheCleaner;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.List;

/**
 * Hosts SettingsFragment as its only content and holds the static path state. The static helpers
 * take a Context, so the fragment can call them directly. The instance helpers read resources and
 * preferences through the activity itself.
 */
public class MainActivity extends AppCompatPreferenceActivity {
    /**
     * Available memory in MB, read by getAvailableMemoryMb when onCreate starts. boostMemory
     * compares a later reading with this one, so the figure it reports covers every change in free
     * memory since the activity was created, not only what its own kill calls freed.
     */
    public static long baseMemory;
    /**
     * Compared as text with the dump checkSaveFile builds, so it must keep the same form: two
     * upper-case hex digits per byte, separated by single spaces. It has no trailing space, so it
     * matches the same 13 bytes at any position in the file, including the very end.
     */
    public String defaultSaveSignature = "04 00 00 00 00 00 00 00 00 06 00 00 00";
    /**
     * Set in onCreate. Its prefs and editor fields hold the IsFirstTimeLaunchs and IsWhatsNews1
     * flags read there, plus the ISUPDATE and UPDATEURL values that both update callbacks store.
     */
    public AppLaunchTracker appPrefs;
    /**
     * loadVersionPaths sets all four of these suffixes together from the selected variant, and
     * each is appended to the external storage path. They start as null. Concatenating null gives
     * the text "null", so a path built before loadVersionPaths has run ends in "null" instead of
     * throwing.
     */
    public static String userCustomSaveSuffix;
    /**
     * Read by getActiveSavePath, which is the target of copyAssetToActive and of both
     * checkSaveFile calls.
     */
    public static String activeSaveSuffix;
    /**
     * Names the file copyGameLog overwrites with the bundled game.log.
     */
    public static String logFileName;
    /**
     * Read by copyAssetToUi, which applySoundSetting uses to replace the UI save with a bundled
     * asset.
     */
    public static String uiSaveSuffix;

    /**
     * The path is rebuilt on every call, so it always follows the latest loadVersionPaths result.
     * Nothing caches it, and changing the variant between two apply runs moves every later write.
     */
    public static String getActiveSavePath() {
      return Environment.getExternalStorageDirectory().getPath() + activeSaveSuffix;
    }

    /**
     * Every CVar editor in this class reads and rewrites the file at this path. All of them
     * therefore act on whichever variant loadVersionPaths chose last.
     */
    public static String getUserCustomSavePath() {
      return Environment.getExternalStorageDirectory().getPath() + userCustomSaveSuffix;
    }

    /**
     * The dialog is not cancelable and has only one button, so back and outside taps do nothing
     * and the only way out is the button that opens url through ACTION_VIEW. The update callbacks
     * in onCreate and onResume both pass it the URL they received.
     */
    public static void showUpdateDialog(final Context context, final String url) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(R.string.tUpdate);
      builder.setCancelable(false);
      builder.setMessage(context.getString(R.string.mUpdate));
      builder.setPositiveButton(R.string.update, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int which) {
          Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
          context.startActivity(intent);
        }
      });
      builder.create().show();
    }

    // Replaces the value of a "+CVars=" entry in the UserCustom save file
    public static void setCVarValue(String item, String value) {
      // Any exception is printed and swallowed, whether it comes from a missing file or from a
      // failed index step. Callers get no sign that the entry was not written, and each later
      // setter still runs.
      try {
        FileInputStream fin = new FileInputStream(getUserCustomSavePath());
        // available() sizes the buffer and a single read fills it. The bytes are decoded with the
        // platform default charset and written back with the same charset by getBytes.
        byte[] buffer = new byte[fin.available()];
        fin.read(buffer);
        fin.close();
        String text = new String(buffer);
        String pattern = "+CVars=" + item;
        // If no line holds the pattern, nothing is written. This method therefore only changes
        // entries that already exist and never adds one; replaceCVarBlock is the method that
        // inserts.
        if (text.contains(pattern)) {
          int startIndex = text.indexOf(pattern);
          // The old entry is the rest of its line, its "\n" included. If that line is the last
          // one, has no "\n" and does not open the file, endIndex is 0, substring throws and the
          // catch below only prints it. The file is left untouched because the output stream is
          // opened later.
          int endIndex = text.indexOf("\n", startIndex) + 1;
          String s = text.substring(startIndex, endIndex);
          // The next entry starts where the old line ends, shifted to a file offset. Example: with
          // the match at 500 and the next line at 514, cVarStartIndex is 514 and s1 is the
          // 14-character old line.
          int cVarStartIndex = s.length() + text.indexOf(pattern);
          String s1 = text.substring(startIndex, cVarStartIndex);
          String s2 = text.substring(0, cVarStartIndex);
          String s3 = text.substring(cVarStartIndex);
          // String.replace changes every copy of s1 in s2. But s2 ends right after the first
          // match, and an earlier copy would have been an earlier match, so exactly one line
          // changes. Matching is a plain substring search: the first line containing the pattern
          // wins even if its name only begins with item, and later duplicates stay as they were.
          // Example: "X\n+CVars=K5\nY" with item "K" and value "7" gives s2 "X\n+CVars=K5\n" and
          // s3 "Y", and the file becomes "X\n+CVars=K7\nY".
          String s4 = s2.replace(s1, pattern + value + "\n");
          // Opening the stream truncates the file, which is why it comes only after all the string
          // work that can throw.
          FileOutputStream fileOutputStream = new FileOutputStream(getUserCustomSavePath());
          fileOutputStream.write((s4 + s3).getBytes());
          fileOutputStream.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Copies the UserCustom copy that ensureSaveDirectories placed in each package's gpu folder
     * back to the root-path file named by that variant's *Usercustom string. It covers five
     * variants: the global, china, korean, global beta and vn packages. applyGameProfile calls
     * ensureSaveDirectories just before this, so each file goes out to the gpu folder and then
     * straight back.
     */
    public static void restoreSaves(Context context) {
      CacheCleaner cacheCleaner = new CacheCleaner(context);
      // Every source path below ends in this file name, inside the gpu folder of one package under
      // appData.
      String u = context.getString(R.string.userCustom);
      String path = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.globalPackage)
          + "/"
          + context.getString(R.string.gpu)
          + "/";
      String path1 = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.chinaPackage)
          + "/"
          + context.getString(R.string.gpu)
          + "/";
      String path2 = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.koreanPackage)
          + "/"
          + context.getString(R.string.gpu)
          + "/";
      String path3 = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.globalbetaPackage)
          + "/"
          + context.getString(R.string.gpu)
          + "/";
      String path4 = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.vnPackage)
          + "/"
          + context.getString(R.string.gpu)
          + "/";
      String g = cacheCleaner.getRootPath() + context.getString(R.string.gUsercustom);
      String c = cacheCleaner.getRootPath() + context.getString(R.string.cUsercustom);
      String k = cacheCleaner.getRootPath() + context.getString(R.string.kUsercustom);
      String gb = cacheCleaner.getRootPath() + context.getString(R.string.gbUsercustom);
      String v = cacheCleaner.getRootPath() + context.getString(R.string.vUsercustom);

      // Each pair touches only its own variant's files, so the order of these copies does not
      // change the result.
      cacheCleaner.copyFile(path + u, g);
      cacheCleaner.copyFile(path1 + u, c);
      cacheCleaner.copyFile(path2 + u, k);
      cacheCleaner.copyFile(path3 + u, gb);
      cacheCleaner.copyFile(path4 + u, v);
    }

    /**
     * A windowed replacement keyed on any target text. Everything from target
     * up to the last "+CVars" within the 80 characters after it becomes target, replacement and a
     * newline. Callers pass a section header and a replacement starting with "\n+CVars=", so the
     * header keeps its own line.
     */
    public static void replaceCVarBlock(String target, String replacement) {
      // Read, search and write follow the same pattern as setCVarValue, and any exception is
      // printed and leaves the file unchanged.
      try {
        FileInputStream fis = new FileInputStream(getUserCustomSavePath());
        byte[] buffer = new byte[fis.available()];
        fis.read(buffer);
        fis.close();
        String text = new String(buffer);
        // Without the target header the file is not touched, so an inserted block only ever
        // appears when the game file already has that header.
        if (text.contains(target)) {
          int startIndex = text.indexOf(target);
          // The 80-character window: a target near the end of the file throws before the output
          // stream is opened, and the file stays as it was.
          int endIndex = text.indexOf(target) + 80;
          String section = text.substring(startIndex, endIndex);
          // lastIndexOf gives a position inside the window, and adding the target's offset turns
          // it into a file offset. Example: target at 100, a "+CVars" at window offset 27 and
          // another at 60 gives 160. The text from 100 to 160, which is the header and the first
          // entry, is replaced, and the second entry is kept. With only the entry at 27, the new
          // lines go in just before that entry. With no "+CVars" in the window the index is 99,
          // substring throws and nothing is written.
          int cVarIndex = section.lastIndexOf("+CVars") + text.indexOf(target);
          String s1 = text.substring(startIndex, cVarIndex);
          String s2 = text.substring(0, cVarIndex);
          String s3 = text.substring(cVarIndex);
          // As in setCVarValue, only one place changes, because s1 begins at the first occurrence
          // of target and s2 ends where s1 ends.
          String s4 = s2.replace(s1, target + replacement + "\n");
          FileOutputStream fileOutputStream = new FileOutputStream(getUserCustomSavePath());
          fileOutputStream.write((s4 + s3).getBytes());
          fileOutputStream.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Uses the platform defaults for cancelling, so unlike the update dialog it can be closed with
     * back or by tapping outside. CloseDialogListener is built with the argument 6.
     */
    public static void showLicenseDialog(Context context) {
      AlertDialog.Builder builder = new AlertDialog.Builder(context);
      builder.setTitle(context.getString(R.string.tOpen));
      builder.setMessage(context.getString(R.string.licensedetail));
      builder.setPositiveButton(context.getString(R.string.ok), new CloseDialogListener(6));
      builder.create().show();
    }

    /**
     * Deletes the selected variant's three root-path files, named by the *Usercustom, *Activesave
     * and *Uisave strings, and then starts that variant's game. kVersion maps the same way as in
     * killBackgroundApps: "2" china, "3" and "7" korean, "5" global beta, "8" vn, "9" tawian, and
     * anything else global. The files are removed before the launch intent is looked up, so they
     * are gone even if the package is not installed.
     */
    public static void launchGame(Context context) {
      CacheCleaner cacheCleaner = new CacheCleaner(context.getApplicationContext());
      String g = cacheCleaner.getRootPath()
          + context.getString(R.string.gUsercustom);
      String ga = cacheCleaner.getRootPath()
          + context.getString(R.string.gActivesave);
      String gui = cacheCleaner.getRootPath()
          + context.getString(R.string.gUisave);
      String c = cacheCleaner.getRootPath()
          + context.getString(R.string.cUsercustom);
      String ca = cacheCleaner.getRootPath()
          + context.getString(R.string.cActivesave);
      String cui = cacheCleaner.getRootPath()
          + context.getString(R.string.cUisave);
      String k = cacheCleaner.getRootPath()
          + context.getString(R.string.kUsercustom);
      String ka = cacheCleaner.getRootPath()
          + context.getString(R.string.kActivesave);
      String kui = cacheCleaner.getRootPath()
          + context.getString(R.string.kUisave);
      //for  gbetam
      String gb = cacheCleaner.getRootPath()
          + context.getString(R.string.gbUsercustom);
      String gba = cacheCleaner.getRootPath()
          + context.getString(R.string.gbActivesave);
      String gbui = cacheCleaner.getRootPath()
          + context.getString(R.string.gbUisave);
      //for vietnam
      String v = cacheCleaner.getRootPath()
          + context.getString(R.string.vUsercustom);
      String va = cacheCleaner.getRootPath()
          + context.getString(R.string.vActivesave);
      String vui = cacheCleaner.getRootPath()
          + context.getString(R.string.vUisave);
      //for tawian
      String t = cacheCleaner.getRootPath()
          + context.getString(R.string.tUsercustom);
      String ta = cacheCleaner.getRootPath()
          + context.getString(R.string.tActivesave);
      String tui = cacheCleaner.getRootPath()
          + context.getString(R.string.tUisave);

      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
      // The default "4" is not a listed case, so an unset preference lands in the global branch,
      // as do "1" and "6".
      String version = sharedPref.getString(context.getString(R.string.kVersion), "4");
      switch (version) {
        case "2":
          cacheCleaner.removeFile(c);
          cacheCleaner.removeFile(ca);
          cacheCleaner.removeFile(cui);
          Intent launchIntent = context.getPackageManager()
              .getLaunchIntentForPackage(context.getString(R.string.chinaPackage));
          // getLaunchIntentForPackage returns null when the package is not installed or has no
          // launcher activity. The method then returns with no message, after the deletions have
          // already happened.
          if (launchIntent == null) {
            return;
          }
          context.startActivity(launchIntent);

          break;
        case "3":
          cacheCleaner.removeFile(k);
          cacheCleaner.removeFile(ka);
          cacheCleaner.removeFile(kui);
          Intent launchIntent1 = context.getPackageManager()
              .getLaunchIntentForPackage(context.getString(R.string.koreanPackage));
          if (launchIntent1 == null) {
            return;
          }
          context.startActivity(launchIntent1);

          break;
        case "5":
          cacheCleaner.removeFile(gb);
          cacheCleaner.removeFile(gba);
          cacheCleaner.removeFile(gbui);
          Intent launchIntent2 = context.getPackageManager()
              .getLaunchIntentForPackage(context.getString(R.string.globalbetaPackage));
          if (launchIntent2 == null) {
            return;
          }
          context.startActivity(launchIntent2);

          break;
        case "8":
          cacheCleaner.removeFile(v);
          cacheCleaner.removeFile(va);
          cacheCleaner.removeFile(vui);
          Intent launchIntent4 = context.getPackageManager()
              .getLaunchIntentForPackage(context.getString(R.string.vnPackage));
          if (launchIntent4 == null) {
            return;
          }
          context.startActivity(launchIntent4);

          break;
        case "9":
          cacheCleaner.removeFile(t);
          cacheCleaner.removeFile(ta);
          cacheCleaner.removeFile(tui);
          Intent launchIntent3 = context.getPackageManager()
              .getLaunchIntentForPackage(context.getString(R.string.tawianPackage));
          if (launchIntent3 == null) {
            return;
          }
          context.startActivity(launchIntent3);

          break;
        // "7" repeats the "3" branch exactly: same korean files, same package.
        case "7":
          cacheCleaner.removeFile(k);
          cacheCleaner.removeFile(ka);
          cacheCleaner.removeFile(kui);
          Intent launchIntent5 = context.getPackageManager()
              .getLaunchIntentForPackage(context.getString(R.string.koreanPackage));
          if (launchIntent5 == null) {
            return;
          }
          context.startActivity(launchIntent5);

          break;
        default:
          cacheCleaner.removeFile(g);
          cacheCleaner.removeFile(ga);
          cacheCleaner.removeFile(gui);
          Intent launchIntent6 = context.getPackageManager()
              .getLaunchIntentForPackage(context.getString(R.string.globalPackage));
          if (launchIntent6 == null) {
            return;
          }
          context.startActivity(launchIntent6);

          break;
      }
    }

    /**
     * Copies each variant's UserCustom, active save and player-prefs files from its
     * appData/<package> folder to the root-path *Usercustom, *Activesave and *Uisave files, for
     * six variants including tawian. ensureUserDirectories filled the first two of each set on
     * first launch, so this puts those copies back. The restore preference runs it after a
     * warning.
     */
    public static void backupSaves(Context context) {
      CacheCleaner cacheCleaner = new CacheCleaner(context);
      String u = context.getString(R.string.userCustom);
      String a = context.getString(R.string.activeSave);
      String b = context.getString(R.string.playerPrefs);
      String path = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.globalPackage)
          + "/";

      String path1 = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.chinaPackage)
          + "/";

      String path2 = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.koreanPackage)
          + "/";

      String path3 = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.globalbetaPackage)
          + "/";

      String path4 = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.vnPackage)
          + "/";

      String path5 = cacheCleaner.getRootPath()
          + context.getString(R.string.appData)
          + "/"
          + context.getString(R.string.tawianPackage)
          + "/";

      String g = cacheCleaner.getRootPath()
          + context.getString(R.string.gUsercustom);
      String ga = cacheCleaner.getRootPath()
          + context.getString(R.string.gActivesave);
      String gui = cacheCleaner.getRootPath()
          + context.getString(R.string.gUisave);
      String c = cacheCleaner.getRootPath()
          + context.getString(R.string.cUsercustom);
      String ca = cacheCleaner.getRootPath()
          + context.getString(R.string.cActivesave);
      String cui = cacheCleaner.getRootPath()
          + context.getString(R.string.cUisave);
      String k = cacheCleaner.getRootPath()
          + context.getString(R.string.kUsercustom);
      String ka = cacheCleaner.getRootPath()
          + context.getString(R.string.kActivesave);
      String kui = cacheCleaner.getRootPath()
          + context.getString(R.string.kUisave);
      //for gbetam
      String gb = cacheCleaner.getRootPath()
          + context.getString(R.string.gbUsercustom);
      String gba = cacheCleaner.getRootPath()
          + context.getString(R.string.gbActivesave);
      String gbui = cacheCleaner.getRootPath()
          + context.getString(R.string.gbUisave);
      //vietnam
      String v = cacheCleaner.getRootPath()
          + context.getString(R.string.vUsercustom);
      String va = cacheCleaner.getRootPath()
          + context.getString(R.string.vActivesave);
      String vui = cacheCleaner.getRootPath()
          + context.getString(R.string.vUisave);
      //tawian
      String t = cacheCleaner.getRootPath()
          + context.getString(R.string.tUsercustom);
      String ta = cacheCleaner.getRootPath()
          + context.getString(R.string.tActivesave);
      String tui = cacheCleaner.getRootPath()
          + context.getString(R.string.tUisave);

      // The direction is the reverse of ensureUserDirectories: the appData folder is the source
      // and the root-path file is the destination. Each variant gets its three copies in the same
      // order.
      cacheCleaner.copyFile(path + u, g);
      cacheCleaner.copyFile(path + a, ga);
      cacheCleaner.copyFile(path + b, gui);

      cacheCleaner.copyFile(path1 + u, c);
      cacheCleaner.copyFile(path1 + a, ca);
      cacheCleaner.copyFile(path1 + b, cui);

      cacheCleaner.copyFile(path2 + u, k);
      cacheCleaner.copyFile(path2 + a, ka);
      cacheCleaner.copyFile(path2 + b, kui);

      cacheCleaner.copyFile(path3 + u, gb);
      cacheCleaner.copyFile(path3 + a, gba);
      cacheCleaner.copyFile(path3 + b, gbui);

      cacheCleaner.copyFile(path4 + u, v);
      cacheCleaner.copyFile(path4 + a, va);
      cacheCleaner.copyFile(path4 + b, vui);

      cacheCleaner.copyFile(path5 + u, t);
      cacheCleaner.copyFile(path5 + a, ta);
      cacheCleaner.copyFile(path5 + b, tui);
    }

    /**
     * Replaces everything before the "[BackUp DeviceProfile]" header (all of the file when it has
     * none) with cvarText plus a newline, and keeps the header and all text after it. An earlier
     * setCVarValue edit in the replaced part is lost, so per-entry edits must come after this call.
     */
    public static void writeBackupSection(String cvarText) {
      try {
        FileInputStream inputStream = new FileInputStream(getUserCustomSavePath());
        byte[] buffer = new byte[inputStream.available()];
        inputStream.read(buffer);
        inputStream.close();
        String bufferText = new String(buffer);
        // A file with no "+CVars" at all is left as it is. A file with at least one loses all its
        // text above the backup header, even entries that cvarText does not contain.
        if (bufferText.contains("+CVars")) {
          int backupIndex = bufferText.indexOf("[BackUp DeviceProfile]");
          // Example: a header at offset 900 of a 1200-character file keeps those last 300
          // characters after cvarText and a newline. Without the header, indexOf returns -1 and
          // backupContent is empty.
          String backupContent = backupIndex < 0 ? "" : bufferText.substring(backupIndex);
          FileOutputStream outputStream = new FileOutputStream(getUserCustomSavePath());
          outputStream.write((cvarText + "\n" + backupContent ).getBytes());
          outputStream.close();
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Maps kStyle "1" to "5" to one entry's value. Any other stored value returns before writing,
     * so the file keeps whatever value that entry had.
     */
    public void applyStyleSetting() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String style = sharedPref.getString(getString(R.string.kStyle), "1");
      String styleCVar;
      switch (style) {
        case "1":
          styleCVar = "48";
          break;
        case "2":
          styleCVar = "4B";
          break;
        case "3":
          styleCVar = "4A";
          break;
        case "4":
          styleCVar = "4D";
          break;
        case "5":
          styleCVar = "4F";
          break;
        default:
          return;
      }
      setCVarValue("0B572C0A1C0B313D2B2A1C0D0D10171E44", styleCVar);
    }

    /**
     * A true kswift writes "49", and false or unset writes "48". This setter therefore always
     * writes, unlike the list-based setters that skip unknown values.
     */
    public void applySwiftSetting() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      boolean swiftEnabled = sharedPref.getBoolean(getString(R.string.kswift), false);
      String swiftCVar = swiftEnabled ? "49" : "48";
      setCVarValue("0B5734161B10151C2A101409151C2A11181D1C0B44C0B101815280C1815100D00351C0F1C1544",
          swiftCVar);
    }

    /**
     * Writes one value to the same four entries that applyProfileSettings sets on the zero-lag
     * path. kFps "1" to "4" each have a value. "5" and "6" share "4F49" and run checkSaveFile on
     * the active save first. Any other value returns with nothing written.
     */
    public void applyFpsSetting() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String fps = sharedPref.getString(getString(R.string.kFps), "1");
      sharedPref.getBoolean(getString(R.string.key_fFPS), false);
      String version = sharedPref.getString(getString(R.string.kVersion), "4");
      String fpsCVar;
      switch (fps) {
        case "1":
          fpsCVar = "4B49";
          break;
        case "2":
          fpsCVar = "4B4C";
          break;
        case "3":
          fpsCVar = "4A49";
          break;
        case "4":
          fpsCVar = "4D49";
          break;
        case "5":
        case "6":
          // checkSaveFile runs before the variant check below. For "5" or "6" the active save can
          // therefore be replaced by ASSET1 even when this method then returns without writing the
          // four entries. Its exceptions, including a missing file, are printed and the FPS value
          // is still chosen.
          try {
            checkSaveFile(getActiveSavePath());
          } catch (Exception e) {
            e.printStackTrace();
          }
          fpsCVar = "4F49";
          break;
        default:
          return;
      }
      // Only these game variants get the FPS values written
      switch (version) {
        case "2":
        case "5":
        case "6":
        case "7":
        case "8":
        case "9":
          break;
        default:
          return;
      }
      // The four writes are independent: each call rereads and rewrites the whole file, and a
      // failure in one does not stop the rest.
      setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", fpsCVar);
      setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", fpsCVar);
      setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", fpsCVar);
      setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", fpsCVar);
    }

    /**
     * Sets all four static suffixes together from kVersion, so the CVar file, active save, log and
     * UI save paths always point at one variant. "3" and "7" share the korean files. The default
     * "4" and any unlisted value, including "1" and "6", use the global files.
     */
    public void loadVersionPaths() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String version = sharedPref.getString(getString(R.string.kVersion), "4");
      switch (version) {
        case "2":
          userCustomSaveSuffix = getString(R.string.cUsercustom);
          activeSaveSuffix = getString(R.string.cActivesave);
          logFileName = getString(R.string.cLog);
          uiSaveSuffix = getString(R.string.cUisave);
          break;
        case "3":
        case "7":
          userCustomSaveSuffix = getString(R.string.kUsercustom);
          activeSaveSuffix = getString(R.string.kActivesave);
          logFileName = getString(R.string.kLog);
          uiSaveSuffix = getString(R.string.kUisave);
          break;
        case "5":
          userCustomSaveSuffix = getString(R.string.gbUsercustom);
          activeSaveSuffix = getString(R.string.gbActivesave);
          logFileName = getString(R.string.gbLog);
          uiSaveSuffix = getString(R.string.gbUisave);
          break;
        case "8":
          userCustomSaveSuffix = getString(R.string.vUsercustom);
          activeSaveSuffix = getString(R.string.vActivesave);
          logFileName = getString(R.string.vLog);
          uiSaveSuffix = getString(R.string.vUisave);
          break;
        case "9":
          userCustomSaveSuffix = getString(R.string.tUsercustom);
          activeSaveSuffix = getString(R.string.tActivesave);
          logFileName = getString(R.string.tLog);
          uiSaveSuffix = getString(R.string.tUisave);
          break;
        default:
          userCustomSaveSuffix = getString(R.string.gUsercustom);
          activeSaveSuffix = getString(R.string.gActivesave);
          logFileName = getString(R.string.gLog);
          uiSaveSuffix = getString(R.string.gUisave);
          break;
      }
    }

    /**
     * Counts launches in the gkey_apprater preferences and shows the rate prompt once launch_count
     * is at least 3 and at least three days (259,200,000 ms, which fits in an int) have passed
     * since the first recorded launch. Example: launches on days 0, 0 and 1 give a count of 3 but
     * no dialog. The first launch on day 3 or later shows it and resets the count to 0, so the
     * next prompt needs three more launches. Pressing OK stores gkey_dontshowagain, which stops
     * all counting.
     */
    public void showRateDialog(final Context context) {
      SharedPreferences prefs = context.getSharedPreferences(
          context.getString(R.string.gkey_apprater), 0);
      if (!prefs.getBoolean(context.getString(R.string.gkey_dontshowagain), false)) {
        final SharedPreferences.Editor editor = prefs.edit();
        long launch_count = prefs.getLong(context.getString(R.string.gkey_launch_count), 0l) + 1;
        editor.putLong(context.getString(R.string.gkey_launch_count), launch_count);
        Long date_firstLaunch =
            prefs.getLong(context.getString(R.string.gkey_date_firstlaunch), 0l);
        // 0 means no first launch is recorded yet, so the current time is stored once and kept
        // from then on. Because of this, later prompts wait only for the count, not for another
        // three days.
        if (date_firstLaunch == 0l) {
          date_firstLaunch = System.currentTimeMillis();
          editor.putLong(context.getString(R.string.gkey_date_firstlaunch), date_firstLaunch);
        }
        if ((launch_count >= 3
            && System.currentTimeMillis() >= date_firstLaunch + (3 * 24 * 60 * 60 * 1000))) {
          AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
          dialogBuilder.setTitle(getString(R.string.rate_it));
          dialogBuilder.setMessage(
              context.getString(R.string.like1) + " " + context.getString(R.string.app_name) + " "
                  + context.getString(R.string.like2));
          dialogBuilder.setCancelable(false);
          dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override public void onClick(DialogInterface dialog, int which) {
              if (editor != null) {
                // Setting gkey_dontshowagain makes the outer check skip all counting and prompting
                // on later launches. The store page opens right after.
                editor.putBoolean(context.getString(R.string.gkey_dontshowagain), true);
                editor.apply();
              }
              Intent intent = new Intent(Intent.ACTION_VIEW,
                  Uri.parse("market://details?id=app.example.gfxtool"));
              startActivity(intent);
            }
          });

          dialogBuilder.create().show();
          // The count is reset as soon as the dialog is shown, before any button is pressed. An
          // ignored prompt and an accepted one differ only in the flag the button sets.
          editor.putLong(context.getString(R.string.gkey_launch_count), 0);
          editor.apply();
        }
        // On the path without a dialog, this commits the incremented count and the first-launch
        // date. On the dialog path it commits the same edits again.
        editor.apply();
      }
    }

    /**
     * Copies a bundled asset over the active save in 1 KB chunks. If getAssets().open throws, the
     * output is never opened and the active save stays as it was.
     */
    public void copyAssetToActive(String asset) {
      try {
        InputStream inputStream = getAssets().open(asset);
        FileOutputStream outputStream = new FileOutputStream(getActiveSavePath());
        byte[] buffer = new byte[1024];
        while (true) {
          // read returns -1 only at end of stream, and otherwise returns how many bytes it filled.
          // Only that count is written, so a short last chunk adds no stale bytes.
          int read = inputStream.read(buffer);
          if (read != -1) {
            outputStream.write(buffer, 0, read);
          } else {
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            break;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Same copy loop as copyAssetToActive, but the target is built directly from uiSaveSuffix.
     * applySoundSetting passes "son" or "soff".
     */
    public void copyAssetToUi(String asset) {
      try {
        InputStream inputStream = getAssets().open(asset);
        FileOutputStream outputStream = new FileOutputStream(
            Environment.getExternalStorageDirectory().getPath() + uiSaveSuffix);
        byte[] buffer = new byte[1024];
        while (true) {
          int read = inputStream.read(buffer);
          if (read != -1) {
            outputStream.write(buffer, 0, read);
          } else {
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            break;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Creates the gpu folder under each of five package folders in appData and copies that
     * variant's current root-path UserCustom into it. This is the source that restoreSaves copies
     * back. The tawian package has no gpu folder or copy here.
     */
    public void ensureSaveDirectories() {
      CacheCleaner cacheCleaner = new CacheCleaner(getApplicationContext());
      String c = cacheCleaner.getRootPath();
      String path = c + getString(R.string.appData)
          + "/"
          + getString(R.string.globalPackage)
          + File.separator
          + getString(R.string.gpu);
      String path1 = c + getString(R.string.appData)
          + "/"
          + getString(R.string.chinaPackage)
          + File.separator
          + getString(R.string.gpu);
      String path2 = c + getString(R.string.appData)
          + "/"
          + getString(R.string.koreanPackage)
          + File.separator
          + getString(R.string.gpu);
      String path3 = c + getString(R.string.appData)
          + "/"
          + getString(R.string.globalbetaPackage)
          + File.separator
          + getString(R.string.gpu);
      String path4 = c + getString(R.string.appData)
          + "/"
          + getString(R.string.vnPackage)
          + File.separator
          + getString(R.string.gpu);

      // The folders are created before the copies so that each destination folder exists when
      // copyFile writes into it.
      cacheCleaner.createDirectory(path);
      cacheCleaner.createDirectory(path1);
      cacheCleaner.createDirectory(path2);
      cacheCleaner.createDirectory(path3);
      cacheCleaner.createDirectory(path4);

      String u = getString(R.string.userCustom);
      String path5 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.globalPackage)
          + "/"
          + getString(R.string.gpu)
          + "/";
      String path6 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.chinaPackage)
          + "/"
          + getString(R.string.gpu)
          + "/";
      String path7 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.koreanPackage)
          + "/"
          + getString(R.string.gpu)
          + "/";
      String path8 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.globalbetaPackage)
          + "/"
          + getString(R.string.gpu)
          + "/";
      String path9 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.vnPackage)
          + "/"
          + getString(R.string.gpu)
          + "/";

      String g = cacheCleaner.getRootPath() + getString(R.string.gUsercustom);
      String cn = cacheCleaner.getRootPath() + getString(R.string.cUsercustom);
      String k = cacheCleaner.getRootPath() + getString(R.string.kUsercustom);
      String gb = cacheCleaner.getRootPath() + getString(R.string.gbUsercustom);
      String v = cacheCleaner.getRootPath() + getString(R.string.vUsercustom);

      // The direction is root-path file to gpu folder, the reverse of restoreSaves.
      cacheCleaner.copyFile(g, path5 + u);
      cacheCleaner.copyFile(cn, path6 + u);
      cacheCleaner.copyFile(k, path7 + u);
      cacheCleaner.copyFile(gb, path8 + u);
      cacheCleaner.copyFile(v, path9 + u);
    }

    // Copies the bundled active save over the game's one when the expected signature is missing
    @TargetApi(Build.VERSION_CODES.KITKAT) public void checkSaveFile(String filePath)
        throws IOException {
      // Each byte is formatted as "%02X ", so a file of n bytes gives a 3n-character dump.
      // Example: bytes 0x04 0x00 become "04 00 ". The whole dump is kept in memory for the single
      // contains check.
      StringBuilder builder = new StringBuilder();
      // try-with-resources closes the file on every path. A missing file throws
      // FileNotFoundException to the caller, and both callers catch and print it. The KITKAT
      // annotation matches API 19, where try-with-resources is available on Android.
      try (RandomAccessFile raf = new RandomAccessFile(filePath, "r")) {
        FileChannel channel = raf.getChannel();
        MappedByteBuffer buffer =
            channel.map(FileChannel.MapMode.READ_ONLY, 0, channel.size());
        for (int i = 0; i < buffer.limit(); i++) {
          builder.append(String.format("%02X ", buffer.get()));
        }
        // An empty file gives an empty dump, which never contains the signature, so it is
        // replaced.
        if (builder.toString().contains(defaultSaveSignature)) {
          Log.d("TAG", "Found custom save");
        } else {
          // Only the missing-signature case writes. ASSET1 goes to getActiveSavePath whatever
          // filePath was, and both callers pass that same path, so the checked file and the
          // overwritten file are the same.
          copyAssetToActive("ASSET1");
          Log.d("TAG", "Override Default FPS save");
        }
      }
    }

    /**
     * Only runs from the apply sequence when kexp is on. kHdr "0" to "6" each map to a value, and
     * any other stored value returns without writing.
     */
    public void applyHdrSetting() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String hdr = sharedPref.getString(getString(R.string.kHdr), "1");
      String hdrCVar;
      switch (hdr) {
        case "0":
          hdrCVar = "49";
          break;
        case "1":
          hdrCVar = "48";
          break;
        case "2":
          hdrCVar = "4B";
          break;
        case "3":
          hdrCVar = "4A";
          break;
        case "4":
          hdrCVar = "4D";
          break;
        case "5":
          hdrCVar = "4C";
          break;
        case "6":
          hdrCVar = "4F";
          break;
        default:
          return;
      }
      setCVarValue("0B572D3A280C1815100D003E0B181D1C44", hdrCVar);
    }

    /**
     * Both buttons build the same body: the app's versionName, device fields from Build, and
     * buildSettingsSummary(). They differ only in the subject label and the lead sentence.
     * orderid, as typed in showOrderDialog, goes into the subject.
     */
    public void showBugReportDialog(final String orderid) {
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

      dialogBuilder.setTitle(getString(R.string.attention));
      dialogBuilder.setCancelable(false);
      dialogBuilder.setMessage(R.string.reason);
      dialogBuilder.setNeutralButton(R.string.bug, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int i) {
          // infoText first holds versionName and is then replaced by the full block that embeds
          // it. If the package lookup throws, infoText stays null and the body ends in the text
          // "null".
          String infoText = null;
          try {
            infoText = getPackageManager().getPackageInfo(
                getPackageName(), 0).versionName;
            infoText = "\n\n-----------------------------\nPlease don't remove this information\n Device OS: Android \n Device OS version: " +
                Build.VERSION.RELEASE + "\n Device Brand: " + Build.BRAND +
                "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " +
                Build.MANUFACTURER + "\n-----------------------------\n App Version: " +
                infoText + buildSettingsSummary();
          } catch (PackageManager.NameNotFoundException exc) {
            exc.printStackTrace();
          }
          // The mail form goes through a chooser titled by choose_e, with the message/rfc822 type
          // and the support address as EXTRA_EMAIL.
          Intent intent = new Intent(Intent.ACTION_SEND);
          intent.setType("message/rfc822");
          intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@studio.example" });
          intent.putExtra(Intent.EXTRA_SUBJECT,
              "Order ID: " + orderid + " & Bug Report: " + getString(R.string.app_name));
          intent.putExtra(Intent.EXTRA_TEXT,
              "Kindly, Explain the issue you are facing in detail along with screenshot or video of the issue--"
                  + infoText);
          startActivity(Intent.createChooser(intent, getString(R.string.choose_e)));
        }
      });
      dialogBuilder.setNegativeButton(R.string.other, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialogInterface, int i) {
          String infoText = null;
          try {
            infoText = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            infoText = "\n\n-----------------------------\nPlease don't remove this information\n Device OS: Android \n Device OS version: "
                + Build.VERSION.RELEASE
                + "\n Device Brand: "
                + Build.BRAND
                + "\n Device Model: "
                + Build.MODEL
                + "\n Device Manufacturer: "
                + Build.MANUFACTURER
                + "\n-----------------------------\n App Version: "
                + infoText + buildSettingsSummary();
          } catch (PackageManager.NameNotFoundException exc) {
            exc.printStackTrace();
          }
          Intent intent = new Intent(Intent.ACTION_SEND);
          intent.setType("message/rfc822");
          intent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@studio.example" });
          intent.putExtra(Intent.EXTRA_SUBJECT,
              "Order ID: " + orderid + " & Other: " + getString(R.string.app_name));
          intent.putExtra(Intent.EXTRA_TEXT,
              "Kindly, Explain the issue you are facing in detail along with screenshot or video of the issue. "
                  + infoText);
          startActivity(Intent.createChooser(intent, getString(R.string.choose_e)));
        }
      });
      dialogBuilder.create().show();
    }

    /**
     * Writes the single MSAA toggle entry from kMsaa and only runs when kexp is on.
     * applyAntiAliasing writes the level entries and sets the related toggles on its own.
     */
    public void applyMsaaSetting() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      boolean msaaEnabled = sharedPref.getBoolean(getString(R.string.kMsaa), false);
      String msaaCVar = msaaEnabled ? "49" : "48";
      setCVarValue("0B57292C3B3E353D2B44", msaaCVar);
    }

    /**
     * With kMsaa on, six writes happen: two fixed "48" entries, two from kMsaalvl, one from
     * kfxaalvl and one from kAflvl. With it off, five of those entries get fixed values and the
     * entry fed by anisoLevel keeps whatever it had.
     */
    public void applyAntiAliasing() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      boolean msaaEnabled = sharedPref.getBoolean(getString(R.string.kMsaa), false);
      String msaaLevel = sharedPref.getString(getString(R.string.kMsaalvl), "1");
      String anisoLevel = sharedPref.getString(getString(R.string.kAflvl), "1");
      String fxaaLevel = sharedPref.getString(getString(R.string.kfxaalvl), "1");
      if (msaaEnabled) {
        setCVarValue("0B572C0A1C0B342A38382A1C0D0D10171E44", "48");
        String msaaLevelCVar;
        // Any value other than "2" or "3" falls to the default, so an unset preference still
        // writes a value. Example: kMsaalvl "3" writes "4D5749" to both entries below.
        switch (msaaLevel) {
          case "2":
            msaaLevelCVar = "4B5749";
            break;
          case "3":
            msaaLevelCVar = "4D5749";
            break;
          default:
            msaaLevelCVar = "485749";
            break;
        }
        setCVarValue("0B5734161B10151C342A383844", msaaLevelCVar);
        setCVarValue("0B57342A38383A160C170D44", msaaLevelCVar);
        String fxaaCVar;
        // Here "1" and "2" have explicit values, and any other value, including "3", takes the
        // default "4A5749".
        switch (fxaaLevel) {
          case "1":
            fxaaCVar = "485749";
            break;
          case "2":
            fxaaCVar = "4B5749";
            break;
          default:
            fxaaCVar = "4A5749";
            break;
        }
        setCVarValue("0B573D1C1F180C150D3F1C180D0C0B1C5738170D10381510180A10171E44",
            fxaaCVar);
        String anisoCVar;
        // kAflvl "4" gives "41", "2" gives "4B" and "3" gives "4D". "1" or any unlisted value
        // gives "48".
        switch (anisoLevel) {
          case "2":
            anisoCVar = "4B";
            break;
          case "3":
            anisoCVar = "4D";
            break;
          case "4":
            anisoCVar = "41";
            break;
          default:
            anisoCVar = "48";
            break;
        }
        setCVarValue("0B573418013817100A160D0B16090044", anisoCVar);
        setCVarValue("0B57292C3B3E342A38382A0C0909160B0D44", "48");
      } else {
        setCVarValue("0B572C0A1C0B342A38382A1C0D0D10171E44", "49");
        setCVarValue("0B573D1C1F180C150D3F1C180D0C0B1C5738170D10381510180A10171E44", "495749");
        setCVarValue("0B5734161B10151C342A383844", "485749");
        setCVarValue("0B57342A38383A160C170D44", "4D5749");
        setCVarValue("0B57292C3B3E342A38382A0C0909160B0D44", "49");
      }
    }

    /**
     * Unlike the CVar setters, this replaces the whole UI save with a bundled asset, so any other
     * content of that file is overwritten on every apply.
     */
    public void applySoundSetting() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      boolean sound = sharedPref.getBoolean(getString(R.string.ksound), false);
      String soundUi = sound ? "son" : "soff";
      copyAssetToUi(soundUi);
    }

    /**
     * Runs once, on first launch from onCreate. It makes appData/<package> for all six variants
     * and copies each variant's root-path UserCustom and active save into it. Nothing else in this
     * class writes those two files there, so backupSaves later puts back the files as they were
     * when this ran.
     */
    public void ensureUserDirectories() {
      CacheCleaner cacheCleaner = new CacheCleaner(getApplicationContext());
      String c = cacheCleaner.getRootPath();
      String path = c
          + getString(R.string.appData)
          + File.separator
          + getString(R.string.globalPackage);
      String path1 = c
          + getString(R.string.appData)
          + File.separator
          + getString(R.string.chinaPackage);
      String path2 = c
          + getString(R.string.appData)
          + File.separator
          + getString(R.string.koreanPackage);
      String path3 = c
          + getString(R.string.appData)
          + File.separator
          + getString(R.string.globalbetaPackage);
      String path4 = c
          + getString(R.string.appData)
          + File.separator
          + getString(R.string.vnPackage);
      String path5 = c
          + getString(R.string.appData)
          + File.separator
          + getString(R.string.tawianPackage);

      // The folders are created with File.separator while later paths use "/"; both are the same
      // separator on Android.
      cacheCleaner.createDirectory(path);
      cacheCleaner.createDirectory(path1);
      cacheCleaner.createDirectory(path2);
      cacheCleaner.createDirectory(path3);
      cacheCleaner.createDirectory(path4);
      cacheCleaner.createDirectory(path5);

      String u = getString(R.string.userCustom);
      String a = getString(R.string.activeSave);
      String path6 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.globalPackage)
          + "/";

      String path7 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.chinaPackage)
          + "/";

      String path8 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.koreanPackage)
          + "/";

      String path9 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.globalbetaPackage)
          + "/";

      String path10 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.vnPackage)
          + "/";

      String path11 = cacheCleaner.getRootPath()
          + getString(R.string.appData)
          + "/"
          + getString(R.string.tawianPackage)
          + "/";

      String g = cacheCleaner.getRootPath() + getString(R.string.gUsercustom);
      String ga = cacheCleaner.getRootPath() + getString(R.string.gActivesave);
      String cn = cacheCleaner.getRootPath() + getString(R.string.cUsercustom);
      String ca = cacheCleaner.getRootPath() + getString(R.string.cActivesave);
      String k = cacheCleaner.getRootPath() + getString(R.string.kUsercustom);
      String ka = cacheCleaner.getRootPath() + getString(R.string.kActivesave);
      String gb = cacheCleaner.getRootPath() + getString(R.string.gbUsercustom);
      String gba = cacheCleaner.getRootPath() + getString(R.string.gbActivesave);
      String v = cacheCleaner.getRootPath() + getString(R.string.vUsercustom);
      String va = cacheCleaner.getRootPath() + getString(R.string.vActivesave);
      String t = cacheCleaner.getRootPath() + getString(R.string.tUsercustom);
      String ta = cacheCleaner.getRootPath() + getString(R.string.tActivesave);

      cacheCleaner.copyFile(g, path6 + u);
      cacheCleaner.copyFile(ga, path6 + a);
      cacheCleaner.copyFile(cn, path7 + u);
      cacheCleaner.copyFile(ca, path7 + a);
      cacheCleaner.copyFile(k, path8 + u);
      cacheCleaner.copyFile(ka, path8 + a);
      cacheCleaner.copyFile(gb, path9 + u);
      cacheCleaner.copyFile(gba, path9 + a);
      cacheCleaner.copyFile(v, path10 + u);
      cacheCleaner.copyFile(va, path10 + a);
      cacheCleaner.copyFile(t, path11 + u);
      cacheCleaner.copyFile(ta, path11 + a);
    }

    /**
     * kColorformat "1" and "2" have explicit values. The default "4" and any other value,
     * including "3", write "495749".
     */
    public void applyColorFormat() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String colorformat = sharedPref.getString(getString(R.string.kColorformat), "4");
      String colorformatCVar;
      switch (colorformat) {
        case "1":
          colorformatCVar = "485749";
          break;
        case "2":
          colorformatCVar = "4B5749";
          break;
        default:
          colorformatCVar = "495749";
          break;
      }
      setCVarValue("0B5734161B10151C572A1A1C171C3A1615160B3F160B14180D44", colorformatCVar);
    }

    /**
     * PreferenceActivity asks this before it creates a fragment named in an intent extra. Only the
     * two named classes are accepted, and any other name is refused.
     */
    @Override public boolean isValidFragment(String fragmentName) {
      return PreferenceFragment.class.getName().equals(fragmentName)
          ||
          SettingsFragment.class.getName().equals(fragmentName);
    }

    /**
     * kdetailmode defaults to true here. With it on and kdetailmodep "1" or "2", the matching
     * value is written and the method returns. Every other case, whether the mode is off or the
     * profile is unlisted, reaches the final write of "49". Example: mode on with profile "3"
     * writes "49".
     */
    public void applyDetailMode() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      boolean detailmode = sharedPref.getBoolean(getString(R.string.kdetailmode), true);
      String detailmodep = sharedPref.getString(getString(R.string.kdetailmodep), "1");
      if (detailmode) {

        switch (detailmodep) {
          case "1":
            setCVarValue("0B573D1C0D18101534161D1C44", "48");
            return;
          case "2":
            setCVarValue("0B573D1C0D18101534161D1C44", "4B");
            return;
        }
      }
      setCVarValue("0B573D1C0D18101534161D1C44", "49");
    }

    /**
     * Stops background processes of every installed app that lacks FLAG_SYSTEM, then reports how
     * far available memory has risen above baseMemory. The Run button calls it when kBoost is on,
     * before the game is launched.
     */
    public void boostMemory() {
      Toast.makeText(this, "Please wait....", Toast.LENGTH_LONG).show();
      try {
        final ActivityManager activityManager =
            (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        final List<ApplicationInfo> packages =
            getPackageManager().getInstalledApplications(0);

        for (ApplicationInfo packageInfo : packages) {
          // Apps with the FLAG_SYSTEM bit are skipped, whatever other flags they carry.
          if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            continue;
          }
          activityManager.killBackgroundProcesses(packageInfo.packageName);
        }

        // freedRam stays 0 when memory has fallen, so the toast never shows a negative figure.
        // Example: baseMemory 1500 with 1720 now reports 220 MB, while 1500 with 1400 reports 0.
        long curmem = baseMemory;
        long newmem = getAvailableMemoryMb();
        long freedRam = 0;

        if (newmem > curmem) {
          freedRam = newmem - curmem;
        }

        Toast.makeText(this, freedRam + " MB memory boosted", Toast.LENGTH_LONG).show();
      } catch (Exception exc) {
        exc.printStackTrace();
      }
    }

    /**
     * Picks a block of device-profile entries by kGpu and inserts it under "[UserCustom
     * DeviceProfile]" with replaceCVarBlock, unless a marker entry is already in the file. Before
     * any insert, ensureSaveDirectories copies each variant's UserCustom out to its gpu folder and
     * restoreSaves copies it back.
     */
    public void applyGameProfile() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String gpu = sharedPref.getString(getString(R.string.kGpu), "1");
      try {
        FileInputStream fin = new FileInputStream(getUserCustomSavePath());
        byte[] buffer = new byte[fin.available()];
        fin.read(buffer);
        String text = new String(buffer);
        // The two markers are the first entries that cases "1"/"2" and "3" insert. The
        // non-short-circuit & still evaluates both, and if either is found the first
        // ensureSaveDirectories call is skipped.
        boolean containsDefaultCVars1 = text.contains(
            "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526382B34260A11181D1C0B261F0B18141C1B0C1F1F1C0B261F1C0D1A11261D1C090D11260A0D1C171A1015");
        boolean containsDefaultCVars2 = text.contains(
            "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526363C2A261D1C090D11260D1C010D0C0B1C");
        if (!containsDefaultCVars1 & !containsDefaultCVars2) {
          ensureSaveDirectories();
        }
        fin.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      // This call runs in every case, so the gpu-folder copies are always refreshed before the
      // switch, and restoreSaves in each case copies back the file as it stands at this point.
      ensureSaveDirectories();
      // A kGpu value outside "1" to "13" matches no case, so only the copy steps above run and
      // nothing is inserted.
      switch (gpu) {
        // Case "1" has no break and falls into "2". restoreSaves therefore runs twice, and "1"
        // gets the same block as "2".
        case "1":
          restoreSaves(this);
          // falls through
        case "2":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars1 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526382B34260A11181D1C0B261F0B18141C1B0C1F1F1C0B261F1C0D1A11261D1C090D11260A0D1C171A1015");
            // The marker is exactly the entry this insert adds, so a second apply with the same
            // choice finds it and adds no second copy.
            if (!containsDefaultCVars1) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526382B34260A11181D1C0B261F0B18141C1B0C1F1F1C0B261F1C0D1A11261D1C090D11260A0D1C171A1015");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "3":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526363C2A261D1C090D11260D1C010D0C0B1C");
            if (!containsDefaultCVars2) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526363C2A261D1C090D11260D1C010D0C0B1C");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "4":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            // This shorter marker is the common start of the first entry that each of cases 1 to 8
            // inserts. In cases 4 to 12, any one of those blocks already in the file stops the
            // insert, not only the block of the current case.
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263");
            if (!containsDefaultCVars2) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263C212D260A11181D1C0B261F0B18141C1B0C1F1F1C0B261F1C0D1A11");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "5":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263");
            if (!containsDefaultCVars2) {
              // A replacement with two "\n+CVars=" parts inserts two lines in one call, both under
              // the header and in the order given.
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526363C2A261A1614090B1C0A0A1C1D263C2D3A48262B3E3B41260D1C010D0C0B1C\n+CVars=3E3526363C2A261A1614090B1C0A0A1C1D263C2D3A48262B3E3B41260D1C010D0C0B1C");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "6":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263");
            if (!containsDefaultCVars2) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263C212D260D1C010D0C0B1C261A1614090B1C0A0A101617260A4A0D1A\n+CVars=3E35263C212D260D1C010D0C0B1C261A1614090B1C0A0A101617260A4A0D1A");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "7":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263");
            if (!containsDefaultCVars2) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263C212D260D1C010D0C0B1C261A1614090B1C0A0A101617261D010D48\n+CVars=3E35263C212D260D1C010D0C0B1C261A1614090B1C0A0A101617261D010D48");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "8":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263");
            if (!containsDefaultCVars2) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263C212D260A11181D160E260A181409151C0B0A");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "9":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263");
            if (!containsDefaultCVars2) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=3E352638343D261A1614090B1C0A0A1C1D26382D3A260D1C010D0C0B1C");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "10":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263");
            if (!containsDefaultCVars2) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=3E352638343D26090B161E0B1814261B1017180B00");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "11":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263");
            if (!containsDefaultCVars2) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=3E352638343D260D1C010D0C0B1C261A1614090B1C0A0A101617260A4A0D1A");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "12":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263");
            if (!containsDefaultCVars2) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=3E3526372F261D1C090D11261716171510171C180B");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "13":
          restoreSaves(this);
          try {
            FileInputStream fin = new FileInputStream(getUserCustomSavePath());
            byte[] buffer = new byte[fin.available()];
            fin.read(buffer);
            String text = new String(buffer);
            boolean containsDefaultCVars1 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526382B34260A11181D1C0B261F0B18141C1B0C1F1F1C0B261F1C0D1A11261D1C090D11260A0D1C171A1015");
            boolean containsDefaultCVars2 = text.contains(
                "0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526363C2A261D1C090D11260D1C010D0C0B1C");
            // Case 13 inserts the 14 entries that cases 1 to 12 insert, all at once. It does this
            // only when neither of the two long markers is found, and its first two entries are
            // exactly those markers.
            if (!containsDefaultCVars1 & !containsDefaultCVars2) {
              replaceCVarBlock("[UserCustom DeviceProfile]",
                  "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526382B34260A11181D1C0B261F0B18141C1B0C1F1F1C0B261F1C0D1A11261D1C090D11260A0D1C171A1015"
                      + "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526363C2A261D1C090D11260D1C010D0C0B1C"
                      + "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263C212D260A11181D1C0B261F0B18141C1B0C1F1F1C0B261F1C0D1A11"
                      + "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E3526363C2A261A1614090B1C0A0A1C1D263C2D3A48262B3E3B41260D1C010D0C0B1C"
                      + "\n+CVars=3E3526363C2A261A1614090B1C0A0A1C1D263C2D3A48262B3E3B41260D1C010D0C0B1C"
                      + "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263C212D260D1C010D0C0B1C261A1614090B1C0A0A101617260A4A0D1A"
                      + "\n+CVars=3E35263C212D260D1C010D0C0B1C261A1614090B1C0A0A101617260A4A0D1A"
                      + "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263C212D260D1C010D0C0B1C261A1614090B1C0A0A101617261D010D48"
                      + "\n+CVars=3E35263C212D260D1C010D0C0B1C261A1614090B1C0A0A101617261D010D48"
                      + "\n+CVars=0B5736091C173E35572A0D0B10093C010D1C170A1016170A443E35263C212D260A11181D160E260A181409151C0B0A"
                      + "\n+CVars=3E352638343D261A1614090B1C0A0A1C1D26382D3A260D1C010D0C0B1C"
                      + "\n+CVars=3E352638343D26090B161E0B1814261B1017180B00"
                      + "\n+CVars=3E352638343D260D1C010D0C0B1C261A1614090B1C0A0A101617260A4A0D1A"
                      + "\n+CVars=3E3526372F261D1C090D11261716171510171C180B");
            }
            fin.close();
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    }

    public final void readVersionName() {
      try {
        String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
      } catch (PackageManager.NameNotFoundException e) {
        e.printStackTrace();
      }
    }

    /**
     * Reads MemoryInfo.availMem and divides by 1,048,576 (2^20), so the result is whole MB rounded
     * down. Example: 3,221,225,472 bytes gives 3072. Any failure returns 0.
     */
    public final long getAvailableMemoryMb() {
      try {
        final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(
            memoryInfo);
        return memoryInfo.availMem / 1048576L;
      } catch (Exception ex) {
        return 0;
      }
    }

    /**
     * Turns each stored preference into a label for the bug-report body, reading the same keys the
     * apply methods use. Most switches have no default, so an unlisted stored value is shown as
     * its raw text. Boolean keys become Enabled or Disabled.
     */
    public String buildSettingsSummary() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      // The default "4" gets the global label, as does "6". "1" has no case and is printed as "1".
      String version = sharedPref.getString(getString(R.string.kVersion), "4");
      switch (version) {
        case "5":
          version = "Global 0.14.5x beta";
          break;
        case "2":
          version = "China 1.2.10x";
          break;
        case "7":
        case "3":
          version = "Korean  0.14.0x";
          break;
        case "4":
        case "6":
          version = "Global  0.14.0x";
          break;
        case "8":
          version = "Vietnam  0.14.0x";
          break;
        case "9":
          version = "Tawian  0.14.0x";
          break;
      }
      // These are labels only. "1" and "7" share one label here, while applyResolution writes
      // different values for them.
      String res = sharedPref.getString(getString(R.string.kResolution), "1");

      switch (res) {
        case "1":
        case "7":
          res = "960x540 (qHD)";
          break;
        case "2":
          res = "1280x720 (HD)";
          break;
        case "3":
          res = "1600x900 (HD+)";
          break;
        case "4":
          res = "1920x1080 (FHD)";
          break;
        case "5":
          res = "2560x1440 (WQHD)(For Tablet)";
          break;
        case "6":
          res = "1440x810(810p)";
          break;
        case "10":
          res = "640X480: VGA";
          break;
        case "11":
          res = "768\u00d7480: WVGA";
          break;
        case "12":
          res = "800x600: SVGA";
          break;
      }
      String gfx = sharedPref.getString(getString(R.string.kGraphics), "1");

      switch (gfx) {
        case "1":
          gfx = "Smooth";
          break;
        case "2":
          gfx = "Balanced";
          break;
        case "3":
          gfx = "HD";
          break;
        case "4":
          gfx = "HDR";
          break;
      }
      String style = sharedPref.getString(getString(R.string.kStyle), "1");

      switch (style) {
        case "1":
          style = "Classic";
          break;
        case "2":
          style = "Colorful";
          break;
        case "3":
          style = "Realistic";
          break;
        case "4":
          style = "Soft";
          break;
        case "5":
          style = "Film";
          break;
      }
      String fps = sharedPref.getString(getString(R.string.kFps), "1");

      switch (fps) {
        case "1":
          fps = "Low";
          break;
        case "2":
          fps = "Medium";
          break;
        case "3":
          fps = "High";
          break;
        case "4":
          fps = "Ultra";
          break;
        case "5":
          fps = "Extreme ";
          break;
        case "6":
          fps = "Extreme 120 Experimental";
          break;
      }
      boolean shadow = sharedPref.getBoolean(getString(R.string.kShadow), true);
      String shadow1 = "";
      if (shadow) {
        shadow1 = "Enabled";
      } else {
        shadow1 = "Disabled";
      }
      String shadowl = sharedPref.getString(getString(R.string.kShadowlvl), "1");

      switch (shadowl) {
        case "1":
          shadowl = "Low";
          break;
        case "2":
          shadowl = "Medium";
          break;
        case "3":
          shadowl = "High";
          break;
      }
      String shadowr = sharedPref.getString(getString(R.string.kShadowres), "4");

      switch (shadowr) {
        case "1":
          shadowr = "128";
          break;
        case "2":
          shadowr = "256";
          break;
        case "3":
          shadowr = "512";
          break;
        case "4":
          shadowr = "1024";
          break;
        case "5":
          shadowr = "2048";
          break;
      }
      String shadowd = sharedPref.getString(getString(R.string.key_ShadDis), "1");

      switch (shadowd) {
        case "1":
          shadowd = "Low";
          break;
        case "2":
          shadowd = "Medium";
          break;
        case "3":
          shadowd = "High";
          break;
      }
      boolean msaa = sharedPref.getBoolean(getString(R.string.kMsaa), false);
      String msaa1 = "";
      if (msaa) {
        msaa1 = "Enabled";
      } else {
        msaa1 = "Disabled";
      }
      String msaal = sharedPref.getString(getString(R.string.kMsaalvl), "1");

      switch (msaal) {
        case "1":
          msaal = "1x";
          break;
        case "2":
          msaal = "2x";
          break;
        case "3":
          msaal = "4x";
          break;
      }
      String faal = sharedPref.getString(getString(R.string.kfxaalvl), "1");

      switch (faal) {
        case "1":
          faal = "1x";
          break;
        case "2":
          faal = "2x";
          break;
        case "3":
          faal = "3x";
          break;
      }
      String al = sharedPref.getString(getString(R.string.kAflvl), "1");

      switch (al) {
        case "1":
          al = "1x";
          break;
        case "2":
          al = "2x";
          break;
        case "3":
          al = "4x";
          break;
        case "4":
          al = "8x";
          break;
      }

      String gr = sharedPref.getString(getString(R.string.kGraphren), "2");

      switch (gr) {
        case "1":
          gr = "Low (No shadow)";
          break;
        case "2":
          gr = "Medium";
          break;
        case "3":
          gr = "High";
          break;
      }
      String colorformat = sharedPref.getString(getString(R.string.kColorformat), "2");

      switch (colorformat) {
        case "1":
          colorformat = "Default";
          break;
        case "2":
          colorformat = "32 Bit";
          break;
        case "3":
          colorformat = "64 Bit";
          break;
      }
      boolean lightMode = sharedPref.getBoolean(getString(R.string.kLightMode), false);
      String lightMode1 = "";
      if (lightMode) {
        lightMode1 = "Enabled";
      } else {
        lightMode1 = "Disabled";
      }
      String lightl = sharedPref.getString(getString(R.string.kLightLevel), "2");

      switch (lightl) {
        case "1":
          lightl = "Low";
          break;
        case "2":
          lightl = "Medium";
          break;
        case "3":
          lightl = "High";
          break;
      }
      boolean fixedfps = sharedPref.getBoolean(getString(R.string.key_fFPS), false);
      String fixedfps1 = "";
      if (fixedfps) {
        fixedfps1 = "Enabled";
      } else {
        fixedfps1 = "Disabled";
      }
      boolean detail = sharedPref.getBoolean(getString(R.string.kdetailmode), false);
      String detail1 = "";
      if (detail) {
        detail1 = "Enabled";
      } else {
        detail1 = "Disabled";
      }
      // "2" keeps the preset "High", "1" becomes "Low", and any other value is shown raw through
      // the default branch.
      String dp = sharedPref.getString(getString(R.string.kdetailmodep), "1");
      String dp1 = "High";
      switch (dp) {
        case "1":
          dp1 = "Low";
          break;
        case "2":
          break;
        default:
          dp1 = dp;
          break;
      }
      boolean zerolag = sharedPref.getBoolean(getString(R.string.kZerolag), false);
      String zerolag1 = "";
      if (zerolag) {
        zerolag1 = "Enabled";
      } else {
        zerolag1 = "Disabled";
      }
      String graph1 = sharedPref.getString(getString(R.string.kGraphprof), "1");
      switch (graph1) {
        case "1":
          graph1 = "Smooth: For 1\u20131.5GB Ram and below";
          break;
        case "2":
          graph1 = "Balanced: For 2\u20133GB Ram and below";
          break;
        case "3":
          graph1 = "HD: For 4\u20135GB Ram and above";
          break;
        case "4":
          graph1 = "HDR: For 6\u20138GB Ram and above";
          break;
        case "5":
          graph1 = "Smooth with optimal FPS";
          break;
        case "6":
          graph1 = "Balanced with optimal FPS";
          break;
        case "7":
          graph1 = "HD with optimal FPS";
          break;
        case "8":
          graph1 = "HDR with optimal FPS";
          break;
        case "9":
          graph1 = "Smooth with Max FPS";
          break;
        case "10":
          graph1 = "Balanced with Max FPS";
          break;
        case "11":
          graph1 = "HD with Max FPS";
          break;
        case "12":
          graph1 = "HDR with Max FPS";
          break;
      }
      boolean potato = sharedPref.getBoolean(getString(R.string.kPotato), false);
      String potato1 = "";
      if (potato) {
        potato1 = "Enabled";
      } else {
        potato1 = "Disabled";
      }
      String api1 = sharedPref.getString(getString(R.string.kApi), "1");
      switch (api1) {
        case "1":
          api1 = "OpenGL 2.0";
          break;
        case "2":
          api1 = "OpenGL 3.1+";
          break;
        case "3":
          api1 = "Vulkan";
          break;
      }
      String gpu = sharedPref.getString(getString(R.string.kGpu), "1");
      String gpu1 = "";
      // Unlike most switches, this one has a default: "1" is Default, "7" is Apply All, and
      // anything else is Other.
      switch (gpu) {
        case "1":
          gpu1 = "Default";
          break;
        case "7":
          gpu1 = "Apply All";
          break;
        default:
          gpu1 = "Other";
          break;
      }
      boolean boost = sharedPref.getBoolean(getString(R.string.kBoost), false);
      String boost1 = "";
      if (boost) {
        boost1 = "Enabled";
      } else {
        boost1 = "Disabled";
      }
      boolean exp = sharedPref.getBoolean(getString(R.string.kexp), false);
      String exp1 = "";
      if (exp) {
        exp1 = "Enabled";
      } else {
        exp1 = "Disabled";
      }

      StringBuilder sb = new StringBuilder();
      // Labels are appended in a fixed order under four section headings and end with an END line.
      // showBugReportDialog appends this text after the device block.
      sb.append("\n====General===== \n Game variant: ")
          .append(version)
          .append("\n Resolution: ")
          .append(res)
          .append("\n====Basic Graphics Setting===== \n Graphics: ")
          .append(gfx)
          .append("\n FPS: ")
          .append(fps)
          .append("\n Style: ")
          .append(style)
          .append("\n Shadow: ")
          .append(shadow1)
          .append("\n Shadow Quality: ")
          .append(shadowl)
          .append("\n Shadow Resolution: ")
          .append(shadowr)
          .append("\n Shadow Distance: ")
          .append(shadowd)
          .append("\n MSAA: ")
          .append(msaa1)
          .append("\n MSAA Level: ")
          .append(msaal)
          .append("\n FXAA Level: ")
          .append(faal)
          .append("\n Anisotropy Level: ")
          .append(al)
          .append("\n====Miscellaneous Setting===== \n Graphics Rendering Level: ")
          .append(gr)
          .append("\n Detail Mode: ")
          .append(detail1)
          .append("\n Detail Mode Profile: ")
          .append(dp1)
          .append("\n Color Rendering Level: ")
          .append(colorformat)
          .append("\n Light Effects: ")
          .append(lightMode1)
          .append("\n Light Effects Profile: ")
          .append(lightl)
          .append("\n Save my layout & Sensitivity setting: ")
          .append(fixedfps1)
          .append("\n====Advance Setting===== \n Zero Lag: ")
          .append(zerolag1)
          .append("\n Graphics Profile: ")
          .append(graph1)
          .append("\n Potato mode: ")
          .append(potato1)
          .append("\n Hardware-Acclerated: ")
          .append(api1)
          .append("\n GPU Optimization: ")
          .append(gpu1)
          .append("\n Memory Boost: ")
          .append(boost1)
          .append("\n Experimental Settings: ")
          .append(exp1)
          .append("\n------------END---------------\n");
      return sb.toString();
    }

    /**
     * Shows SettingsFragment, records baseMemory, runs the rate counter, handles the first-launch
     * copies and the what's-new dialog, then sets up the update callback.
     */
    @Override public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      ActionBar actionBar = getSupportActionBar();
      if (actionBar != null) {
        actionBar.setDisplayHomeAsUpEnabled(false);
      }
      // replace on android.R.id.content makes the fragment the screen's whole content, and a
      // recreated activity replaces the old fragment instead of adding a second one.
      getFragmentManager().beginTransaction()
          .replace(android.R.id.content, new SettingsFragment())
          .commit();
      // Read before anything else starts, so every later boostMemory comparison measures from this
      // point.
      baseMemory = getAvailableMemoryMb();
      showRateDialog(this);
      appPrefs = new AppLaunchTracker(this, 12);
      // The IsFirstTimeLaunchs flag is cleared right after the copies, so ensureUserDirectories
      // runs on the first start only.
      if (appPrefs.prefs.getBoolean("IsFirstTimeLaunchs", true)) {
        ensureUserDirectories();
        appPrefs.editor.putBoolean("IsFirstTimeLaunchs", false).apply();
      }

      // Shown whenever IsWhatsNews1 reads true. Nothing in this method clears that flag; the OK
      // button hands a second tracker to WhatsNewDialogListener.
      if (appPrefs.prefs.getBoolean("IsWhatsNews1", true)) {
        AlertDialog.Builder dialogBuilderx = new AlertDialog.Builder(this);
        final AppLaunchTracker whatsNewPrefs = new AppLaunchTracker(this, 12);
        dialogBuilderx.setTitle(getString(R.string.chlog));
        dialogBuilderx.setCancelable(false);
        dialogBuilderx.setMessage(R.string.whatsnew1);
        dialogBuilderx.setPositiveButton(getString(R.string.ok), new WhatsNewDialogListener(whatsNewPrefs));
        dialogBuilderx.create().show();
      }
      readVersionName();
      Log.d("Latest Version", "");
      // The instance gets the JSON constant, the R.string.url text and the callback below, and
      // then a() is called. onResume repeats the same setup, and onResume always follows onCreate,
      // so a() is called twice on a fresh start.
      c.b.a.a.a_2 appUpdaterx = new c.b.a.a.a_2(this);
      appUpdaterx.d = b_2.JSON;
      appUpdaterx.e = getString(R.string.url);
      appUpdaterx.b = new c.b.a.a.a_2.c_2() {
        @Override public void a(c.b.a.a.e.a_2 error) {
          Log.d("AppUpdater Error", "Something went wrong");
        }

        // On a true flag, ISUPDATE and UPDATEURL are stored through appPrefs, each put applied on
        // its own, and the update dialog opens with update.d's text as its link. A false flag only
        // logs.
        @Override public void a(c.b.a.a.g.a_2 update, Boolean isUpdateAvailable) {
          Log.d("Latest Version", update.a);
          Log.d("Latest Version Code", "" + update.b);
          Log.d("Release notes", "" + update.c);
          Log.d("URL", "" + update.d);
          Log.d("Is update available?", Boolean.toString(isUpdateAvailable));
          if (isUpdateAvailable) {

            appPrefs.editor.putBoolean("ISUPDATE", true);
            appPrefs.editor.apply();
            appPrefs.editor.putString("UPDATEURL", update.d.toString());
            appPrefs.editor.apply();

            showUpdateDialog(MainActivity.this, update.d.toString());
          }
        }
      };
      appUpdaterx.a();
    }

    @Override public boolean onCreateOptionsMenu(Menu menu) {
      // Inflates mymenu. onOptionsItemSelected matches its items by id.
      getMenuInflater().inflate(R.menu.mymenu, menu);
      return super.onCreateOptionsMenu(menu);
    }

    /**
     * Two panes are used only on extra-large screens. The mask picks the size bits out of
     * screenLayout before the comparison.
     */
    @Override public boolean onIsMultiPane() {
      return (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
          >= Configuration.SCREENLAYOUT_SIZE_XLARGE;
    }

    /**
     * Each menu item is checked with its own if, not an else-if chain, and every path still
     * returns the result of super.onOptionsItemSelected.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
      int itemId = item.getItemId();
      final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      boolean zerolag = sharedPref.getBoolean(getString(R.string.kZerolag), false);
      String version = sharedPref.getString(getString(R.string.kVersion), "4");
      sharedPref.getBoolean(getString(R.string.kMsaa), false);
      final Boolean experimental = sharedPref.getBoolean(getString(R.string.kexp), false);
      sharedPref.getString(getString(R.string.kFps), "1");
      sharedPref.getString(getString(R.string.kGraphics), "1");
      sharedPref.getString(getString(R.string.kGraphprof), "1");
      // Apply sequence: stop the selected game's background processes, set the paths, rewrite the
      // save along one of two paths, copy the log, then offer to launch.
      if (itemId == R.id.apply) {
        try {
          // Runs before the variant check, so the selected game's background processes are stopped
          // even when the warning below ends the apply.
          killBackgroundApps();

          switch (version) {
            // kVersion "1", "3" and "4", the last being the default, only get the mismatch
            // warning. Nothing is written and nothing is launched.
            case "3":
            case "1":
            case "4":
              AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
              dialogBuilder.setTitle(getString(R.string.attention));
              dialogBuilder.setCancelable(false);
              dialogBuilder.setMessage(getString(R.string.mismatchWarning));
              dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              });
              dialogBuilder.create().show();
              break;
            default:
              // Zero-lag path: applyProfileSettings rewrites the top section and its FPS entries.
              // The FPS, shadow, anti-aliasing, detail, rendering, light and color steps of the
              // other path are skipped.
              if (zerolag) {
                // Must come first in both paths, because every later step builds its file paths
                // from the suffixes set here.
                loadVersionPaths();

                // It writes through writeBackupSection, which drops any earlier line edits above
                // the backup header, so it has to run before the per-entry setters.
                applyProfileSettings();
                // kexp gates the two experimental setters on both paths; with it off, the MSAA
                // toggle and HDR entries are left alone.
                if (experimental) {
                  applyMsaaSetting();
                  applyHdrSetting();
                }
                applyResolution();

                applyStyleSetting();
                applyPerformanceSettings();
                applyGameProfile();
                applySoundSetting();
                applySwiftSetting();
              } else {
                loadVersionPaths();

                // Same role as applyProfileSettings on the zero-lag path. An unknown kGraphics
                // value writes nothing and leaves the old top section in place.
                applyGraphicsProfile();
                if (experimental) {
                  applyMsaaSetting();
                  applyHdrSetting();
                }
                applyResolution();
                applyFpsSetting();
                applyStyleSetting();
                applyShadowSettings();
                applyAntiAliasing();
                applyDetailMode();
                applyGraphicsRendering();
                applyPerformanceSettings();
                applyLightMode();
                applyColorFormat();
                applyGameProfile();
                applySoundSetting();
                applySwiftSetting();
              }
              // Overwrites the variant's log file, at the path set by loadVersionPaths, with the
              // bundled game.log.
              copyGameLog();

              AlertDialog.Builder dialogBuilderx = new AlertDialog.Builder(this);
              dialogBuilderx.setTitle(R.string.tapply);
              dialogBuilderx.setCancelable(false);
              dialogBuilderx.setMessage(R.string.gamerGltool);

              dialogBuilderx.setPositiveButton(R.string.run, new DialogInterface.OnClickListener() {
                @Override public void onClick(DialogInterface dialog, int which) {
                  // The memory boost runs before the launch, so its toast appears as the game
                  // starts.
                  boolean bmem = sharedPref.getBoolean(getString(R.string.kBoost), false);

                  if (bmem) {
                    boostMemory();
                  }
                  // This mapping differs from killBackgroundApps: "1", "4" and "6" are named for
                  // the global package, and any unlisted value gets no intent and the general
                  // warning.
                  String version = sharedPref.getString(getString(R.string.kVersion), "4");
                  if (experimental) {
                    Toast.makeText(MainActivity.this,
                        "Note: Experimental settings are enabled. If setting is not applied then please disable experimental settings and apply settings again",
                        Toast.LENGTH_LONG).show();
                  }
                  Intent launchIntent;
                  int mismatchMessage;
                  switch (version) {
                    case "1":
                    case "4":
                    case "6":
                      launchIntent = getPackageManager().getLaunchIntentForPackage(
                          getString(R.string.globalPackage));
                      mismatchMessage = R.string.variantMismatchg;
                      break;
                    case "2":
                      launchIntent = getPackageManager().getLaunchIntentForPackage(
                          getString(R.string.chinaPackage));
                      mismatchMessage = R.string.variantMismatchc;
                      break;
                    case "3":
                    case "7":
                      launchIntent = getPackageManager().getLaunchIntentForPackage(
                          getString(R.string.koreanPackage));
                      mismatchMessage = R.string.variantMismatchk;
                      break;
                    case "5":
                      launchIntent = getPackageManager().getLaunchIntentForPackage(
                          getString(R.string.globalbetaPackage));
                      mismatchMessage = R.string.variantMismatchgb;
                      break;
                    case "8":
                      launchIntent = getPackageManager().getLaunchIntentForPackage(
                          getString(R.string.vnPackage));
                      mismatchMessage = R.string.variantMismatchv;
                      break;
                    case "9":
                      launchIntent = getPackageManager().getLaunchIntentForPackage(
                          getString(R.string.tawianPackage));
                      mismatchMessage = R.string.variantMismatcht;
                      break;
                    default:
                      launchIntent = null;
                      mismatchMessage = R.string.mismatchWarning;
                      break;
                  }
                  // A null intent, from an unlisted variant or a package that is not installed,
                  // shows the variant-specific message instead of launching.
                  if (launchIntent == null) {
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    dialogBuilder.setTitle(getString(R.string.attention));
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setMessage(getString(mismatchMessage));
                    dialogBuilder.setPositiveButton(getString(R.string.ok),
                        new DialogInterface.OnClickListener() {

                          @Override
                          public void onClick(DialogInterface dialog,
                              int which) {
                          }
                        });
                    dialogBuilder.create().show();
                    return;
                  }
                  startActivity(launchIntent);
                }
              });
              dialogBuilderx.setNegativeButton(getText(R.string.cancel),
                  new DialogInterface.OnClickListener() {
                    @Override public void onClick(DialogInterface dialog, int which) {

                    }
                  });
              dialogBuilderx.create().show();
              break;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      if (itemId == R.id.share) {
        shareApp();
      }
      if (itemId == R.id.rate) {
        // Asks before opening the store page; Cancel does nothing.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setTitle(getString(R.string.attention));
        dialogBuilder.setCancelable(false);
        dialogBuilder.setMessage(R.string.rateWarn);
        dialogBuilder.setPositiveButton(R.string.rateitnew, new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
            Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=app.example.gfxtool"));
            startActivity(intent);
          }
        });
        dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
          @Override public void onClick(DialogInterface dialog, int which) {
          }
        });
        dialogBuilder.create().show();
      }
      if (itemId == R.id.market) {

        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
            Uri.parse("market://search?q=pub:Example Studio"));
        startActivity(marketIntent);
      }
      // Feedback starts with the order-ID prompt, and the mail form only opens after a non-empty
      // ID.
      if (itemId == R.id.feedback) {
        showOrderDialog();
      }
      return super.onOptionsItemSelected(item);
    }

    @Override public void onPostResume() {
      readVersionName();
      super.onPostResume();
    }

    /**
     * Repeats the onCreate update setup each time the activity returns to the foreground, so the
     * update dialog can appear on every resume while an update is reported.
     */
    @Override
    public void onResume() {
      super.onResume();
      c.b.a.a.a_2 appUpdater = new c.b.a.a.a_2(this);
      appUpdater.d = b_2.JSON;
      appUpdater.e = getString(R.string.url);
      appUpdater.b = new c.b.a.a.a_2.c_2() {
        @Override public void a(c.b.a.a.e.a_2 error) {
          Log.d("AppUpdater Error", "Something went wrong");
        }

        @Override public void a(c.b.a.a.g.a_2 update, Boolean isUpdateAvailable) {
          Log.d("Latest Version", update.a);
          Log.d("Latest Version Code", "" + update.b);
          Log.d("Release notes", "" + update.c);
          Log.d("URL", "" + update.d);
          Log.d("Is update available?", Boolean.toString(isUpdateAvailable));
          if (isUpdateAvailable) {

            appPrefs.editor.putBoolean("ISUPDATE", true);
            appPrefs.editor.apply();
            appPrefs.editor.putString("UPDATEURL", update.d.toString());
            appPrefs.editor.apply();

            showUpdateDialog(MainActivity.this, update.d.toString());
          }
        }
      };
      appUpdater.a();
    }

    /**
     * kGraphics "1" to "4" choose a profile text, from the kc* set for china ("2") and the gb* set
     * for every other variant, and write it through writeBackupSection. Other values write
     * nothing.
     */
    public void applyGraphicsProfile() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String gfx = sharedPref.getString(getString(R.string.kGraphics), "1");
      String version = sharedPref.getString(getString(R.string.kVersion), "4");
      String profile = "";
      switch (gfx) {
        case "1":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.kcs);
          } else {
            profile = getResources().getString(R.string.gbs);
          }
          writeBackupSection(profile);
          break;
        case "2":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.kcb);
          } else {
            profile = getResources().getString(R.string.gbb);
          }
          writeBackupSection(profile);
          break;
        case "3":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.kch);
          } else {
            profile = getResources().getString(R.string.gbhd);
          }
          writeBackupSection(profile);
          break;
        case "4":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.kcuh);
          } else {
            profile = getResources().getString(R.string.gbhdr);
          }
          writeBackupSection(profile);
          break;
      }
    }

    public void applyGraphicsRendering() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String gfxr = sharedPref.getString(getString(R.string.kGraphren), "2");
      String gfxr1 = "";
      // default sits just above case "1" and shares its body, so "1" and every unlisted value
      // write "49". "2", which is also the unset default, writes "48", and "3" writes "4B".
      switch (gfxr) {
        case "2":
          gfxr1 = "48";
          break;
        case "3":
          gfxr1 = "4B";
          break;
        default:
        case "1":
          gfxr1 = "49";
          break;
      }
      setCVarValue("0B5734180D1C0B101815280C1815100D00351C0F1C1544", gfxr1);
    }

    // Kills the background processes of the selected game variant
    public final void killBackgroundApps() {
      // Unlisted values, including "1", "4" and "6", resolve to the global package, as in
      // launchGame.
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String version = sharedPref.getString(getString(R.string.kVersion), "4");
      String gamePackage = "";
      switch (version) {
        case "2":
          gamePackage = getString(R.string.chinaPackage);
          break;
        case "3":
          gamePackage = getString(R.string.koreanPackage);
          break;
        case "5":
          gamePackage = getString(R.string.globalbetaPackage);
          break;
        case "7":
          gamePackage = getString(R.string.koreanPackage);
          break;
        case "8":
          gamePackage = getString(R.string.vnPackage);
          break;
        case "9":
          gamePackage = getString(R.string.tawianPackage);
          break;
        default:
          gamePackage = getString(R.string.globalPackage);
          break;
      }

      List<ApplicationInfo> packages;
      PackageManager pm;
      pm = getPackageManager();
      //get a list of installed apps.
      packages = pm.getInstalledApplications(0);

      ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
      String myPackage = getApplicationContext().getPackageName();

      // Every installed app is visited, but only the one named gamePackage is stopped, and only
      // when it is neither a system app nor this app.
      for (ApplicationInfo packageInfo : packages) {
        if ((packageInfo.flags & ApplicationInfo.FLAG_SYSTEM) != ApplicationInfo.FLAG_SYSTEM
            && !packageInfo.packageName.equals(myPackage)
            && packageInfo.packageName.equals(gamePackage)) {
          mActivityManager.killBackgroundProcesses(packageInfo.packageName);
        }
      }
    }

    /**
     * Does nothing when kGraphics is "1", the default, so with that choice neither light entry is
     * written. Otherwise the first entry gets "48" with kLightMode on or "49" with it off, and the
     * second gets the level value or "49".
     */
    public void applyLightMode() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      boolean lightMode = sharedPref.getBoolean(getString(R.string.kLightMode), true);
      String gfx = sharedPref.getString(getString(R.string.kGraphics), "1");
      String l = sharedPref.getString(getString(R.string.kLightLevel), "1");
      String lightMode1 = "";
      String lightMode2 = "";
      if (!gfx.equals("1")) {
        if (lightMode) {
          lightMode1 = "48";
          setCVarValue("0B5735101E110D2A11181F0D280C1815100D0044", lightMode1);
          // default sits on case "1", so an unknown level writes "48" like level 1. "2" gives "4B"
          // and "3" gives "4A".
          switch (l) {
            case "3":
              lightMode2 = "4A";
              break;
            case "2":
              lightMode2 = "4B";
              break;
            default:
            case "1":
              lightMode2 = "48";
              break;
          }
        } else {
          lightMode1 = "49";
          setCVarValue("0B5735101E110D2A11181F0D280C1815100D0044", lightMode1);
          lightMode2 = "49";
        }
        setCVarValue("0B573B15161614280C1815100D0044", lightMode2);
      }
    }

    /**
     * Copies the bundled game.log over the file at the logFileName path. An asset or path failure
     * is printed, and the apply continues to the launch dialog.
     */
    public final void copyGameLog() {
      try {
        InputStream inputStream = getAssets().open("game.log");
        FileOutputStream outputStream = new FileOutputStream(
            Environment.getExternalStorageDirectory().getPath() + logFileName);
        byte[] buffer = new byte[1024];
        while (true) {
          int read = inputStream.read(buffer);
          if (read != -1) {
            outputStream.write(buffer, 0, read);
          } else {
            outputStream.flush();
            inputStream.close();
            outputStream.close();
            break;
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
    }

    /**
     * Asks for an order ID in the order_dialog layout. A non-empty entry opens showBugReportDialog
     * with it, while an empty one shows a toast and the dialog closes anyway, because AlertDialog
     * buttons dismiss it by default. Whitespace-only text counts as non-empty.
     */
    public void showOrderDialog() {
      View dialogView = LayoutInflater.from(this).inflate(R.layout.order_dialog, null);
      AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
      dialogBuilder.setView(dialogView);

      // The field is looked up on the inflated dialog view, not on the activity, because it lives
      // in the dialog's layout.
      final EditText input = dialogView.findViewById(R.id.editTextDialogUserInput);
      dialogBuilder.setTitle(R.string.attention);
      dialogBuilder.setMessage(R.string.morder);
      dialogBuilder.setCancelable(false);
      dialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int whichButton) {
          if (!input.getText().toString().equals("")) {
            showBugReportDialog(input.getText().toString());
          } else {
            Toast.makeText(MainActivity.this, "ORDER ID?", Toast.LENGTH_SHORT).show();
          }
        }
      });
      dialogBuilder.setNeutralButton(R.string.cancel, new DialogInterface.OnClickListener() {
        @Override public void onClick(DialogInterface dialog, int whichButton) {
          dialog.cancel();
        }
      });

      dialogBuilder.create().show();
    }

    /**
     * Zero-lag counterpart of applyGraphicsProfile. kGraphprof "1" to "12" pick a profile text,
     * china ("2") or other, write it with writeBackupSection, and then set the same four entries
     * applyFpsSetting uses. Values 1 to 4 write "4B4C", 5 to 8 write "4D49", and 9 to 12 write
     * "4F49" and also run checkSaveFile. Cases 9 to 12 reuse the profile texts of 5 to 8, and
     * other values write nothing.
     */
    public void applyProfileSettings() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String gameProfile = sharedPref.getString(getString(R.string.kGraphprof), "1");
      String version = sharedPref.getString(getString(R.string.kVersion), "4");
      sharedPref.getBoolean(getString(R.string.key_fFPS), false);
      String profile = "";
      switch (gameProfile) {
        case "1":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.kcms);
          } else {
            profile = getResources().getString(R.string.ngbs);
          }
          // writeBackupSection comes first in every case because it replaces the whole top
          // section. The setCVarValue calls after it then edit the new text.
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4B4C");
          break;
        case "2":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.kcmb);
          } else {
            profile = getResources().getString(R.string.ngbb);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4B4C");
          break;
        case "3":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.kcmh);
          } else {
            profile = getResources().getString(R.string.ngbhd);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4B4C");
          break;
        case "4":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.kcmuh);
          } else {
            profile = getResources().getString(R.string.ngbhdr);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4B4C");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4B4C");
          break;
        case "5":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.xkcms);
          } else {
            profile = getResources().getString(R.string.xgbs);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4D49");
          break;
        case "6":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.xkcmb);
          } else {
            profile = getResources().getString(R.string.xgbb);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4D49");
          break;
        case "7":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.xkcmh);
          } else {
            profile = getResources().getString(R.string.xgbhd);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4D49");
          break;
        case "8":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.xkcmuh);
          } else {
            profile = getResources().getString(R.string.xgbhdr);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4D49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4D49");
          break;
        case "9":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.xkcms);
          } else {
            profile = getResources().getString(R.string.xgbs);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4F49");
          // As in applyFpsSetting, a failed check is printed and the case still ends normally.
          try {
            checkSaveFile(getActiveSavePath());
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "10":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.xkcmb);
          } else {
            profile = getResources().getString(R.string.xgbb);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4F49");
          try {
            checkSaveFile(getActiveSavePath());
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "11":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.xkcmh);
          } else {
            profile = getResources().getString(R.string.xgbhd);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4F49");
          try {
            checkSaveFile(getActiveSavePath());
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
        case "12":
          if (version.equals("2")) {
            profile = getResources().getString(R.string.xkcmuh);
          } else {
            profile = getResources().getString(R.string.xgbhdr);
          }
          writeBackupSection(profile);
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A35160E44", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A34101D44", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A31101E1144", "4F49");
          setCVarValue("0B57292C3B3E3D1C0F101A1C3F292A313D2B44", "4F49");
          try {
            checkSaveFile(getActiveSavePath());
          } catch (Exception e) {
            e.printStackTrace();
          }
          break;
      }
    }

    /**
     * Variant "2" writes nothing. Otherwise kPotato wins over kZerolag: potato gives "484949"
     * whatever zero lag is, zero lag alone gives "484C49", and neither gives "4B4C49".
     */
    public void applyPerformanceSettings() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      boolean potato = sharedPref.getBoolean(getString(R.string.kPotato), false);
      boolean zerolag = sharedPref.getBoolean(getString(R.string.kZerolag), false);
      String version = sharedPref.getString(getString(R.string.kVersion), "4");
      switch (version) {
        case "2":
          break;
        default:
          setCVarValue("0B572A0D0B1C181410171E57291616152A10031C44",
              potato ? "484949" : zerolag ? "484C49" : "4B4C49");
          break;
      }
    }

    /**
     * kResolution "1" and "6" share one value. Unlisted values, "8" and "9" among them, return
     * without writing.
     */
    public void applyResolution() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      String resolution = sharedPref.getString(getString(R.string.kResolution), "1");
      String resolution1;

      switch (resolution) {
        case "1":
        case "6":
          resolution1 = "49574E4C";
          break;
        case "2":
          resolution1 = "48";
          break;
        case "3":
          resolution1 = "48574A";
          break;
        case "4":
          resolution1 = "48574C";
          break;
        case "5":
          resolution1 = "4B";
          break;
        case "7":
          resolution1 = "4857484B4C";
          break;
        case "10":
          resolution1 = "49574F49";
          break;
        case "11":
          resolution1 = "49574F4C";
          break;
        case "12":
          resolution1 = "49574E49";
          break;
        default:
          return;
      }
      setCVarValue("0B5734161B10151C3A16170D1C170D2A1A18151C3F181A0D160B44", resolution1);
    }

    /**
     * With kShadow on, up to three entries are written in order: quality, resolution, then
     * distance. With it off, only the quality entry is set to "49" and the other two keep their
     * values.
     */
    public void applyShadowSettings() {
      SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
      boolean shadow = sharedPref.getBoolean(getString(R.string.kShadow), true);
      String ShadowQlt = sharedPref.getString(getString(R.string.kShadowlvl), "2");
      String ShadowRel = sharedPref.getString(getString(R.string.kShadowres), "1");
      // Distance is read from the literal key "Shadowdis" rather than through a string resource,
      // unlike the other keys here.
      String ShadowDis = sharedPref.getString("Shadowdis", "1");

      if (shadow) {
        String shadow1 = "";
        // Only "2" and "3" have explicit values, and "1" or any other value writes "48".
        switch (ShadowQlt) {
          case "2":
            shadow1 = "4B";
            break;
          case "3":
            shadow1 = "4A";
            break;
          default:
            shadow1 = "48";
            break;
        }
        setCVarValue("0B572A11181D160E280C1815100D0044", shadow1);

        String shadow2 = null;
        switch (ShadowRel) {
          case "1":
            shadow2 = "484B41";
            break;
          case "2":
            shadow2 = "4B4C4F";
            break;
          case "3":
            shadow2 = "4C484B";
            break;
          case "4":
            shadow2 = "48494B4D";
            break;
          case "5":
            shadow2 = "4B494D41";
            break;
        }
        // An unlisted kShadowres leaves shadow2 null, which skips just this write.
        if (shadow2 != null) {
          setCVarValue("0B572A11181D160E573418013A2A342B1C0A16150C0D10161744", shadow2);
        }

        String shadow3;
        switch (ShadowDis) {
          case "1":
            shadow3 = "49574F";
            break;
          case "2":
            shadow3 = "48574B";
            break;
          case "3":
            shadow3 = "485741";
            break;
          default:
            // Returning here only skips the distance write, because it is the last step and the
            // other two entries are already written.
            return;
        }
        setCVarValue("0B572A11181D160E573D100A0D18171A1C2A1A18151C44", shadow3);
      } else {
        setCVarValue("0B572A11181D160E280C1815100D0044", "49");
      }
    }

    public void shareApp() {
      // Plain-text share through a chooser, with the subject and body taken from string resources.
      Intent sendIntent = new Intent(Intent.ACTION_SEND);
      sendIntent.setType("text/plain");
      sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.tWebsite));
      sendIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share));
      startActivity(Intent.createChooser(sendIntent, getString(R.string.choose_s)));
    }

    /**
     * Loads R.xml.main and wires listeners that keep each dependent preference enabled only when
     * its parent toggle allows it. Change listeners run before the new value is stored. The ones
     * that read SharedPreferences therefore see the old value and set the enabled state for its
     * opposite.
     */
    public static class SettingsFragment extends PreferenceFragment {
      @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.main);
        Preference p1 = findPreference(getString(R.string.kVersion));
        Preference p2 = findPreference(getString(R.string.kResolution));
        Preference restore = findPreference(getString(R.string.kRestore));
        final Preference p3 = findPreference(getString(R.string.kGraphics));
        final Preference p4 = findPreference(getString(R.string.kdetailmode));
        final Preference p4p = findPreference(getString(R.string.kdetailmodep));
        final Preference p5 = findPreference(getString(R.string.kFps));
        Preference p7 = findPreference(getString(R.string.kStyle));
        final Preference p8 = findPreference(getString(R.string.kShadow));
        final Preference p81 = findPreference(getString(R.string.kShadowlvl));
        final Preference p82 = findPreference(getString(R.string.kShadowres));
        final Preference p83 = findPreference(getString(R.string.key_ShadDis));
        final Preference p9 = findPreference(getString(R.string.kMsaa));
        final Preference p91 = findPreference(getString(R.string.kMsaalvl));
        final Preference p92 = findPreference(getString(R.string.kfxaalvl));
        final Preference p93 = findPreference(getString(R.string.kAflvl));
        final Preference p931 = findPreference(getString(R.string.kLightMode));
        final Preference p932 = findPreference(getString(R.string.kLightLevel));
        Preference p10 = findPreference(getString(R.string.kZerolag));
        final Preference p11 = findPreference(getString(R.string.kGraphprof));
        Preference p112 = findPreference(getString(R.string.kApi));
        Preference p111 = findPreference(getString(R.string.kGpu));
        Preference pmem = findPreference(getString(R.string.kBoost));
        Preference pLang = findPreference(getString(R.string.KLang));
        Preference p12 = findPreference(getString(R.string.kOrder));
        findPreference(getString(R.string.kPotato));
        final Preference p1212 = findPreference(getString(R.string.kGraphren));
        Preference fixedFps = findPreference(getString(R.string.key_fFPS));
        Preference p122 = findPreference(getString(R.string.kexp));
        Preference p13 = findPreference(getString(R.string.kHelp));
        Preference p14 = findPreference(getString(R.string.kPromo));
        Preference p15 = findPreference(getString(R.string.kLicense));
        Preference fix = findPreference(getString(R.string.key_fix));
        Preference boot = findPreference(getString(R.string.kBoot));
        Preference safe = findPreference(getString(R.string.kSafe));
        final Preference ldr = findPreference(getString(R.string.kldr));
        final Preference hdr = findPreference(getString(R.string.kHdr));
        findPreference(getString(R.string.ksound));
        Preference fake = findPreference(getString(R.string.kfake));
        findPreference(getString(R.string.kswift));
        final SharedPreferences sharedPref =
            PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean msaaEnabled = sharedPref.getBoolean(getString(R.string.kMsaa), false);
        boolean shadows = sharedPref.getBoolean(getString(R.string.kShadow), false);
        boolean detail = sharedPref.getBoolean(getString(R.string.kdetailmode), false);
        boolean Light = sharedPref.getBoolean(getString(R.string.kLightMode), false);
        boolean zerolag = sharedPref.getBoolean(getString(R.string.kZerolag), false);

        // With zero lag on, the manual controls are disabled and only the kGraphprof profile
        // choice is enabled. With it off, the reverse happens, and the level and profile children
        // follow their parent toggles.
        if (zerolag) {
          p3.setEnabled(false);
          p4.setEnabled(false);
          p9.setEnabled(false);
          p8.setEnabled(false);
          p81.setEnabled(false);
          p82.setEnabled(false);
          p83.setEnabled(false);
          p931.setEnabled(false);
          p91.setEnabled(false);
          p92.setEnabled(false);
          p1212.setEnabled(false);
          p93.setEnabled(false);
          p5.setEnabled(false);
          p11.setEnabled(true);
        } else {
          p3.setEnabled(true);
          p1212.setEnabled(true);
          p9.setEnabled(true);
          p8.setEnabled(true);
          p5.setEnabled(true);
          p11.setEnabled(false);
          if (Light) p932.setEnabled(true);
          else p932.setEnabled(false);
          if (detail) p4p.setEnabled(true);
          else p4p.setEnabled(false);
          if (msaaEnabled) {
            p91.setEnabled(true);
            p93.setEnabled(true);
            p92.setEnabled(true);
          } else {
            p91.setEnabled(false);
            p93.setEnabled(false);
            p92.setEnabled(false);
          }

          if (shadows) {
            p81.setEnabled(true);
            p82.setEnabled(true);
            p83.setEnabled(true);
          } else {
            p81.setEnabled(false);
            p82.setEnabled(false);
            p83.setEnabled(false);
          }
        }
        SharedPreferences sharedPrefx =
            PreferenceManager.getDefaultSharedPreferences(getActivity());
        boolean exp = sharedPrefx.getBoolean(getString(R.string.kexp), false);
        // kexp gates the ldr and hdr items, matching the apply sequence, which only runs
        // applyMsaaSetting and applyHdrSetting when it is on.
        if (exp) {
          ldr.setEnabled(true);
          hdr.setEnabled(true);
        } else {
          ldr.setEnabled(false);
          hdr.setEnabled(false);
        }
        // Clicking the order item closes this screen and starts the MainActivity in the activities
        // package.
        p12.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override public boolean onPreferenceClick(Preference preference) {

            getActivity().finish();
            startActivity(new Intent(getActivity(), inc.trilokia.pubgfxtool.activities.MainActivity.class));
            return true;
          }
        });

        p1.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override public boolean onPreferenceClick(Preference preference) {
            SharedPreferences.Editor editor =
                getActivity().getSharedPreferences("trilokia", MODE_PRIVATE).edit();
            editor.putBoolean("IsSaveReset", false);
            editor.apply();
            return true;
          }
        });
        p2.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Shows a hint about the control layout and accepts the change.
            Toast.makeText(getActivity(),
                "If your experiencing Small ICON ISSUE  then please change your control layout to LARGE ICONS from game settings",
                Toast.LENGTH_LONG).show();
            return true;
          }
        });
        // Listeners that only return true accept every change and do nothing else.
        p3.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
          }
        });
        p4.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
            // The stored value is still the old one here
            boolean detail = sharedPref.getBoolean(getString(R.string.kdetailmode), false);
            // An old value of true means the toggle is turning off, so the profile item is
            // disabled.
            if (detail) {
              p4p.setEnabled(false);
            } else {
              p4p.setEnabled(true);
            }
            return true;
          }
        });

        p4p.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
          }
        });

        p5.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
          }
        });

        p122.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            SharedPreferences sharedPrefh =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
            // Same old-value logic: a stored true for kexp means it is being turned off, so ldr
            // and hdr are disabled.
            boolean expr = sharedPrefh.getBoolean(getString(R.string.kexp), false);
            if (expr) {
              ldr.setEnabled(false);
              hdr.setEnabled(false);
            } else {
              ldr.setEnabled(true);
              hdr.setEnabled(true);
            }
            return true;
          }
        });

        p931.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            SharedPreferences sharedPrefh =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
            // An old kLightMode of true means it is turning off, so the light level item is
            // disabled.
            boolean l = sharedPrefh.getBoolean(getString(R.string.kLightMode), false);
            if (l) {

              p932.setEnabled(false);
            } else {

              p932.setEnabled(true);
            }
            return true;
          }
        });

        fixedFps.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override public boolean onPreferenceClick(Preference preference) {
            Toast.makeText(getActivity(), "Enabled by default", Toast.LENGTH_SHORT).show();
            return true;
          }
        });

        // Returning false rejects every change, so the checkbox keeps its stored value and the
        // click toast is the only response.
        fixedFps.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return false;
          }
        });

        safe.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override public boolean onPreferenceClick(Preference preference) {

            Toast.makeText(getActivity(), "Enabled by default", Toast.LENGTH_SHORT).show();
            return true;
          }
        });

        // Rejects every change in the same way as the key_fFPS item.
        safe.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return false;
          }
        });
        p7.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
          }
        });
        p8.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
            // An old kShadow of true means shadows are being turned off, so the three shadow
            // children are disabled.
            boolean shadow = sharedPref.getBoolean(getString(R.string.kShadow), false);
            if (shadow) {
              p81.setEnabled(false);
              p82.setEnabled(false);
              p83.setEnabled(false);
            } else {
              p81.setEnabled(true);
              p82.setEnabled(true);
              p83.setEnabled(true);
            }
            return true;
          }
        });

        p81.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
          }
        });
        p82.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
          }
        });

        p9.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // An old kMsaa of false means MSAA is being turned on: the warning is shown and the
            // three level items are enabled. Turning it off disables them without a dialog.
            if (!sharedPref.getBoolean(getString(R.string.kMsaa), false)) {
              AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

              dialogBuilder.setTitle(getString(R.string.attention));
              dialogBuilder.setCancelable(false);
              dialogBuilder.setMessage(getString(R.string.sonMsaa) + "\n" + getString(R.string.warn3));
              dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              });
              dialogBuilder.create().show();
              p91.setEnabled(true);
              p92.setEnabled(true);
              p93.setEnabled(true);
            } else {
              p91.setEnabled(false);
              p92.setEnabled(false);
              p93.setEnabled(false);
            }
            return true;
          }
        });
        //Language settings

        pLang.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            SharedPreferences.Editor editor1 =
                getActivity().getSharedPreferences("trilokia", MODE_PRIVATE).edit();
            // Sets IsFirstTimeLaunchLang in the "trilokia" preferences, then starts the
            // activities-package MainActivity and finishes this screen.
            editor1.putBoolean("IsFirstTimeLaunchLang", true);
            editor1.apply();
            startActivity(new Intent(getActivity(), inc.trilokia.pubgfxtool.activities.MainActivity.class));
            getActivity().finish();
            return true;
          }
        });

        p91.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // Any change to the MSAA level shows the same warning as turning MSAA on, and the
            // change is kept whatever the user does in the dialog.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogBuilder.setTitle(getString(R.string.attention));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage(getString(R.string.sonMsaa) + "\n" + getString(R.string.warn3));
            dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
            });
            dialogBuilder.create().show();
            return true;
          }
        });
        p93.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            // The anisotropy level gets the same warning and always keeps the change.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

            dialogBuilder.setTitle(getString(R.string.attention));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage(getString(R.string.sonMsaa) + "\n" + getString(R.string.warn3));
            dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
              }
            });
            dialogBuilder.create().show();
            return true;
          }
        });

        p10.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            SharedPreferences sharedPref =
                PreferenceManager.getDefaultSharedPreferences(getActivity());
            // An old kZerolag of false means zero lag is being turned on: a dialog names the
            // current kGraphprof profile, the manual controls are disabled, and the profile choice
            // is enabled. Turning it off reverses that, and the child items follow their parent
            // toggles' stored values.
            boolean zerolag = sharedPref.getBoolean(getString(R.string.kZerolag), false);
            String gfxl = sharedPref.getString(getString(R.string.kGraphprof), "1");
            boolean shadows = sharedPref.getBoolean(getString(R.string.kShadow), false);
            boolean msaaEnabledx = sharedPref.getBoolean(getString(R.string.kMsaa), false);
            boolean detail = sharedPref.getBoolean(getString(R.string.kdetailmode), false);
            boolean Light = sharedPref.getBoolean(getString(R.string.kLightMode), false);
            String gpx = "";
            // kGraphprof "1" and any unlisted value fall to the default optS text.
            switch (gfxl) {
              case "2":
                gpx = getString(R.string.optB);
                break;
              case "3":
                gpx = getString(R.string.optH);
                break;
              case "4":
                gpx = getString(R.string.optU);
                break;
              case "5":
                gpx = getString(R.string.optSp);
                break;
              case "6":
                gpx = getString(R.string.optBp);
                break;
              case "7":
                gpx = getString(R.string.optHp);
                break;
              case "8":
                gpx = getString(R.string.optUp);
                break;
              case "9":
                gpx = getString(R.string.optSxp);
                break;
              case "10":
                gpx = getString(R.string.optBxp);
                break;
              case "11":
                gpx = getString(R.string.optHxp);
                break;
              case "12":
                gpx = getString(R.string.optUxp);
                break;
              default:
                gpx = getString(R.string.optS);
                break;
            }

            if (!zerolag) {
              AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());

              dialogBuilder.setTitle(getString(R.string.attention));
              dialogBuilder.setCancelable(false);
              dialogBuilder.setMessage(
                  getString(R.string.optgraphDialog1) + " " + gpx + getString(R.string.optgraphDialog2));
              dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
              });
              dialogBuilder.create().show();
              p11.setEnabled(true);
              p3.setEnabled(false);
              p4.setEnabled(false);
              p4p.setEnabled(false);
              p9.setEnabled(false);
              p931.setEnabled(false);
              p932.setEnabled(false);
              p1212.setEnabled(false);
              p8.setEnabled(false);
              p81.setEnabled(false);
              p82.setEnabled(false);
              p83.setEnabled(false);
              p91.setEnabled(false);
              p92.setEnabled(false);
              p93.setEnabled(false);
              p5.setEnabled(false);
            } else {
              p11.setEnabled(false);
              p3.setEnabled(true);
              p9.setEnabled(true);
              p931.setEnabled(true);
              p8.setEnabled(true);
              p4.setEnabled(true);
              p1212.setEnabled(true);
              p5.setEnabled(true);
              if (detail) {
                p4p.setEnabled(true);
              } else {
                p4p.setEnabled(false);
              }

              if (Light) {
                p932.setEnabled(true);
              } else {
                p932.setEnabled(false);
              }
              if (shadows) {
                p81.setEnabled(true);
                p82.setEnabled(true);
                p83.setEnabled(true);
              } else {
                p81.setEnabled(false);
                p82.setEnabled(false);
                p83.setEnabled(false);
              }
              if (msaaEnabledx) {
                p91.setEnabled(true);
                p93.setEnabled(true);
                p92.setEnabled(true);
              } else {
                p91.setEnabled(false);
                p93.setEnabled(false);
                p92.setEnabled(false);
              }
            }
            return true;
          }
        });
        p11.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
          }
        });
        p112.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
          }
        });
        p111.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
          }
        });
        fix.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override public boolean onPreferenceClick(Preference preference) {
            // Proceed runs launchGame, which deletes the selected variant's root-path files and
            // starts the game, then shows a toast. Cancel does nothing.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle(R.string.tfix1);
            dialogBuilder.setMessage(R.string.sfix1);
            dialogBuilder.setCancelable(false);
            dialogBuilder.setPositiveButton(R.string.proceed, new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                MainActivity.launchGame(getActivity());
                Toast.makeText(getActivity(), R.string.tofix, Toast.LENGTH_LONG).show();
              }
            });
            dialogBuilder.setNegativeButton(R.string.cancel,
                new DialogInterface.OnClickListener() {
                  @Override public void onClick(DialogInterface dialog, int which) {
                  }
                });
            dialogBuilder.create().show();
            return true;
          }
        });

        // BootClickListener receives this fragment and the shared preferences.
        boot.setOnPreferenceClickListener(new BootClickListener(this, sharedPref));
        restore.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override public boolean onPreferenceClick(Preference preference) {
            // OK runs backupSaves, which copies the files saved in the appData folders back to the
            // root-path files. Cancel does nothing.
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(getActivity());
            dialogBuilder.setTitle(getString(R.string.attention));
            dialogBuilder.setCancelable(false);
            dialogBuilder.setMessage(getString(R.string.restoreWarning));
            dialogBuilder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
                MainActivity.backupSaves(getActivity());
              }
            });
            dialogBuilder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
              @Override public void onClick(DialogInterface dialog, int which) {
              }
            });
            dialogBuilder.create().show();
            return true;
          }
        });
        p13.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            // Sets IsFirstTimeLaunchhelps in the "trilokia" preferences, then starts the
            // activities-package MainActivity and finishes this screen.
            SharedPreferences.Editor editor1 =
                getActivity().getSharedPreferences("trilokia", MODE_PRIVATE).edit();
            editor1.putBoolean("IsFirstTimeLaunchhelps", true);
            editor1.apply();
            getActivity().startActivity(new Intent(getActivity(), inc.trilokia.pubgfxtool.activities.MainActivity.class));
            getActivity().finish();
            return true;
          }
        });
        p14.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override public boolean onPreferenceClick(Preference preference) {
            // Opens a web page through ACTION_VIEW, started from the fragment.
            final Intent browserIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://twitter.com/example_dev"));
            SettingsFragment.this.startActivity(browserIntent);
            return true;
          }
        });
        p15.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override public boolean onPreferenceClick(Preference preference) {
            showLicenseDialog(getActivity());
            return true;
          }
        });
        pmem.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
          @Override
          public boolean onPreferenceChange(Preference preference, Object newValue) {
            return true;
          }
        });
        fake.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
          @Override
          public boolean onPreferenceClick(Preference preference) {
            // Opens BewareActivity.
            startActivity(new Intent(getActivity(), BewareActivity.class));
            return true;
          }
        });
      }

      @Override public void onDestroy() {
        super.onDestroy();
      }
    }
}
