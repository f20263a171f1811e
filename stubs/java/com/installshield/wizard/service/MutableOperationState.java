// Stand-in (stubs/) for the installer framework's MutableOperationState.
package com.installshield.wizard.service;

/**
 * The progress of a running operation.
 */
public interface MutableOperationState {
    boolean isCanceled();

    void setStatusDetail(String detail);

    void setStatusDescription(String description);

    void updatePercentComplete(int timeToComplete, long done, long total);
}
