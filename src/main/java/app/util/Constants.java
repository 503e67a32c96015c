/*
 * Decrypted once, when this class is first loaded.
 */
package app.util;

public class Constants {
    public static final String defaultSecret = TripleDesCipher.decrypt("mTVWlQXopcs=");
}
