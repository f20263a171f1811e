// Stand-in (stubs/) for the installer framework's operation state: keeps the progress it is told.
package com.installshield.wizard.service;

public class OperationState implements MutableOperationState {
    private long done;

    public boolean isCanceled() {
        // Always false in this stub, so no loop that checks it ever stops early; the framework's
        // operation state reports true once the operation has been canceled.
        return false;
    }

    public void setStatusDescription(String description) {
    }

    public void setStatusDetail(String detail) {
    }

    /** The bytes reported done so far. */
    public long getDone() {
        return done;
    }

    public void updatePercentComplete(int timeToComplete, long done, long total) {
        this.done += done;
    }
}
