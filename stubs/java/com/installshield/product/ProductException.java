// Stand-in (stubs/) for the installer framework's ProductException.
package com.installshield.product;

public class ProductException extends Exception {
    public ProductException(int errorCode, String message) {
        super(message);
    }
}
