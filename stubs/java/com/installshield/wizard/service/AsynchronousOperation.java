// Stand-in (stubs/) for the installer framework's AsynchronousOperation: work a service runs in the background.
package com.installshield.wizard.service;

/** A named operation with its key; the service starts it. */
public abstract class AsynchronousOperation {
    private final String name;
    private final OperationKey key = new OperationKey();

    public AsynchronousOperation(String name, AbstractServiceImplementor service) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public OperationKey getKey() {
        return key;
    }

    public abstract void execute();
}
