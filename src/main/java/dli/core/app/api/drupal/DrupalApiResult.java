/*
 * Holds the outcome of one API call in one of two forms. The first is parsed from the server's
 * JSON: success flag, pager numbers, messages joined from status, warning and error, and access
 * token, with the whole object kept as result. The second is a failure built from a data object
 * and a message. The typed getters read the "result" key and fall back to -1, false or null. parse
 * is a static path that posts a caller-built entity and applies the same status handling as
 * DrupalApi.send, with fixed texts for 403, 404 and 500.
 */
package dli.core.app.api.drupal;

import dli.core.app.api.Cipher;
import dli.mepub.controller.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DrupalApiResult {
    private int pageSize;
    private int pageNo;
    private int pageMax;
    private int count;
    private boolean pageMore;
    private String messages;
    private String access_token;
    private boolean success;
    /**
     * The whole response object, not just its "result" member; null in failure results, which the
     * typed getters check.
     */
    private JSONObject result;
    /**
     * Set only by the failure constructor: a body, "HTTP ERROR" or an exception.
     */
    private Object data;

    /**
     * Adds no form fields itself, so the entity must already carry the client, params and token;
     * the token in the reply is not stored back into the service.
     */
    public static DrupalApiResult parse(DrupalService service, String path, HttpEntity entity) {

        Object data = null;
        String msg = "";
        DrupalApiResult apiResult = null;
        try {
            DefaultHttpClient clinet = service.getHttpClient();
            HttpPost httpPost = new HttpPost(path);
            httpPost.setEntity(entity);
            
            HttpResponse httpResponse;
            httpResponse = clinet.execute(httpPost);
            
            int httpStauts = httpResponse.getStatusLine().getStatusCode();

            if (httpStauts == 200) {
                String body = EntityUtils.toString(httpResponse.getEntity());
                try {
                    JSONObject jobj = new JSONObject(body);

                    if (jobj.has("encrypt")) {
                        jobj.put("result", Cipher.decrypt(jobj.getString("result"), service.getClient().getKey()));
                    }

                    apiResult = new DrupalApiResult(jobj);
                } catch (JSONException je) {
                    je.printStackTrace();
                    msg = je.getMessage();
                    // Raw body kept, so getString on the failure result returns the unparsed text.
                    data = body;
                }
            } else {
                // Read out, as DrupalApi does, so the service's client gets its connection back.
                String body = EntityUtils.toString(httpResponse.getEntity());
                data = "HTTP ERROR";
                switch (httpStauts) {
                case 403:
                    // Fixed text here, where DrupalApi uses resource strings.
                    msg = "拒絕存取";
                    break;
                case 503:
                    msg = body;
                    break;
                case 404:
                case 500:
                    msg = "連線失敗 [" + httpStauts + "]";
                    break;
                default:
                    msg = httpResponse.getStatusLine().toString();
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            data = e;
            msg = service.getContext().getString(R.string.err_connect_error);
        }

        if (apiResult == null) {
            apiResult = new DrupalApiResult(false, data, msg);
        }

        return apiResult;
    }

    public DrupalApiResult(boolean success, Object data, String msg) {
        this.success = success;
        this.data = data;
        messages = msg;
    }

    /**
     * Throws JSONException when "success" is missing or not boolean, so such replies never become
     * parsed results.
     */
    public DrupalApiResult(JSONObject json) throws JSONException {
        success = json.getBoolean("success");
        result = json;

        // The opt getters yield 0 or false for missing fields, so a reply without a pager leaves
        // all five at zero.
        JSONObject pager = json.optJSONObject("pager");
        if (pager != null) {
            pageSize = pager.optInt("pageSize");
            pageNo = pager.optInt("pageNo");
            pageMax = pager.optInt("pageMax");
            count = pager.optInt("count");
            pageMore = pager.optBoolean("pageMore");
        }

        // The status and warning lines each end with a newline and the error line does not: status
        // "a" and error "b" give two lines, each carrying its label prefix.
        messages = "";
        if (json.has("status")) {
            messages += "[通知] " + json.getString("status") + "\n";
        }
        if (json.has("warning")) {
            messages += "[警告] " + json.getString("warning") + "\n";
        }
        if (json.has("error")) {
            messages += "[錯誤] " + json.getString("error");
        }

        // Empty when absent rather than null; DrupalService.request ignores an empty token, and
        // the failure constructor leaves it null, which is ignored too.
        access_token = "";
        if (json.has("access_token")) {
            access_token += json.getString("access_token");
        }
    }

    public boolean isSuccess() {
        return success;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    public int getPageMax() {
        return pageMax;
    }

    public int getCount() {
        return count;
    }

    public boolean isPageMore() {
        return pageMore;
    }

    public String getMessages() {
        return messages;
    }

    public String getAccessToken() {
        return access_token;
    }

    public Object getData() {
        return data;
    }

    /**
     * Throws JSONException when "result" is missing or is not an object; the array form below
     * works the same way.
     */
    public JSONObject getJsonObject() throws JSONException {
        return result.getJSONObject("result");
    }

    public JSONArray getJsonArray() throws JSONException {
        return result.getJSONArray("result");
    }

    /**
     * For a parsed reply, null when "result" is missing; for a failure, the data's text, such as
     * "HTTP ERROR" or the exception's description.
     */
    public String getString() {
        String ret = null;
        if (result != null) {
            try {
                ret = result.getString("result");
            } catch (JSONException je) {
            }
        } else if (data != null) {
            ret = data.toString();
        }

        return ret;
    }

    /**
     * A value that is missing or not convertible gives -1, so a stored -1 reads the same as an
     * absent one; getDouble and getLong follow the same rule.
     */
    public int getInt() {
        if (result != null) {
            try {
                return result.getInt("result");
            } catch (JSONException je) {
            }
        }

        return -1;
    }

    public double getDouble() {
        if (result != null) {
            try {
                return result.getDouble("result");
            } catch (JSONException je) {
            }
        }

        return -1;
    }

    /**
     * False covers both a stored false and a missing or non-boolean value.
     */
    public boolean getBoolean() {
        if (result != null) {
            try {
                return result.getBoolean("result");
            } catch (JSONException je) {
            }
        }

        return false;
    }

    public long getLong() {
        if (result != null) {
            try {
                return result.getLong("result");
            } catch (JSONException je) {
            }
        }

        return -1;
    }

}
