/*
 * Builds its public string constants once, in the static initializer, by running decodeSegment
 * over slices of a shared char table. Each constant joins the 26-char slice at offset 0 to a
 * 23-char slice at offset 26 + 23·k, decoded with the mask char given for it. decodeSegment
 * returns at once when the table has no entries. Otherwise it XORs every char with a key taken
 * from its position and with the mask.
 */
package com.calvazo.mhbsdk.api;

public final class StringConstants {

    private static int scrambleIndexA;
    private static char[] scrambleTable;
    private static long scrambleKey;
    public static String primaryText;
    public static String secondaryText;
    public static String tertiaryText;
    public static String quaternaryText;
    public static String quinaryText;
    public static String senaryText;
    public static String septenaryText;
    public static String downloadRequestApi;
    private static int scrambleIndexB;

    static {
        scrambleIndexB = 1;
        scrambleTable = new char[]{};
        // decodeSegment multiplies this by each char position, and only the low 32 bits of that
        // product take part in the XOR.
        scrambleKey = 5945942861601746133L;
        primaryText = decodeSegment(0, 26, '\0').intern() + decodeSegment(26, 23, '\u2f06').intern();
        secondaryText = decodeSegment(0, 26, '\0').intern() + decodeSegment(49, 23, '\ude0e').intern();
        tertiaryText = decodeSegment(0, 26, '\0').intern() + decodeSegment(72, 23, '\0').intern();
        downloadRequestApi = decodeSegment(0, 26, '\0').intern() + decodeSegment(95, 23, '\uf4ca').intern();
        decodeSegment(0, 26, '\0').intern();
        decodeSegment(118, 23, '\0').intern();
        quaternaryText = decodeSegment(0, 26, '\0').intern() + decodeSegment(141, 23, '\0').intern();
        quinaryText = decodeSegment(0, 26, '\0').intern() + decodeSegment(164, 23, '\0').intern();
        senaryText = decodeSegment(0, 26, '\0').intern() + decodeSegment(187, 23, '\0').intern();
        septenaryText = decodeSegment(0, 26, '\0').intern() + decodeSegment(210, 23, '\0').intern();
        int scrambleOffset = scrambleIndexA + 27;
        scrambleIndexB = scrambleOffset % 128;
        int scrambleParity = scrambleOffset % 2;
    }

    // Decodes a run of the scrambled table, XOR-ing each char with a position-dependent key and the mask.
    // An empty table (the hidden text left out) gives "".
    private static String decodeSegment(int start, int length, char mask) {
        if (scrambleTable.length == 0) {
            return "";
        }
        int scrambleOffsetA = scrambleIndexA + 79;
        scrambleIndexB = scrambleOffsetA % 128;
        if (scrambleOffsetA % 2 == 0) {
        }
        char[] buffer = new char[length];
        int scrambleOffsetB = scrambleIndexB + 57;
        scrambleIndexA = scrambleOffsetB % 128;
        int scrambleParityB = scrambleOffsetB % 2;
        // The ternary only compares i with length, so the loop runs length times over table
        // entries start through start + length - 1; start + length must not pass the end of the
        // table.
        for (int i = 0; (i < length ? 'B' : '$') == 'B'; ++i) {
            int scrambleOffsetC = scrambleIndexA + 5;
            scrambleIndexB = scrambleOffsetC % 128;
            int scrambleParityC = scrambleOffsetC % 2;
            int index = start + i;
            char scrambleChar = scrambleTable[index];
            // Long multiplication wraps on overflow. For i = 0 the part is 0, so the first char is
            // the table char XOR the mask alone.
            long keyPart = i * scrambleKey;
            int value = ((int) scrambleChar) ^ ((int) keyPart) ^ (int) mask;
            // The cast to char keeps the low 16 bits of the XOR result.
            buffer[i] = (char) value;
        }
        return new String(buffer);
    }
}
