/*
 * Hashes the UTF-8 bytes of a text with SHA-1 and returns the 20-byte digest as 40 lowercase hex
 * digits.
 */
package brarevan.tasind.com.tasm2m_eea.utility;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Class @AeSimpleSHA1 : SHA-1 digest of a text as lowercase hex.
 */
public class AeSimpleSHA1 {

    public static String SHA1(String text) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes("UTF-8"));
        StringBuilder hex = new StringBuilder();
        for (byte b : digest) {
            // %02x prints a negative byte as unsigned, so -1 gives ff, and pads 10 to 0a, which
            // keeps two digits per byte.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
