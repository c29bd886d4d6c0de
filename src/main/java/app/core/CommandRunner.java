/*
 * Runs one shell command through the privileged route (PrivilegedAccess.exec: a Shizuku process in
 * Shizuku mode, else the companion shell provider). execute returns the output lines, or null when
 * no privileged shell answered.
 */
package app.core;

import java.util.ArrayList;

public final class CommandRunner {
    public final String command;

    public CommandRunner(String command) {
        this.command = command;
    }

    public final ArrayList execute() {
        return PrivilegedAccess.exec(this.command);
    }
}
