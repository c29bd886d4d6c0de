/*
 * The answers to the rating prompt, in the order ReviewPrompt.handleAction switches on: rate in
 * the store, send feedback, ask later, never ask again.
 */
package app.core;

public enum ReviewAction {
    RATE,
    FEEDBACK,
    LATER,
    NEVER
}
