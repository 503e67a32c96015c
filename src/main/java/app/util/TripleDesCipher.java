/*
 * Decrypts a TextDecoder-encoded string with Triple DES in CBC mode with PKCS5 padding. The key
 * comes from the MD5 digest of the four key parts joined in order. Returns the UTF-8 text, or an
 * empty string after logging on any failure.
 */
package app.util;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import app.codec.TextDecoder;
import app.analytics.FirebaseEvents;

public class TripleDesCipher {

    public static String keyPart1 = "rFsX4e1H";
    public static String keyPart2 = "SCMi6dfR";
    public static String keyPart3 = "vpv67EzN";
    public static String keyPart4 = "Q14y4i1j";

    public static String decrypt(String encryptedString) {
        try {
            byte[] decodedBytes = new TextDecoder().decode(encryptedString);

            MessageDigest md = MessageDigest.getInstance("md5");

            String joinedKey = keyPart1 + keyPart2 + keyPart3 + keyPart4;
            // copyOf pads the 16-byte digest to 24 bytes, and the loop below fills the last eight.
            byte[] keyBytes = Arrays.copyOf(md.digest(joinedKey.getBytes("utf-8")), 24);

            // Extend the 16-byte digest to a 24-byte key by repeating its first 8 bytes.
            for (int i = 0; i < 8; i++) {
                keyBytes[16 + i] = keyBytes[i];
            }

            SecretKeySpec secretKey = new SecretKeySpec(keyBytes, "DESede");

            IvParameterSpec iv = new IvParameterSpec(new byte[8]);

            Cipher cipher = Cipher.getInstance("DESede/CBC/PKCS5Padding");
            // The IV must match the one used at encryption, or the first block decrypts wrongly.
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);

            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseEvents.getInstance().logException(e);
            return "";
        }
    }
}
