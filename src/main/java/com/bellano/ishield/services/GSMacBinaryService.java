/*
 * Converts between files that have Mac forks and single-stream MacBinary files through the ixmeza
 * FileForker layer. init must run first, because it makes every later FileForker.MakeOne() produce
 * an FF_MacOSX. At build time, shouldEncodeFile picks files with resource data, and encodeFile
 * writes a header followed by the data and resource forks, each padded to a 128-byte boundary. At
 * install time, shouldDecodeFile sniffs for a header, and decodeFile streams the file through
 * GSMacBinaryFileDecoder into a MacBinaryReceiver.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSService;

import ixmeza.io.FF_MacOSX;
import ixmeza.io.FileForker;
import ixmeza.io.FileHelper;
import ixmeza.io.FileInfo;
import ixmeza.macbinary.MacBinaryHeader;
import ixmeza.macbinary.MacBinaryReceiver;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Encodes files with Mac forks to MacBinary at build time and decodes them at install time.
 */
public class GSMacBinaryService extends GSService {

    /**
     * 64 KiB, used for fork copies and as the decoder's buffer.
     */
    private static final int BUFFER_SIZE = 64 * 1024;

    /**
     * Makes FF_MacOSX the factory of the FileForkers that read and write the forks.
     */
    public void init(File home) {
        FileForker.SetFactoryClass(FF_MacOSX.class);
    }

    /**
     * Tells whether the file has a resource fork, which only MacBinary keeps.
     */
    public boolean shouldEncodeFile(File file) {
        // The forker's length counts both forks, so any resource bytes push it past the data
        // length: 1000 data plus 200 resource bytes gives 1200, which is more than 1000.
        return getDecodedLength(file) > file.length();
    }

    /**
     * Writes <tt>dst</tt> as the MacBinary III form of <tt>src</tt>: name, type, creator,
     * modification time, data and resource forks.
     */
    public void encodeFile(File src, File dst) throws IOException {
        FileForker forker = makeForker(src);
        FileInfo info = forker.getFileInfo(false);
        long dataLength = src.length();
        // The resource length is the combined fork length minus the data fork, e.g. 1200 - 1000 =
        // 200.
        long resourceLength = forker.length(false) - dataLength;
        MacBinaryHeader header = new MacBinaryHeader();
        header.setName(forker.getLeafName());
        header.setFileType(info.fileType);
        header.setFileCreator(info.fileCreator);
        header.setDataLength((int)dataLength);
        header.setResourceLength((int)resourceLength);
        // FileInfo carries one time only, so creation and modification are both set to it.
        header.setDates(info.modified, info.modified);
        header.finish();
        OutputStream out = new FileOutputStream(dst);
        try {
            out.write(header.getByteArray());
            // The data fork is always written, even when empty, which adds no padding. The
            // resource fork is written only when it is non-empty.
            copyPadded(forker.makeForkInputStream(false), out);
            if(resourceLength > 0)
                copyPadded(forker.makeForkInputStream(true), out);
        } finally {
            out.close();
        }
    }

    /**
     * Returns the length of the data and resource forks together.
     */
    public long getDecodedLength(File file) {
        return makeForker(file).length(true);
    }

    /**
     * Tells whether the file starts with a MacBinary header.
     */
    public boolean shouldDecodeFile(File file) {
        // Built only to sniff, with a buffer the size of one header; a positive result means a
        // header was recognized.
        return new GSMacBinaryFileDecoder(false, new MacBinaryReceiver(), MacBinaryHeader.SIZE).sniffFile(file, true) > 0;
    }

    /**
     * Writes <tt>dst</tt> with the forks and Finder info of the MacBinary file <tt>src</tt>.
     *
     * @throws IOException if <tt>src</tt> is not MacBinary, ends before its forks do, or a
     *             fork can't be written.
     */
    public void decodeFile(File src, File dst) throws IOException {
        MacBinaryReceiver receiver = new MacBinaryReceiver();
        new GSMacBinaryFileDecoder(false, receiver, BUFFER_SIZE).decodeFile(src, dst, false);
        // A receiver that is not done means the input ended before the forks did; kill is called
        // on it before throwing.
        if(!receiver.isDone()) {
            receiver.kill();
            throw new IOException("Truncated MacBinary file: " + src);
        }
    }

    private static FileForker makeForker(File file) {
        // MakeOne creates the forker class registered in init.
        FileForker forker = FileForker.MakeOne();
        new FileHelper(forker).setPath(file);
        return forker;
    }

    /** Copies the stream and pads the output to a multiple of 128 bytes. */
    private static void copyPadded(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[BUFFER_SIZE];
        long length = 0;
        try {
            int read;
            while((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
                length += read;
            }
        } finally {
            // The input is closed here, so each call needs a freshly opened stream.
            in.close();
        }
        // -length & 127 is the count of bytes up to the next multiple of 128: 300 bytes give 84
        // more, ending at 384, and 256 bytes give 0.
        out.write(new byte[(int)(-length & 127)]);
    }

}
