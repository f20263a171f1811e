/*
 * Lists by class name everything GSMacBinaryService needs at install time: the service, this
 * descriptor, the decoder, and the ixmeza fork and MacBinary classes it uses.
 */
package com.bellano.ishield.services;

import com.bellano.ishield.GSServiceDescriptor;

public class GSMacBinaryServiceDescriptor extends GSServiceDescriptor {

    public GSMacBinaryServiceDescriptor() {
        super();
    }

    /**
     * The classes the service needs at install time.
     */
    public String[] getRequiredClasses() {
        // Class literals turn a missing or renamed class into a compile error; the loop below
        // converts each one to its name with getName.
        Class[] classes = {
            GSMacBinaryService.class, GSMacBinaryServiceDescriptor.class, GSMacBinaryFileDecoder.class, ixmeza.io.FileForker.class,
            ixmeza.io.FF_MacOSX.class, ixmeza.io.FileHelper.class, ixmeza.io.FileInfo.class,
            ixmeza.io.FileAccess.class, ixmeza.io.RandomRW.class, ixmeza.io.UnsupportedIOException.class,
            ixmeza.io.Pathname.class, ixmeza.io.PathnameFormat.class, ixmeza.io.PF_MacOSX.class,
            ixmeza.io.AccentComposer.class, ixmeza.io.MacRoman.class,
            ixmeza.macbinary.MacBinaryHeader.class, ixmeza.macbinary.MacBinaryReceiver.class
        };
        String[] names = new String[classes.length];
        for(int i = 0; i < classes.length; i++)
            names[i] = classes[i].getName();
        return names;
    }

}
