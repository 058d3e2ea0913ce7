/*
 * Describes one API call for DrupalApi.send: the action appended to the path, one of three
 * encryption modes, an optional pager, and JSON params built up by setArgs.
 */
package dli.core.app.api.drupal;

import org.json.JSONException;
import org.json.JSONObject;

public class DrupalApiCmd {
    /**
     * Read by the switch in DrupalApi.send; any value other than these three is treated like
     * ENCRYPT_NONE.
     */
    public static final int ENCRYPT_NONE = 0;
    public static final int ENCRYPT_CLIENT = 1;
    public static final int ENCRYPT_POST = 2;

    private String action;
    private int pageSize;
    private int pageNo;
    private JSONObject params = null;
    private int encrypt;

    public DrupalApiCmd(String action, int encrypt) {
        this.action = action;
        this.encrypt = encrypt;
    }

    /**
     * A pageSize of 0 or less makes DrupalApi leave out both pager fields.
     */
    public void setPager(int pageSize, int pageNo) {
        this.pageSize = pageSize;
        this.pageNo = pageNo;
    }

    /**
     * Replaces the whole params object; later setArgs calls add keys to the given object.
     */
    public void setParams(JSONObject params) {
        this.params = params;
    }

    /**
     * Unlike the typed overloads, this one logs and swallows a JSONException instead of throwing
     * it.
     */
    public void setArgs(String id, Object obj) {
        initParams();
        try {
            params.put(id, obj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setArgs(String id, JSONObject json) throws JSONException {
        initParams();
        params.put(id, json);
    }

    public void setArgs(String id, int n) throws JSONException {
        initParams();
        params.put(id, n);
    }

    public void setArgs(String id, boolean b) throws JSONException {
        initParams();
        params.put(id, b);
    }

    public void setArgs(String id, double n) throws JSONException {
        initParams();
        params.put(id, n);
    }

    public void setArgs(String id, long d) throws JSONException {
        initParams();
        params.put(id, d);
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParams() {
        return params;
    }

    public int getEncrypt() {
        return encrypt;
    }

    public int getPageSize() {
        return pageSize;
    }

    public int getPageNo() {
        return pageNo;
    }

    /**
     * Params stay null until the first setArgs or setParams, and DrupalApi sends no "param" field
     * while they are null.
     */
    private void initParams() {
        if (params == null) {
            params = new JSONObject();
        }
    }
}
