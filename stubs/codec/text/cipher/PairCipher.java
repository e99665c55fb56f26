// Stand-in for the obfuscator's string cipher (codec.text.cipher) that DataProductionDetailActivity
// calls. It decodes nothing: the pair is left as it is, so the hidden text stays hidden.
package codec.text.cipher;

public final class PairCipher {
    public static void decodePair(char[] pair, char k0, char k1, char k2, char k3) {
    }
}
