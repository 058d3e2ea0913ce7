/*
 * Sends one API command to the server as a form-encoded POST to the host plus "api/" plus the
 * command's action, and turns the reply into a DrupalApiResult. send builds the fields: client
 * name, language, optional pager, the command's JSON params, and any access token. The params are
 * sent in the clear, beside an encrypted token, or inside an encrypted pack, depending on the
 * command's encryption mode. The request runs on the service's shared HttpClient. A 200 reply is
 * parsed as JSON, and its "result" is decrypted when the server marks it; other statuses and
 * exceptions give a failure result. cancel aborts the request that send last started.
 */
package dli.core.app.api.drupal;

import dli.core.app.api.Cipher;

import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

import dli.mepub.controller.R;

public class DrupalApi {
    private DrupalService service;
    private DrupalApiCmd command;
    private String path;
    /**
     * Failure text for the result, starting empty; only the error paths in send and cancel set it.
     */
    private String msg;
    /**
     * Kept as a field so cancel can reach the running request; it stays null until send is first
     * called, so an earlier cancel does nothing.
     */
    private HttpPost post;

    public DrupalApi(DrupalService service, DrupalApiCmd command) {
        this.service = service;
        this.command = command;
        msg = "";
        // Host and "api/" are joined with no separator, so the host needs its trailing slash: host
        // "H/" with action "login" gives "H/api/login".
        path = service.getHost() + "api/" + command.getAction();
    }

    public DrupalApiResult send() {
        DrupalApiResult apiResult = null;

        // Becomes the body, "HTTP ERROR" or the caught exception; it is only used when no parsed
        // result is built.
        Object data = "";
        try {
            post = new HttpPost(path);

            List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("client", service.getClient().getName()));
            nameValuePairs.add(new BasicNameValuePair("lang", service.getLang()));

            // Pager fields go out only for a positive page size, so a command whose setPager was
            // never called sends neither.
            if (command.getPageSize() > 0) {
                nameValuePairs.add(new BasicNameValuePair("pageSize", Integer.toString(command.getPageSize())));
                nameValuePairs.add(new BasicNameValuePair("pageNo", Integer.toString(command.getPageNo())));
            }

            // encrypt out data
            JSONObject json = command.getParams();
            switch (command.getEncrypt()) {
            // Pass, timestamp and params travel together in one encrypted "pack" field, keyed by
            // the client key, so no params field is sent in the clear.
            case DrupalApiCmd.ENCRYPT_POST:
                Map<String, Object> dataMap = new HashMap<String, Object>();
                dataMap.put("pass", service.getClient().getPass());
                dataMap.put("timestamp", System.currentTimeMillis());
                dataMap.put("param", json);
                nameValuePairs.add(new BasicNameValuePair("pack", Cipher.encrypt(dataMap, service.getClient().getKey())));
                break;

            // Params stay readable, but an encrypted token of pass and timestamp is added beside
            // them.
            case DrupalApiCmd.ENCRYPT_CLIENT:
                if (json != null) {
                    nameValuePairs.add(new BasicNameValuePair("param", json.toString()));
                }
                Map<String, Object> tokenMap = new HashMap<String, Object>();
                tokenMap.put("pass", service.getClient().getPass());
                tokenMap.put("timestamp", System.currentTimeMillis());
                nameValuePairs.add(new BasicNameValuePair("token", Cipher.encrypt(tokenMap, service.getClient().getKey())));
                break;

            // Any other mode value, ENCRYPT_NONE among them, sends the params plainly with no
            // credentials.
            default:
                if (json != null) {
                    nameValuePairs.add(new BasicNameValuePair("param", json.toString()));
                }
                break;
            }

            // Token remembered by DrupalService.request from an earlier reply.
            if (service.getAccessToken() != null) {
                nameValuePairs.add(new BasicNameValuePair("access_token", service.getAccessToken()));
            }

            // UTF-8 keeps non-ASCII params intact when they are form-encoded.
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));

            DefaultHttpClient clinet = service.getHttpClient();
            HttpResponse httpResponse;
            httpResponse = clinet.execute(post);

            int httpStauts = httpResponse.getStatusLine().getStatusCode();

            // Only status 200 is parsed; any other status, 2xx included, becomes a failure result.
            if (httpStauts == 200) {
                data = EntityUtils.toString(httpResponse.getEntity());
                try {
                    JSONObject jobj = new JSONObject((String) data);

                    // The presence of the "encrypt" key, whatever its value, marks the reply as
                    // encrypted; "result" is then replaced with the decrypted JSONObject, and
                    // org.json's put removes the key when decrypt returns null.
                    if (jobj.has("encrypt")) {
                        jobj.put("result", Cipher.decrypt(jobj.getString("result"), service.getClient().getKey()));
                    }

                    // Throws JSONException when "success" is missing, which the catch below turns
                    // into a failure result.
                    apiResult = new DrupalApiResult(jobj);
                } catch (JSONException je) {
                    je.printStackTrace();
                    msg = je.getMessage();
                }
            } else {
                // Body is read on every error status, but only 503 uses it as the message.
                String body = EntityUtils.toString(httpResponse.getEntity());

                data = "HTTP ERROR";
                switch (httpStauts) {
                case 403:
                    msg = service.getContext().getString(R.string.err_http_403);
                    break;
                case 503:
                    msg = body;
                    break;
                case 404:
                case 500:
                    msg = service.getContext().getString(R.string.err_http_error, httpStauts);
                    break;
                default:
                    msg = httpResponse.getStatusLine().toString();
                    break;
                }
            }
        } catch (UnknownHostException e) {
            data = e;
            msg = service.getContext().getString(R.string.err_host_unavailable);
        } catch (Exception e) {
            data = e;
            msg = service.getContext().getString(R.string.err_connect_error);
        }

        // Any path that produced no parsed result ends here, with the success flag set to false.
        if (apiResult == null) {
            apiResult = new DrupalApiResult(false, data, msg);
        }

        return apiResult;
    }

    /**
     * Only the message is replaced here; the running send sees the abort as an exception and sets
     * its own message.
     */
    public void cancel() {
        if (post != null) {
            post.abort();
            msg = service.getContext().getString(R.string.abort);
        }
    }
}
