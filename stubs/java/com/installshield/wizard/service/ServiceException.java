// Stand-in (stubs/) for the installer framework's ServiceException.
package com.installshield.wizard.service;

/**
 * A failure of a wizard service, with its error code.
 */
public class ServiceException extends Exception {
    /** The error code of a service that is not found. */
    public static final int SERVICE_NOT_FOUND = 100;
    /** The error code of a failed operation. */
    public static final int OPERATION_FAILED = 1;

    private final int errorCode;

    public ServiceException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
