/*
 * The release-notes source that the What's new page reads, as SharedSupport.loadSource finds it.
 */
package app.core;

public final class SourceInfo {
    public final ReleaseNotesSource source;

    public SourceInfo(ReleaseNotesSource source) {
        this.source = source;
    }
}
