package inc.trilokia.pubgfxtool.other;

import android.annotation.SuppressLint;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;

/**
 * Reads system properties and runs shell commands through one shared instance.
 */
public class CommandUtil {

    private CommandUtil() {

    }

    public static final CommandUtil getSingleInstance() {

        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder is initialised on the first getSingleInstance call, and JVM class initialisation
     * makes that thread-safe without locking.
     */
    private static class SingletonHolder {
        private static final CommandUtil INSTANCE = new CommandUtil();
    }

    /**
     * SystemProperties is hidden from the SDK, so it is reached by reflection. Any failure,
     * including a blocked hidden API, returns null.
     */
    @SuppressLint("PrivateApi")
    public String getProperty(String key) {

        String value = null;
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method hideMethod = cls.getMethod("get", String.class);
            Object object = hideMethod.invoke(null, key);
            if (object != null) {
                value = (String) object;
            }
        } catch (Throwable e) {
            value = null;
        }

        return value;
    }

    /**
     * Starts a fresh sh, writes the command to its stdin and returns its stdout; its stderr is
     * discarded. Returns null if starting, writing or waiting fails.
     */
    public String exec(String command) {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        Process process = null;
        String value = null;
        try {
            process = Runtime.getRuntime().exec("sh");
            out = new BufferedOutputStream(process.getOutputStream());
            in = new BufferedInputStream(process.getInputStream());
            // Nothing reads stderr, so the shell sends it to /dev/null rather than block on a full
            // pipe.
            out.write("exec 2>/dev/null\n".getBytes());
            out.write(command.getBytes());
            out.write('\n');
            out.flush();
            // Closing stdin ends the shell's input, so it exits after the one command. Its stdout is
            // read to the end before waitFor, so output larger than the pipe cannot block it.
            out.close();
            value = readToEnd(in);
            process.waitFor();
        } catch (Exception e) {
            // a failed command yields null
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (process != null) {
                process.destroy();
            }
        }
        return value;
    }


    /**
     * Reads in 512-byte chunks to the end of the stream and decodes the bytes together with the
     * platform default charset, so a character split between chunks stays whole. A null stream
     * yields "".
     */
    private static String readToEnd(BufferedInputStream in) {
        if (null == in) {
            return "";
        }
        int len;
        byte[] buf = new byte[512];
        ByteArrayOutputStream result = new ByteArrayOutputStream();
        try {

            for (len = -1; (len = in.read(buf)) > 0; ) {
                result.write(buf, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.toString();

    }
}
