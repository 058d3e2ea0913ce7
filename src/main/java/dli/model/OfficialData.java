/*
 * Holds the official list and a separate follow list as JSON arrays, and announces each change
 * through Singleton.dispatchEvent under the EVENT name with an int code and an optional Bundle.
 * setList replaces the list in one go, msgListPager builds it page by page, and editFollow sets
 * the star field of matching entries. The error methods only dispatch a message. OfficialListener
 * turns each code back into one empty hook that subclasses override, reading the same Bundle keys
 * the dispatching methods wrote. hasData and getData pull an instance out of an IOperationData
 * that also implements IOfficialOperationData.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Official 数据 保存Official的账号信息
 */

public class OfficialData {


    /**
     * Channel name passed to every dispatch here and returned by OfficialListener.getListen, so
     * both sides must use this same string.
     */
    public static String EVENT = "dli.model.OfficialData.EVENT";

    /**
     * Private event codes; each value must stay distinct and have exactly one case in
     * OfficialListener.onEvent.
     */
    private static final int EVENT_LIST_LOAD = 0;

    private static final int EVENT_LIST_ERROR = 1;

    private static final int EVENT_LIST_PROGRESS = 2;

    private static final int EVENT_LIST_UPDATE = 3;

    private static final int EVENT_LIST_ALL_LOAD = 4;

    private static final int EVENT_CHANGE_FOLLOW = 5;

    private static final int EVENT_NET_ERROR = 6;


    /**
     * Starts empty rather than null, so getList and editFollow have an array to work on before any
     * load.
     */
    private JSONArray officialArray = new JSONArray();

    /**
     * Null until setAllFollowList runs, so getAllFollowList can return null.
     */
    private JSONArray followArray;


    /**
     * Replaces the whole list, and a null argument becomes an empty array. The pager flag false
     * tells listeners this was a single full load, not the end of paging.
     */
    public void setList(JSONArray Official) {
        if (Official != null) {
            officialArray = Official;
        }else {
            officialArray = new JSONArray();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("pager", false);
        Singleton.dispatchEvent(EVENT, EVENT_LIST_LOAD, bundle);
    }

    public void setAllFollowList(JSONArray Official) {
        if (Official != null) {
            followArray = Official;
        }else {
            followArray = new JSONArray();
        }
        Singleton.dispatchEvent(EVENT, EVENT_LIST_ALL_LOAD);
    }


    public void msgListPager(JSONArray reader, int count, int total) {
        // A count of 1 starts a fresh paging run, so the page replaces the list instead of being
        // appended to entries from an earlier run.
        if (officialArray == null||count == 1) {
            officialArray = reader;
        }else {
            for (int i = 0; i < reader.length(); i++) {
                officialArray.put(reader.optJSONObject(i));
            }
        }
        // Example: count 2 with total 3 sends progress (2, 3), and count 3 with total 3 sends a
        // load event with pager true.
        if (count < total) {
            Bundle bundle = new Bundle();
            bundle.putInt("count", count);
            bundle.putInt("total", total);
            Singleton.dispatchEvent(EVENT, EVENT_LIST_PROGRESS, bundle);
        } else {
            Bundle bundle = new Bundle();
            bundle.putBoolean("pager", true);
            Singleton.dispatchEvent(EVENT, EVENT_LIST_LOAD, bundle);
        }

    }

    /**
     * For every entry whose code matches, star becomes "1" when follow is 1 and "0" for any other
     * value. Each match then dispatches an update and a follow change that carries the raw follow
     * value, so duplicate codes fire the pair more than once. A null code returns with no event,
     * and no match sends nothing.
     */
    public void editFollow(int follow, String code){
        if (code == null) {
            return;
        } else {
            for (int i = 0; i < officialArray.length(); i++) {
                if (officialArray.optJSONObject(i).optString("code").equals(code)) {
                    if(follow == 1){
                        try {
                            officialArray.optJSONObject(i).put("star", "1");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }else
                    {
                        try {
                            officialArray.optJSONObject(i).put("star", "0");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Singleton.dispatchEvent(EVENT, EVENT_LIST_UPDATE);
                    Bundle bundle = new Bundle();
                    bundle.putInt("follow", follow);
                    Singleton.dispatchEvent(EVENT, EVENT_CHANGE_FOLLOW, bundle);
                }
            }
        }
    }

    /**
     * Only dispatches the message under the msg key; the lists are not touched.
     */
    public void netError(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, bundle);
    }

    public JSONArray getList() {
        return officialArray;
    }

    public JSONArray getAllFollowList() {
        return followArray;
    }

    /**
     * Sends the list error code rather than the network one, with the same msg key.
     */
    public void officialError(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_LIST_ERROR, bundle);
    }

    /**
     * Subclasses override only the hooks they need, since the defaults do nothing.
     */
    public static class OfficialListener extends EventListener {
        @Override
        public String getListen() {
            return OfficialData.EVENT;
        }

        public void onListLoad(boolean isLoadAll) {
        }

        public void onListProgress(int count, int total) {
        }

        public void onListUpdate() {

        }

        public void onChangeFollow(int follow) {

        }

        public void onOfficialError(String msg) {
        }

        public void onAllListLoad(){

        }

        public void onNetError(String msg){

        }

        /**
         * Reads back the Bundle keys the dispatching methods wrote. The update and all-load codes
         * are sent without a Bundle, so those cases never read parameters.
         */
        @Override
        public void onEvent(int event, Bundle parameters) {
            switch (event) {
                case EVENT_LIST_LOAD:
                    onListLoad(parameters.getBoolean("pager"));
                    break;
                case EVENT_LIST_ERROR:
                    onOfficialError(parameters.getString("msg"));
                    break;
                case EVENT_LIST_PROGRESS:
                    onListProgress(parameters.getInt("count"), parameters.getInt("total"));
                    break;
                case EVENT_LIST_UPDATE:
                    onListUpdate();
                    break;
                case EVENT_LIST_ALL_LOAD:
                    onAllListLoad();
                    break;
                case EVENT_CHANGE_FOLLOW:
                    onChangeFollow(parameters.getInt("follow"));
                    break;
                case EVENT_NET_ERROR:
                    onNetError(parameters.getString("msg"));
                    break;
            }
        }
    }

    public interface IOfficialOperationData {
        OfficialData getOfficialData();
    }

    /**
     * True only when data implements IOfficialOperationData and returns a non-null instance;
     * getData returns null in the other cases.
     */
    public static boolean hasData(IOperationData data) {
        return data != null && data instanceof IOfficialOperationData && ((IOfficialOperationData) data).getOfficialData() != null;
    }

    public static OfficialData getData(IOperationData data) {
        return (data != null && data instanceof IOfficialOperationData) ? ((IOfficialOperationData) data).getOfficialData() : null;
    }

}
