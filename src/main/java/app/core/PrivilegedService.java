/*
 * The privileged (Shizuku) service as ShizukuHelper hands it out; PrivilegedServiceProxy is the
 * implementation the callers talk to.
 */
package app.core;

public interface PrivilegedService {
}
