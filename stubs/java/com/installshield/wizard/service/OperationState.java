// Stand-in (stubs/) for the installer framework's operation state: keeps the progress it is told.
package com.installshield.wizard.service;

public class OperationState implements MutableOperationState {
    private boolean canceled;
    private String statusDescription = "";
    private String statusDetail = "";
    private long done;

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean canceled) {
        this.canceled = canceled;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public void setStatusDescription(String description) {
        statusDescription = description;
    }

    public String getStatusDetail() {
        return statusDetail;
    }

    public void setStatusDetail(String detail) {
        statusDetail = detail;
    }

    /** The bytes reported done so far. */
    public long getDone() {
        return done;
    }

    public void updatePercentComplete(int timeToComplete, long done, long total) {
        this.done += done;
    }
}
