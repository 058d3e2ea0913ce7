/*
 * Holds a client's name, sent as the "client" field, its key used by Cipher to encrypt, and its
 * pass placed inside encrypted payloads.
 */
package dli.core.app.api.drupal;

public class DrupalApiClient {
    public static String DEFAULT = "Android";
    public static String DEVELOP = "Develop";

    private String name;
    private String key;
    private String pass;

    public DrupalApiClient(String name, String key, String pass) {
        this.name = name;
        this.key = key;
        this.pass = pass;
    }

    public String getName() {
        return name;
    }

    public String getKey() {
        return key;
    }

    public String getPass() {
        return pass;
    }
}
