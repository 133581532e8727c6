/*
 * Checks Printer.CommandParser.getLabel, which turns "KEY:value" strings into the bytes of one TSC
 * label between a fixed head and tail. label() decodes those bytes so whole labels can be compared
 * as strings.
 */
package com.prilefen.youpin.third;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.Vector;

/** Printer.CommandParser: JavaScript's "KEY:value" entries become one TSC label. */
@RunWith(RobolectricTestRunner.class)
public class PrinterCommandParserTest {
    /**
     * Every label starts with HEAD and ends with TAIL, even a label with no valid entry.
     */
    private static final String HEAD = "\r\nDIRECTION 0,0\r\nDENSITY 4\r\nSET TEAR ON\r\nCLS\r\n";
    private static final String TAIL = "PRINT 1,1\r\nSOUND 2,100\r\nCASHDRAWER 1,255,255\r\n";

    @Test
    public void entriesSplitAtFirstColonInEachForm() {
        // The key ends at the first colon, so "TEXT:5,5,a:b,c" prints "a:b,c" and the barcode
        // content is "A:1,2". UNICODE_TEXT uses the TST24.BF2 font and is read back as BIG5 here.
        assertEquals(HEAD + "SIZE 60 mm,40 mm\r\nTEXT 5,5,\"TSS24.BF2\",0,1,1,\"a:b,c\"\r\n"
                        + "BARCODE 10,20,\"128\",80,0,0,2,2,\"A:1,2\"\r\nREFERENCE 3,4\r\nGAP 2 mm,0 mm\r\n"
                        + "TEXT 1,2,\"TST24.BF2\",0,1,1,\"貨號\"\r\n" + TAIL,
                label("BIG5", "SIZE:60,40", "TEXT:5,5,a:b,c", "BARCODE:10,20,80,A:1,2", "REFERENCE:3,4", "GAP:2",
                        "UNICODE_TEXT:1,2,貨號"));
    }

    @Test
    public void skippedAndUnknownEntriesLeaveAnEmptyLabel() {
        // Each of these is dropped: no colon, an empty value, a lower-case key, "60,40mm", an
        // unknown key, the non-number x, and wrong field counts.
        assertEquals(HEAD + TAIL, label("GB18030", "nocolon", "SIZE:", "size:60,40", "SIZE:60,40mm", "FOO:1",
                "TEXT:10,x,a", "BARCODE:1,2,abc", "REFERENCE:1", "REFERENCE:1,2,3"));
        // but a GAP that is not a number fails the whole label
        assertThrows(NumberFormatException.class, () -> label("GB18030", "SIZE:60,40", "GAP:2mm"));
    }

    /**
     * Copies the Vector<Byte> into a byte array and decodes it with the given charset.
     */
    private static String label(String charset, String... entries) {
        Vector<Byte> command = Printer.CommandParser.getLabel(Arrays.asList(entries));
        byte[] bytes = new byte[command.size()];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = command.get(i);
        }
        return new String(bytes, Charset.forName(charset));
    }
}
