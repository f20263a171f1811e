// Stand-in (stubs/) for the installer framework's OperationKey: names a started operation.
package com.installshield.wizard.service;

/** Identifies one asynchronous operation of a service. */
public class OperationKey {
}
