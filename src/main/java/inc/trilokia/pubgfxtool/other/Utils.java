/*
 * Device helpers that work through the application context kept in MyApplication. vibratephone
 * gives a 200 ms buzz through whichever API the running Android version supports.
 * looksLikeRealDevice scores the light sensor, several system properties and the process's cgroup
 * file, all read via CommandUtil, to decide whether the app runs on real hardware.
 */
package inc.trilokia.pubgfxtool.other;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;

public class Utils {
    public static void vibratephone() {
        Vibrator v = (Vibrator) MyApplication.appContext.getSystemService(Context.VIBRATOR_SERVICE);
        // VibrationEffect exists from API 26; older versions use the deprecated vibrate(long) with
        // the same 200 ms.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            v.vibrate(VibrationEffect.createOneShot(200, VibrationEffect.DEFAULT_AMPLITUDE));
        } else {
            v.vibrate(200);
        }
    }
    // counts signs of an emulator; true when fewer than two are found
    public static boolean looksLikeRealDevice() {

        int emulatorSigns = 0;

        SensorManager sensorManager = (SensorManager) MyApplication.appContext.getSystemService(Context.SENSOR_SERVICE);
        Sensor lightSensor = sensorManager.getDefaultSensor(Sensor.TYPE_LIGHT);
        if (lightSensor == null) {
            emulatorSigns++;
        }

        String baseband_version = CommandUtil.getSingleInstance().getProperty("gsm.version.baseband");
        // A null from getProperty means the reflective lookup failed, and it counts the same as an
        // empty value.
        if (baseband_version == null || "".equals(baseband_version)) {
            emulatorSigns++;
        }

        String buildFlavor = CommandUtil.getSingleInstance().getProperty("ro.build.flavor");

        if (buildFlavor == null || "".equals(buildFlavor) || buildFlavor.contains("vbox")) {
            emulatorSigns++;
        }

        String board = CommandUtil.getSingleInstance().getProperty("ro.product.board");
        if (board == null || "".equals(board)) {
            emulatorSigns++;
        }

        String platform = CommandUtil.getSingleInstance().getProperty("ro.board.platform");
        if (platform == null || "".equals(platform)) {
            emulatorSigns++;
        }

        // This runs only when both values are non-null. So an empty board with a non-empty
        // platform counts twice: board "" and platform "abc" give 1 here plus 1 above. That
        // reaches 2 and returns false on its own.
        if (board != null && platform != null && !board.equals(platform)) {
            emulatorSigns++;
        }

        String selfGroup = CommandUtil.getSingleInstance().exec("cat /proc/self/cgroup");
        // exec returns null if the shell fails and an empty string if cat printed nothing; both
        // count as one sign.
        if (selfGroup == null || selfGroup.length() == 0) {
            emulatorSigns++;
        }
        // Seven checks can each add one. A missing light sensor alone gives 1 and true, while
        // adding an empty baseband gives 2 and false.
        return (emulatorSigns < 2);
    }
}
