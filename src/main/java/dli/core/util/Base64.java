package dli.core.util;

/**
 * Base64 text of bytes (RFC 2045 alphabet), as the API's encrypted fields carry them.
 */
public class Base64 {

    /**
     * @param data
     *            bytes to encode
     * @param lineSep
     *            true breaks the text with CRLF every 76 characters
     */
    public static String encodeToString(byte[] data, boolean lineSep) {
        return lineSep ? java.util.Base64.getMimeEncoder().encodeToString(data)
                : java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * The MIME decoder skips line breaks and other characters outside the alphabet, so text made
     * with or without lineSep decodes.
     */
    public static byte[] decode(String str) {
        return java.util.Base64.getMimeDecoder().decode(str);
    }
}
