// Stand-in for the obfuscator's string cipher (codec.text.cipher) that AllItemClickListener calls.
// It decodes nothing: the block is left as it is, so the hidden text stays hidden.
package codec.text.cipher;

public final class BlockCipher {
    public static void process(char[] block, int[] key, boolean encrypt) {
    }
}
