// Stand-in for the Gprinter SDK's LabelCommand: builds TSC (TSPL) label commands, one
// "\r\n"-ended line per call, and returns their bytes.
package com.gprinter.command;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

public class LabelCommand {
    public enum DIRECTION {
        FORWARD(0);

        private final int value;

        DIRECTION(int value) {
            this.value = value;
        }
    }

    public enum MIRROR {
        NORMAL(0);

        private final int value;

        MIRROR(int value) {
            this.value = value;
        }
    }

    public enum DENSITY {
        DNESITY4(4);

        private final int value;

        DENSITY(int value) {
            this.value = value;
        }
    }

    public enum RESPONSE_MODE {
        ON("ON");

        private final String value;

        RESPONSE_MODE(String value) {
            this.value = value;
        }
    }

    public enum FONTTYPE {
        SIMPLIFIED_24_CHINESE("TSS24.BF2", "GB18030"),
        TRADITIONAL_CHINESE("TST24.BF2", "BIG5");

        private final String value;
        private final String charset;

        FONTTYPE(String value, String charset) {
            this.value = value;
            this.charset = charset;
        }
    }

    public enum ROTATION {
        ROTATION_0(0);

        private final int value;

        ROTATION(int value) {
            this.value = value;
        }
    }

    public enum FONTMUL {
        MUL_1(1);

        private final int value;

        FONTMUL(int value) {
            this.value = value;
        }
    }

    public enum BARCODETYPE {
        CODE128("128");

        private final String value;

        BARCODETYPE(String value) {
            this.value = value;
        }
    }

    public enum READABEL {
        DISABLE(0);

        private final int value;

        READABEL(int value) {
            this.value = value;
        }
    }

    // CASHDRAWER m: 0 drives pin 2, 1 drives pin 5.
    public enum FOOT {
        F5(1);

        private final int value;

        FOOT(int value) {
            this.value = value;
        }
    }

    private final Vector<Byte> command = new Vector<>();

    public void addUserCommand(String text) {
        add(text, StandardCharsets.US_ASCII);
    }

    public void addSize(int width, int height) {
        line("SIZE " + width + " mm," + height + " mm");
    }

    public void addGap(int gap) {
        line("GAP " + gap + " mm,0 mm");
    }

    public void addDirection(DIRECTION direction, MIRROR mirror) {
        line("DIRECTION " + direction.value + "," + mirror.value);
    }

    public void addDensity(DENSITY density) {
        line("DENSITY " + density.value);
    }

    public void addTear(RESPONSE_MODE mode) {
        line("SET TEAR " + mode.value);
    }

    public void addCls() {
        line("CLS");
    }

    public void addText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul, FONTMUL yMul,
                        String text) {
        addUnicodeText(x, y, font, rotation, xMul, yMul, text, font.charset);
    }

    public void addUnicodeText(int x, int y, FONTTYPE font, ROTATION rotation, FONTMUL xMul,
                               FONTMUL yMul, String text, String charset) {
        add("TEXT " + x + "," + y + ",\"" + font.value + "\"," + rotation.value + "," + xMul.value
                + "," + yMul.value + ",\"", StandardCharsets.US_ASCII);
        // TSPL writes a double quote inside the content as \["]
        add(text.replace("\"", "\\[\"]"), Charset.forName(charset));
        line("\"");
    }

    public void add1DBarcode(int x, int y, BARCODETYPE type, int height, READABEL readable,
                             ROTATION rotation, String data) {
        line("BARCODE " + x + "," + y + ",\"" + type.value + "\"," + height + "," + readable.value
                + "," + rotation.value + ",2,2,\"" + data.replace("\"", "\\[\"]") + "\"");
    }

    public void addReference(int x, int y) {
        line("REFERENCE " + x + "," + y);
    }

    public void addPrint(int sets, int copies) {
        line("PRINT " + sets + "," + copies);
    }

    public void addSound(int level, int interval) {
        line("SOUND " + level + "," + interval);
    }

    public void addCashdrwer(FOOT foot, int t1, int t2) {
        line("CASHDRAWER " + foot.value + "," + t1 + "," + t2);
    }

    public Vector<Byte> getCommand() {
        return command;
    }

    private void line(String text) {
        add(text + "\r\n", StandardCharsets.US_ASCII);
    }

    private void add(String text, Charset charset) {
        for (byte b : text.getBytes(charset)) {
            command.add(b);
        }
    }
}
