// Stand-in for the school's Drupal server: the book packages (mepub) that homework cards name. A GET
// of host + "books/<id>" answers the zip of the seeded book's files (table "books": {id, files: {name:
// content}}); a card's homework.bookUrl is stored relative to the host and sent as a full URL.
// Registered by DrupalStandIn.
package dli.server;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class BookCommands implements DrupalStandIn.Commands {

    @Override
    public void register(final DrupalStandIn s) {
        s.onGet("books/", id -> {
            JSONObject book = s.find("books", "id", id);
            return book != null ? zip(book) : null;
        });
    }

    /** The package of a seeded book: a zip of its files. */
    public static byte[] zip(JSONObject book) throws IOException, JSONException {
        JSONObject files = book.getJSONObject("files");
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(buf);
        for (Iterator<String> i = files.keys(); i.hasNext();) {
            String name = i.next();
            zip.putNextEntry(new ZipEntry(name));
            zip.write(files.get(name).toString().getBytes(StandardCharsets.UTF_8));
        }
        zip.close();
        return buf.toByteArray();
    }

    /** The homework of a card as sent: its book's URL on this host. */
    static void card(DrupalStandIn s, JSONObject homework) throws JSONException {
        if (homework.has("bookUrl")) {
            homework.put("bookUrl", s.getHost() + homework.getString("bookUrl"));
        }
    }
}
