/*
 * Checks MacBinaryHeader's 16-bit CRC and how checkFormat classifies a header. It also checks that
 * name and dates survive copying the raw bytes into a fresh header.
 */
package ixmeza.macbinary;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class MacBinaryHeaderTest {

    private static MacBinaryHeader header() {
        MacBinaryHeader h = new MacBinaryHeader();
        h.setName("Caf\u00e9/\u03a9");
        h.setDataLength(300);
        return h;
    }

    private static void setCrc(byte[] b) {
        // The CRC covers the first 124 bytes and is stored high byte first at 124 and 125.
        int crc = MacBinaryHeader.crc(b, 124);
        b[124] = (byte)(crc >> 8);
        b[125] = (byte)crc;
    }

    @Test
    public void crcIsCcittXmodem() {
        // 0x31C3 is the standard CRC-16/XMODEM check value for the digits 1 to 9.
        assertEquals(0x31C3, MacBinaryHeader.crc("123456789".getBytes(), 9));
    }

    @Test
    public void formatsAreToldByCrcSignatureAndZeroBytes() {
        MacBinaryHeader h = header();
        assertEquals(1, h.checkFormat(true));
        h.finish();
        assertEquals(3, h.checkFormat(true));
        // The test edits this array and expects h.checkFormat to see the edits.
        byte[] b = h.getByteArray();
        b[102] = 0;
        setCrc(b);
        assertEquals(2, h.checkFormat(true));
        // Flipping a bit without redoing the CRC fails the strict check, while checkFormat(false)
        // still gives 1.
        b[3] ^= 1;
        assertEquals(0, h.checkFormat(true));
        assertEquals(1, h.checkFormat(false));
        b[1] = 64;
        assertEquals(0, h.checkFormat(false));
        b[1] = 5;
        b[74] = 1;
        assertEquals(0, h.checkFormat(false));
    }

    @Test
    public void nameAndDatesReadBack() {
        MacBinaryHeader h = header();
        h.setDates(0, 1234567000L);
        MacBinaryHeader read = new MacBinaryHeader();
        System.arraycopy(h.getByteArray(), 0, read.getByteArray(), 0, MacBinaryHeader.SIZE);
        read.loadNameAndEncoding();
        assertEquals("Caf\u00e9/\u03a9", read.getName());
        assertEquals((byte)0x8E, h.getByteArray()[5]);
        assertEquals(1234567000L, read.getModified());
    }
}
