// Stand-in (stubs/) for the old XML parser's Resolver: an InputSource on a file.
package com.sun.xml.parser;

import java.io.File;
import java.io.IOException;
import org.xml.sax.InputSource;

public class Resolver {
    public static InputSource createInputSource(File file) throws IOException {
        return new InputSource(file.toURI().toString());
    }
}
