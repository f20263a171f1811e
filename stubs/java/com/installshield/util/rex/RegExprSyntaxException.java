// Stand-in (stubs/) for the installer framework's RegExprSyntaxException.
package com.installshield.util.rex;

public class RegExprSyntaxException extends Exception {
    public RegExprSyntaxException(String message) {
        super(message);
    }
}
