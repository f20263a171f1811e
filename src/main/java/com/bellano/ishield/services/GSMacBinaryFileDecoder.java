package com.bellano.ishield.services;

import ixmeza.io.FileForker;
import ixmeza.io.FileHelper;
import ixmeza.macbinary.MacBinaryHeader;
import ixmeza.macbinary.MacBinaryReceiver;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class GSMacBinaryFileDecoder {

    private FileHelper myHelper;

    private MacBinaryReceiver myReceiver;

    private byte[] myBuf;

    private boolean isResolving;
    
    public GSMacBinaryFileDecoder(boolean resolveAliases, MacBinaryReceiver receiver, int bufSize) {
        super();
        isResolving = resolveAliases;
        myReceiver = receiver; 
        myBuf = new byte[bufSize];
        myHelper = new FileHelper(FileForker.MakeOne());
        // Gives the receiver a default forker only if it has none, so a forker supplied by the
        // caller is kept.
        if(receiver.getForker() == null)
            receiver.useForker(FileForker.MakeOne());
    }

    /**
     * Determines the MacBinaryHeader format of <tt>inFile</tt> and reports it as
     * returned by <tt>MacBinaryHeader.checkFormat()</tt>.
     *
     * @param inFile
     *            is the MacBinary-encoded file to identify.
     * @return the format reported by the header, or -10 if the file couldn't be read.
     */
    public int sniffFile(File inFile, boolean strictHeader) {
        int result;
        InputStream in = null;
        try {
            myHelper.setPath(inFile);
            myHelper.resolveAliases(isResolving); // ONLY outer path is taken,
            // we don't deal with
            // encoded aliases.
            in = new FileInputStream(myHelper.getPath());
            MacBinaryHeader header = new MacBinaryHeader();
            byte[] bytes = header.getByteArray();
            // A single read must fill the whole header; a short read counts as a failure and gives
            // -10.
            if(in.read(bytes) != bytes.length)
                throw new IOException("Too short");
            result = header.checkFormat(strictHeader);
            // Name and encoding are loaded only when checkFormat reports a positive format.
            if(result > 0)
                header.loadNameAndEncoding();
        } catch(IOException why) {
            result = -10;
        } finally {
            if(in != null) {
                try {
                    in.close();
                    in = null;
                } catch(IOException why) {
                }
            }
        }
        return result;
    }

    /**
     * Copy <tt>inFile </tt> to <tt>outFile </tt>, decoding the MacBinary while writing it
     * out.
     * <p>
     * If an <tt>IOException </tt> occurs, the receiver is killed so that it can clean up.
     *
     * @param inFile
     *            is the MacBinary-encoded file to be decoded.
     * @param outFile
     *            is the desired result.
     * @param resolveDirAliases
     *            indicates whether to resolve the directory portion of the path.
     * @throws IOException
     *             iff there's a failure to open or read the encoded file, or to open or
     *             write the destination file.
     */
    public void decodeFile(File inFile, File outFile, boolean resolveDirAliases)
            throws IOException {
        // Reset first so that state left from a previous decode cannot leak into this one.
        myReceiver.reset();

        // The useful path of the inFile is any outer alias only.
        myHelper.setPath(inFile); // We want pathname; don't cut it.
        myHelper.resolveAliases(isResolving); // ONLY outer path is taken,
        // we don't deal with encoded
        // aliases.
        String inPath = myHelper.getPath();
        // The out path is set because inPath keeps the full alias-resolved file path, while only
        // the directory part of the out path is resolved by resolveDirAliases.
        myHelper.setPath(outFile); // Get the out path and modify it.
        myHelper.getPathname().cut(); // Trim off the outFile.

        // Resolve the directory portion as requested.
        myHelper.resolveAliases(resolveDirAliases);

        myReceiver.setFile(new File(myHelper.getPath(), outFile.getName()));

        InputStream in = null;
        try {
            in = new FileInputStream(inPath);

            // Feed the MacBinary data to the receiver through the buffer.
            while (true) {
                int got = in.read(myBuf);
                if (got < 0)
                    break;
                myReceiver.processBytes(myBuf, 0, got);
            }
        } catch (IOException why) {
            // The receiver has to be killed to let it clean up.
            myReceiver.kill();
            throw why; // rethrow this problem.
        } finally {
            if (in != null)
                in.close();
        }
    }

}
