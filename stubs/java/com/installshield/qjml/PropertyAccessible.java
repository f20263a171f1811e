// Stand-in (stubs/) for the installer framework's PropertyAccessible: marks a class whose bean
// properties the framework reads and writes.
package com.installshield.qjml;

public interface PropertyAccessible {
}
