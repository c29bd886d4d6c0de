/*
 * Contract for objects that can produce a TimePoint through toInstant.
 */
package app.core;

public interface InstantHolder {
    TimePoint toInstant();
}
