/*
 * Round-trips a file through GSMacBinaryService, packing its data fork, resource fork, type,
 * creator and modification time into one stream and unpacking them. setUp installs TestForker as
 * the FileForker factory before each test, so the service reaches Mac metadata through it. Type
 * and creator live in the static INFO map, the resource fork in a ".rsrc" side file, and the time
 * on the data file itself.
 */
package com.bellano.ishield.services;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.bellano.ishield.GSServiceManager;
import com.installshield.wizard.service.WizardServicesImpl;

import ixmeza.io.FF_MacOSX;
import ixmeza.io.FileForker;
import ixmeza.io.FileInfo;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GSMacBinaryServiceTest {

    private static final int TEXT = 0x54455854, TTXT = 0x74747874;

    /** Holds what this Linux machine can't: type and creator in a map, the resource fork in a side file. */
    public static class TestForker extends FF_MacOSX {
        /**
         * Static, so entries outlive each test. setUp and the assertions key it by absolute path.
         */
        static final Map<String, FileInfo> INFO = new HashMap<String, FileInfo>();

        public File getForkFile(boolean isResource) {
            return isResource ? new File(getPath() + ".rsrc") : super.getForkFile(false);
        }

        public FileInfo getFileInfo(boolean followAlias) {
            // The path must already be in INFO, put there by setUp or setFileInfo. The time stored
            // in INFO is ignored, and the data file's own time is returned instead.
            FileInfo info = INFO.get(getPath());
            return new FileInfo(info.fileType, info.fileCreator, getForkFile(false).lastModified());
        }

        public void setFileInfo(FileInfo info) {
            INFO.put(getPath(), info);
            getForkFile(false).setLastModified(info.modified);
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static GSMacBinaryService service;
    private File src;
    private final byte[] data = new byte[300];

    @BeforeClass
    public static void load() throws Exception {
        service = (GSMacBinaryService)GSServiceManager.getServiceManager()
                .getBuildtimeService(GSMacBinaryService.class.getName(), new WizardServicesImpl(new File("target")));
        // Runs before any setUp, so it sees the default factory that the subclass TestForker later
        // replaces.
        assertEquals(FF_MacOSX.class, FileForker.GetFactory());
    }

    @Before
    public void setUp() throws Exception {
        FileForker.SetFactoryClass(TestForker.class);
        Arrays.fill(data, (byte)7);
        src = tmp.newFile("Read Me");
        Files.write(src.toPath(), data);
        Files.write(new File(src + ".rsrc").toPath(), "RSRC!".getBytes());
        TestForker.INFO.put(src.getAbsolutePath(), new FileInfo(TEXT, TTXT, 0));
        // 1234567000 ms is a whole number of seconds, so the comparison after decoding also holds
        // where file times are kept to the second.
        src.setLastModified(1234567000L);
    }

    private File encode() throws IOException {
        File enc = new File(tmp.getRoot(), "enc");
        service.encodeFile(src, enc);
        return enc;
    }

    @Test
    public void forksTypeAndCreatorRoundTrip() throws Exception {
        assertTrue(service.shouldEncodeFile(src));
        // 305 is the 300 data bytes plus the five resource bytes.
        assertEquals(305, service.getDecodedLength(src));
        File enc = encode();
        // The expected length is a 128-byte header plus each fork padded up to a multiple of 128:
        // 300 data bytes take 384 and the five resource bytes take 128, 640 in all.
        assertEquals(128 + 384 + 128, enc.length());
        assertTrue(service.shouldDecodeFile(enc));
        assertFalse(service.shouldDecodeFile(src));
        File dst = new File(tmp.getRoot(), "dst");
        service.decodeFile(enc, dst);
        assertArrayEquals(data, Files.readAllBytes(dst.toPath()));
        assertArrayEquals("RSRC!".getBytes(), Files.readAllBytes(new File(dst + ".rsrc").toPath()));
        FileInfo info = TestForker.INFO.get(dst.getAbsolutePath());
        assertEquals(TEXT, info.fileType);
        assertEquals(TTXT, info.fileCreator);
        assertEquals(1234567000L, dst.lastModified());
    }

    @Test
    public void truncatedOrPlainFilesFailAndLeaveNoFile() throws Exception {
        byte[] stream = Files.readAllBytes(encode().toPath());
        File cut = tmp.newFile();
        // Dropping 200 of the 640 bytes leaves 440, short of the 512 that the header and padded
        // data fork need.
        Files.write(cut.toPath(), Arrays.copyOf(stream, stream.length - 200));
        File dst = new File(tmp.getRoot(), "dst");
        // Both inputs must throw IOException and leave no dst behind: the cut stream, and src,
        // which is plain data without a header.
        for(File in : new File[] { cut, src }) {
            try {
                service.decodeFile(in, dst);
                fail(in.getName());
            } catch(IOException expected) {
            }
            assertFalse(dst.exists());
        }
    }
}
