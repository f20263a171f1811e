// Stand-in (stubs/) for the old XML tree builder: gives the document its parser read.
package com.sun.xml.tree;

import com.sun.xml.parser.Parser;
import org.w3c.dom.Document;

public class XmlDocumentBuilder {
    private Parser parser;

    public XmlDocumentBuilder() { }

    public void setParser(Parser parser) {
        this.parser = parser;
    }

    /** The document the parser last read, or null. */
    public Document getDocument() {
        // Borrows parser's DOM; Sun's builds from events.
        return parser == null ? null : parser.getDocument();
    }
}
