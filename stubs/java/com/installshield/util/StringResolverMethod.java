// Stand-in (stubs/) for the installer framework's StringResolverMethod.
package com.installshield.util;

/**
 * A method of the string resolver: $NAME(arg, ...) resolves to invoke(args).
 */
public abstract class StringResolverMethod {
    public abstract String getName();

    public abstract String invoke(String[] args);
}
