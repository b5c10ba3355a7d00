/*
 * Percent-encodes a text as UTF-8 the way encodeURIComponent does, by taking URLEncoder's form
 * encoding and then rewriting the parts that differ.
 */
package brarevan.tasind.com.tasm2m_eea.utility;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Class @EncodingUtil : JavaScript's encodeURIComponent.
 */
public class EncodingUtil {

    public static String encodeURIComponent(String s) throws UnsupportedEncodingException {
        // A literal + in the input is already %2B at this point, so only spaces become %20; for
        // example "a b!" gives a+b%21 and then a%20b!.
        return URLEncoder.encode(s, "UTF-8")
                .replace("+", "%20")
                .replace("%21", "!")
                .replace("%27", "'")
                .replace("%28", "(")
                .replace("%29", ")")
                .replace("%7E", "~");
    }
}
