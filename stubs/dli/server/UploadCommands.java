// Stand-in for the school's Drupal server: the file upload (file/upload, param {filename, file:
// Base64 of the bytes}) that a recording goes through before a reply names it. The bytes are kept in
// the table "files" ({fid, uri, uid, name, data: Base64}); the answer is the stored file's URI.
// Registered by DrupalStandIn.
package dli.server;

import java.io.File;
import java.util.Base64;

import org.json.JSONObject;

public class UploadCommands implements DrupalStandIn.Commands {

    @Override
    public void register(final DrupalStandIn s) {
        s.on("file/upload", 0, true, c -> {
            String name = new File(c.param.optString("filename")).getName();
            byte[] bytes = Base64.getMimeDecoder().decode(c.param.optString("file"));
            if (name.isEmpty() || bytes.length == 0) {
                throw new DrupalStandIn.Fail("The file is empty.");
            }
            int fid = s.nextId("files", "fid");
            String uri = s.getHost() + "files/" + fid + "/" + name;
            s.table("files").put(new JSONObject().put("fid", fid).put("uri", uri).put("uid", c.user.getInt("uid"))
                    .put("name", name).put("data", Base64.getEncoder().encodeToString(bytes)));
            return uri;
        });
    }
}
