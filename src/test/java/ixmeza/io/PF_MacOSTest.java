/*
 * Checks how PF_MacOS and PF_MacOSX turn Mac file names into path text and back, and how
 * AccentComposer joins combining accents. It also checks that FF_MacOSX applies both when making
 * and renaming folders.
 */
package ixmeza.io;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class PF_MacOSTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void macNamesAreEscapedReadBackAndComposed() {
        PF_MacOS os = new PF_MacOS();
        // Classic Mac OS escapes percent and slash as percent codes. Reading back undoes them and
        // composes e plus a combining acute into one é.
        assertEquals("50%25%2Fx", os.asFormatted("50%/x"));
        assertEquals("50%/x", os.asLiteral("50%25%2Fx"));
        assertEquals("Caf\u00e9", os.asLiteral("Cafe\u0301"));
        PF_MacOSX osx = new PF_MacOSX();
        // Mac OS X instead swaps slash and colon, and also composes accents when reading.
        assertEquals("a:b", osx.asFormatted("a/b"));
        assertEquals("a/b \u00fcber", osx.asLiteral("a:b u\u0308ber"));
    }

    @Test
    public void escapesDecodeAnyHexPairThroughMacRoman() {
        assertEquals("\u00e9\u2122/", PF_MacOS.toLiteralName("%8e%AA%2f"));
        // Hex digits of either case decode. A percent without two hex digits after it stays as
        // written.
        assertEquals("a%2 %zz", PF_MacOS.toLiteralName("a%2 %zz"));
    }

    @Test
    public void accentsWithoutAKnownBaseAreDropped() {
        // A mark with no letter before it, or after a letter with no composed form, is dropped.
        assertEquals("ax", AccentComposer.composeAccents("\u0301ax\u0301"));
    }

    @Test
    public void forkerMakesPathsOfMacNames() throws Exception {
        FileForker forker = new FF_MacOSX();
        new FileHelper(forker).setPath(new File(tmp.getRoot(), "a:b/Cafe\u0301"));
        assertEquals("Caf\u00e9", forker.getLeafName());
        Pathname parent = forker.getPathReplica();
        parent.cut();
        // After the leaf is cut, the parent reads a/b: the colon on disk shows as a slash.
        assertEquals("a/b", parent.last());
        assertTrue(forker.makeDirs());
        assertTrue(new File(tmp.getRoot(), "a:b/Caf\u00e9").isDirectory());
        forker.renameLeaf("d/e");
        // The slash in the new leaf name is written to disk as a colon.
        assertTrue(new File(tmp.getRoot(), "a:b/d:e").isDirectory());
    }
}
