// Stand-in (stubs/) for the installer framework's BuildEvent.
package com.installshield.archive;

public class BuildEvent {
    private final ArchiveBuilderSupport support;

    public BuildEvent(ArchiveBuilderSupport support) {
        this.support = support;
    }

    public ArchiveBuilderSupport getSupport() {
        return support;
    }
}
