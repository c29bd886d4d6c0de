/*
 * Answer of UpdateManager.startUpdate: whether Play's update screen was launched or the attempt
 * failed.
 */
package app.core;

public enum StartResult {
    FLOW_STARTED,
    FAILED
}
