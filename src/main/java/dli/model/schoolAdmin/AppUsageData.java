/*
 * Keeps school app-usage results and signals each update as an event under EVENT: a class ranking
 * list, a class detail object, an overview object, and paging numbers for both lists. Each setter
 * stores its value and only then dispatches its own code, so the new value is in place before any
 * listener hook runs. The error methods send their message in a Bundle instead. AppUsageListener
 * turns codes back into hook calls, and hasData and getData find the instance through
 * IAppUsageOperationData.
 */
package dli.model.schoolAdmin;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class AppUsageData {
    /**
     * These codes are switched on by AppUsageListener.onEvent and must stay unique. 2 and 5 are
     * unused here.
     */
    private static final int EVENT_CLASS_RANK_LOAD = 1;
    private static final int EVENT_OVERVIEW_LOAD = 3;
    private static final int EVENT_CLASS_DETAIL_LOAD = 4;
    private static final int EVENT_CLASS_RANK_PAGEMAX_LOAD = 6;
    private static final int EVENT_CLASS_RANK_PAGENO_LOAD = 7;
    private static final int EVENT_CLASS_DETAIL_PAGEMAX_LOAD = 8;
    private static final int EVENT_CLASS_DETAIL_PAGENO_LOAD = 9;
    private static final int EVENT_NET_ERROR = 10;
    private static final int EVENT_LOAD_ERROR = 0;

    /**
     * Every dispatch in this class uses this event name, and AppUsageListener.getListen returns
     * it. It is public and not final.
     */
    public static String EVENT = "dli.model.AppUsageData.EVENT";

    /**
     * This array starts empty, but the two JSONObject fields below start null, so their getters
     * return null until their setter first runs.
     */
    private JSONArray classRankArray = new JSONArray();
    private JSONObject classDetailArray;
    private JSONObject overviewObject;

    //页码
    private int classRankPageNo;
    /**
     * Each page field is 0 until its setter runs.
     */
    private int classRankPageMax;
    private int classDetailPageNo;
    private int classDetailPageMax;

    /**
     * 设置各班应用使用情况排行信息；
     * @param classRankArray
     */
    public void setClassRankList(JSONArray classRankArray) {
        // Null becomes an empty array, so callers can iterate getClassRankList without a null
        // check.
        if (classRankArray != null) {
            this.classRankArray = classRankArray;
        } else {
            this.classRankArray = new JSONArray();
        }
        Singleton.dispatchEvent(EVENT, EVENT_CLASS_RANK_LOAD);
    }

    public JSONArray getClassRankList() {
        return this.classRankArray;
    }

    /**
     * 设置班级详情列表；
     * @param classDetailArray
     */
    public void setClassDetailList(JSONObject classDetailArray) {
        // The same null-to-empty rule as the ranking list applies: setClassDetailList(null) leaves
        // an empty JSONObject, not null.
        if (classDetailArray != null) {
            this.classDetailArray = classDetailArray;
        } else {
            this.classDetailArray = new JSONObject();
        }
        Singleton.dispatchEvent(EVENT, EVENT_CLASS_DETAIL_LOAD);
    }

    public JSONObject getClassDetailList() {
        return this.classDetailArray;
    }

    /**
     * 设置概览列表；
     * @param overviewObject
     */
    public void setOverview(JSONObject overviewObject) {
        if (overviewObject != null) {
            this.overviewObject = overviewObject;
        } else {
            this.overviewObject = new JSONObject();
        }
        Singleton.dispatchEvent(EVENT, EVENT_OVERVIEW_LOAD);
    }

    public JSONObject getOverview() {
        return this.overviewObject;
    }

    /**
     * 设置班级排名的页码最大值
     * @param pageMax
     */
    public void setClassRankPageMax(int pageMax) {
        // Stores pageMax as given, zero included, then dispatches code 6. AppUsageListener has no
        // case for codes 6 to 9, so these page events call no hook there.
        if (pageMax != 0) {
            this.classRankPageMax = pageMax;
        } else {
            this.classRankPageMax = 0;
        }
        Singleton.dispatchEvent(EVENT, EVENT_CLASS_RANK_PAGEMAX_LOAD);
    }

    public int getClassRankPageMax() {
        return this.classRankPageMax;
    }

    /**
     * 设置班级排名的当前页码
     * @param pageNo
     */
    public void setClassRankPageNO(int pageNo) {
        if (pageNo != 0) {
            this.classRankPageNo = pageNo;
        } else {
            this.classRankPageNo = 0;
        }
        Singleton.dispatchEvent(EVENT, EVENT_CLASS_RANK_PAGENO_LOAD);
    }

    public int getClassRankPageNo() {
        return this.classRankPageNo;
    }

    /**
     * 设置班级详情的页码最大值
     * @param pageMax
     */
    public void setClassDetailPageMax(int pageMax) {
        // This setter has no branch: it stores any value directly, negatives included, before
        // dispatching code 8.
        this.classDetailPageMax = pageMax;
        Singleton.dispatchEvent(EVENT, EVENT_CLASS_DETAIL_PAGEMAX_LOAD);
    }

    public int getClassDetailPageMax() {
        return this.classDetailPageMax;
    }

    /**
     * 设置班级详情的当前页码
     * @param pageNo
     */
    public void setClassDetailPageNO(int pageNo) {
        // Example: setClassDetailPageNO(2) stores 2 and dispatches code 9, and
        // getClassDetailPageNo then returns 2.
        this.classDetailPageNo = pageNo;
        Singleton.dispatchEvent(EVENT, EVENT_CLASS_DETAIL_PAGENO_LOAD);
    }

    public int getClassDetailPageNo() {
        return this.classDetailPageNo;
    }

    /**
     * Returns false when op is null, when it does not implement IAppUsageOperationData, or when
     * its getAppUsageData returns null.
     */
    public static boolean hasData(IOperationData op) {
        return op != null && op instanceof AppUsageData.IAppUsageOperationData && ((AppUsageData.IAppUsageOperationData) op).getAppUsageData() != null;
    }

    public static AppUsageData getData(IOperationData op) {
        // Returns null in exactly the cases where hasData returns false.
        return op != null && op instanceof AppUsageData.IAppUsageOperationData ? ((AppUsageData.IAppUsageOperationData) op).getAppUsageData() : null;
    }

    public void appUsageError(String msg) {
        Bundle extras = new Bundle();
        // The key "msg" must match the one read in onEvent's load-error case, or onAppUsageError
        // receives null.
        extras.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_LOAD_ERROR, extras);
    }

    public void netError(String errorMsg) {
        Bundle extras = new Bundle();
        // The key "errorMsg" is the one onEvent reads for the net-error hook.
        extras.putString("errorMsg", errorMsg);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, extras);
    }
    public static class AppUsageListener extends EventListener {


        public void onClassRankLoad() {
        }

        public void onClassDetailLoad() {
        }

        public void onOverviewLoad() {
        }

        public void onAppUsageError(String msg) {
        }

        public void onNetError(String errorMsg) {
        }

        /**
         * The error cases read a string from extras, and the load cases ignore extras. Codes 6 to
         * 9 and any unknown code fall through the switch with no effect.
         */
        public void onEvent(int event, Bundle extras) {
            switch (event) {
                case AppUsageData.EVENT_CLASS_RANK_LOAD:
                    this.onClassRankLoad();
                    break;
                case AppUsageData.EVENT_CLASS_DETAIL_LOAD:
                    this.onClassDetailLoad();
                    break;
                case AppUsageData.EVENT_OVERVIEW_LOAD:
                    this.onOverviewLoad();
                    break;
                case AppUsageData.EVENT_NET_ERROR:
                    this.onNetError(extras.getString("errorMsg"));
                    break;
                case AppUsageData.EVENT_LOAD_ERROR:
                    this.onAppUsageError(extras.getString("msg"));
                    break;
            }

        }

        /**
         * Returns the same name that every dispatch in AppUsageData uses.
         */
        public String getListen() {
            return AppUsageData.EVENT;
        }
    }

    public interface IAppUsageOperationData {
        AppUsageData getAppUsageData();
    }
}
