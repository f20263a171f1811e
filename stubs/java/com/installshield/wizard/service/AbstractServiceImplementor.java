// Stand-in (stubs/) for the installer framework's AbstractServiceImplementor: runs operations on threads.
package com.installshield.wizard.service;

import java.util.Hashtable;
import java.util.Map;

/** Base of service implementations; asynchronous operations run on their own threads. */
public abstract class AbstractServiceImplementor {
    private final Map<OperationKey, Thread> operations = new Hashtable<>();

    /** Runs the operation's execute() on a new thread. */
    public void startOperation(AsynchronousOperation operation) {
        Thread thread = new Thread(operation::execute, operation.getName());
        operations.put(operation.getKey(), thread);
        thread.start();
    }

    /** Waits until the operation of the key has ended. */
    public void waitForOperation(OperationKey key) throws InterruptedException {
        Thread thread = operations.get(key);
        if (thread != null) {
            thread.join();
        }
    }
}
