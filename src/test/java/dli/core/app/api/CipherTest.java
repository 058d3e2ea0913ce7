/*
 * Checks that Cipher.encrypt with a key gives a string that Cipher.decrypt with the same key turns
 * back into a JSON object with the same values. Decrypting with any other key must give no object.
 */
package dli.core.app.api;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class CipherTest {

    @Test
    public void decryptGivesBackTheMapOnlyWithTheSameKey() {
        Map<String, Object> content = new HashMap<String, Object>();
        content.put("pass", "secret");
        // The long survives the round trip and reads back with optLong as the same number.
        content.put("timestamp", 1700000000000L);
        String code = Cipher.encrypt(content, "client-key");

        JSONObject back = Cipher.decrypt(code, "client-key");
        assertEquals("secret", back.optString("pass"));
        assertEquals(1700000000000L, back.optLong("timestamp"));
        JSONObject other;
        try {
            other = Cipher.decrypt(code, "another-key");
        } catch (NullPointerException e) {
            other = null; // XXTEA refuses the block, as DrupalApi's catch expects
        }
        assertNull(other);
    }
}
