/*
 * Holds a list of official messages as a JSON array and reports loads, paging progress and errors
 * through Singleton.dispatchEvent under EVENT. setList replaces the list, msgListPager appends
 * pages to it, and officialMsgError only sends a message. OfficialMsgListener maps each code back
 * to an empty hook that subclasses override.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;

public class OfficialMsgData {

    /**
     * Must match the string OfficialMsgListener.getListen returns, since that is how its events
     * reach the listener.
     */
    public static String EVENT = "dli.model.OfficialMsgData.EVENT";

    private static final int EVENT_LIST_LOAD = 0;

    private static final int EVENT_LIST_ERROR = 1;

    private static final int EVENT_LIST_PROGRESS = 2;

    /**
     * Starts empty so that getList and the first page append work before any setList.
     */
    private JSONArray officialMsgArray = new JSONArray();

    /**
     * A null argument becomes an empty array. The pager flag false marks a single full load.
     */
    public void setList(JSONArray Official) {
        if (Official != null) {
            officialMsgArray = Official;
        } else {
            officialMsgArray = new JSONArray();
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("pager", false);
        Singleton.dispatchEvent(EVENT, EVENT_LIST_LOAD, bundle);
    }

    public void msgListPager(JSONArray reader, int count, int total) {
        if (officialMsgArray == null) {
            officialMsgArray = reader;
        } else {
            // The page is appended whatever count is, and only setList clears the list, so a new
            // paging run should begin with setList.
            for (int i = 0; i < reader.length(); i++) {
                officialMsgArray.put(reader.optJSONObject(i));
            }
        }
        // Progress is sent while count is below total, e.g. 1 of 4. Once count reaches total, a
        // load event with pager true follows.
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

    public JSONArray getList() {
        return officialMsgArray;
    }

    public static class OfficialMsgListener extends EventListener {
        @Override
        public String getListen() {
            return OfficialMsgData.EVENT;
        }

        public void onMsgListLoaded(boolean isLoadAll) {
        }

        public void onMsgListProgress(int count, int total) {
        }
        public void onOfficialMsgError(String msg) {
        }
        /**
         * Each case reads the Bundle key its dispatching method wrote, and codes not listed are
         * ignored.
         */
        @Override
        public void onEvent(int event, Bundle parameters) {
            switch (event) {
                case EVENT_LIST_LOAD:
                    onMsgListLoaded(parameters.getBoolean("pager"));
                    break;
                case EVENT_LIST_ERROR:
                    onOfficialMsgError(parameters.getString("msg"));
                    break;
                case EVENT_LIST_PROGRESS:
                    onMsgListProgress(parameters.getInt("count"), parameters.getInt("total"));
                    break;
            }
        }
    }

    /**
     * True only for an IOfficialMsgOperationData that returns a non-null instance; getData returns
     * null otherwise.
     */
    public static boolean hasData(IOperationData data) {
        return data != null && data instanceof IOfficialMsgOperationData && ((IOfficialMsgOperationData) data).getOfficialMsgData() != null;
    }

    public static OfficialMsgData getData(IOperationData data) {
        return (data != null && data instanceof IOfficialMsgOperationData) ? ((IOfficialMsgOperationData) data).getOfficialMsgData() : null;
    }

    public void officialMsgError(String msg) {
        Bundle bundle = new Bundle();
        bundle.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_LIST_ERROR, bundle);
    }
    public interface IOfficialMsgOperationData {
        OfficialMsgData getOfficialMsgData();
    }
}
