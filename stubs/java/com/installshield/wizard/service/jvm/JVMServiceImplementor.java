// Stand-in (stubs/) for the installer framework's JVMServiceImplementor: marks a JVM service implementation.
package com.installshield.wizard.service.jvm;

/** A platform's implementation of the JVM service. */
public interface JVMServiceImplementor {
}
