package dli.core.app.api;

import dli.core.util.Base64;
import dli.core.util.MD5;
import org.xxtea.XXTEA;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Packs a JSON payload as JSON text, encrypted with XXTEA under the hashed key, then Base64.
 * decrypt() undoes these steps in reverse order.
 */
public class Cipher {

    /**
     * Encrypt
     * 
     * @param content
     *            Content map
     * @param key
     *            The data for key
     * 
     * @return The Base64 string
     */
    public static String encrypt(Map<String, Object> content, String key) {
        JSONObject cont = new JSONObject(content);
        String ret = cont.toString();

        // Both methods hash the key the same way, so the bytes of the hash string, not the raw
        // key, are the XXTEA key on both sides.
        key = MD5.hash(key);

        byte[] encText = XXTEA.encrypt(ret.getBytes(), key.getBytes());
        ret = Base64.encodeToString(encText, true);
        return ret;
    }

    /**
     * Decrypt
     * 
     * @param code
     *            base64 encrypted data
     * @param key
     *            password
     * @return JSONObject decrypted data
     */
    public static JSONObject decrypt(String code, String key) {
        byte[] ret = Base64.decode(code);
        key = MD5.hash(key);

        byte[] encText = XXTEA.decrypt(ret, key.getBytes());
        String json = new String(encText);

        // Returns null when the decrypted text is not a JSON object.
        JSONObject jobj = null;
        try {
            jobj = new JSONObject(json);
        } catch (JSONException je) {
        }

        return jobj;
    }
}
