// Stand-in (stubs/) for the old XML parser: hands on to the JDK's DOM parser.
package com.sun.xml.parser;

import java.io.IOException;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Parses a document; a builder set on this parser hands out the result. */
public class Parser {
    private Document document;

    public Parser() { }

    public void parse(InputSource in) throws SAXException, IOException {
        try {
            // Builds a DOM here; the Sun parser only sends SAX events to handlers.
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in);
        } catch (ParserConfigurationException e) {
            throw new SAXException(e);
        }
    }

    /** The document of the last parse, or null. */
    public Document getDocument() {
        return document;
    }
}
