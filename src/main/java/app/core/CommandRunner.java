/*
 * Runs one shell command through the privileged route in use: the Shizuku service (a process
 * started by the service) when Shizuku is ready and the companion mode is off, otherwise the
 * companion shell provider (PrivilegedAccess.exec). execute returns the output lines, with "exit
 * code N" added when the command failed, or null when no privileged shell answered.
 */
package app.core;

import android.os.ParcelFileDescriptor;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import moe.shizuku.server.IRemoteProcess;
import moe.shizuku.server.IShizukuService;

import rikka.shizuku.Shizuku;

public final class CommandRunner {
    public final String command;

    public CommandRunner(String command) {
        this.command = command;
    }

    public final ArrayList execute() {
        if (!PrivilegedAccess.isGltoolMode() && PrivilegedAccess.isShizukuReady()) {
            return runInShizuku();
        }
        return PrivilegedAccess.exec(this.command);
    }

    private ArrayList runInShizuku() {
        try {
            IRemoteProcess process = IShizukuService.Stub.asInterface(Shizuku.getBinder())
                    .newProcess(new String[]{"sh", "-c", command}, null, null);
            ArrayList lines = new ArrayList();
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    new ParcelFileDescriptor.AutoCloseInputStream(process.getInputStream())))) {
                for (String line = in.readLine(); line != null; line = in.readLine()) {
                    lines.add(line);
                }
            }
            int exit = process.waitFor();
            if (exit != 0) {
                lines.add("exit code " + exit);
            }
            return lines;
        } catch (Exception e) {
            return null;
        }
    }
}
