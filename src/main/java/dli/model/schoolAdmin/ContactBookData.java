/*
 * Keeps contact-book usage results for a school and announces each change as an event under EVENT.
 * It holds class and teacher ranking lists, class and teacher detail objects, an overview, and
 * paging numbers for both rankings. Every setter first stores its value, swapping null for an
 * empty JSON container where it takes one, and then dispatches a code of its own. Error reports
 * carry their text in a Bundle. ContactBookListener switches on the code to call one overridable
 * hook, and hasData and getData reach the instance through IContactBookOperationData.
 */
package dli.model.schoolAdmin;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class ContactBookData {
    /**
     * Codes 0 to 10 are all distinct, and onEvent relies on that to pick a hook. Codes 6 to 9 have
     * no case there.
     */
    private static final int EVENT_CLASS_RANK_LOAD = 1;
    private static final int EVENT_TEACHER_RANK_LOAD = 2;
    private static final int EVENT_OVERVIEW_LOAD = 3;
    private static final int EVENT_CLASS_DETAIL_LOAD = 4;
    private static final int EVENT_TEACHER_DETAIL_LOAD = 5;
    private static final int EVENT_CLASS_RANK_PAGEMAX_LOAD = 6;
    private static final int EVENT_CLASS_RANK_PAGENO_LOAD = 7;
    private static final int EVENT_TEACHER_RANK_PAGEMAX_LOAD = 8;
    private static final int EVENT_TEACHER_RANK_PAGENO_LOAD = 9;
    private static final int EVENT_NET_ERROR = 10;
    private static final int EVENT_LOAD_ERROR = 0;

    /**
     * This is the same string that ContactBookListener.getListen returns.
     */
    public static String EVENT = "dli.model.ContactBookData.EVENT";

    /**
     * The two rank arrays start empty, while the three JSONObject fields start null until their
     * setters run. So getClassDetail, getTeacherDetail and getOverview can return null before the
     * first load.
     */
    private JSONArray classRankArray = new JSONArray();
    private JSONArray teacherRankArray = new JSONArray();
    private JSONObject teacherDetailObject;
    private JSONObject classDetailObject;
    private JSONObject overviewObject;

    //页码
    private int classRankPageNo;
    /**
     * Each page field is 0 until its page setter runs.
     */
    private int classRankPageMax;
    private int teacherRankPageNo;
    private int teacherRankPageMax;

    /**
     * 设置班级使用情况排行信息；
     * @param classRankArray
     */
    public void setClassRankList(JSONArray classRankArray) {
        // setClassRankList(null) stores an empty array, so getClassRankList returns a list of
        // length 0 rather than null.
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
     * 设置班级详情信息；
     * @param classDetailObject
     */
    public void setClassDetail(JSONObject classDetailObject) {
        // Null becomes an empty JSONObject, so getClassDetail is non-null after this call.
        if (classDetailObject != null) {
            this.classDetailObject = classDetailObject;
        } else {
            this.classDetailObject = new JSONObject();
        }
        Singleton.dispatchEvent(EVENT, EVENT_CLASS_DETAIL_LOAD);
    }

    public JSONObject getClassDetail() {
        return this.classDetailObject;
    }

    /**
     * 设置老师使用情况排行；
     * @param teacherRankArray
     */
    public void setTeacherRankList(JSONArray teacherRankArray) {
        // The same null-to-empty rule as the class ranking applies, and this setter then
        // dispatches code 2.
        if (teacherRankArray != null) {
            this.teacherRankArray = teacherRankArray;
        } else {
            this.teacherRankArray = new JSONArray();
        }
        Singleton.dispatchEvent(EVENT, EVENT_TEACHER_RANK_LOAD);
    }

    public JSONArray getTeacherRankList() {
        return this.teacherRankArray;
    }

    /**
     * 设置老师详情信息；
     * @param teacherDetailObject
     */
    public void setTeacherDetail(JSONObject teacherDetailObject) {
        // After any setTeacherDetail call, getTeacherDetail returns an object, and the listener's
        // onTeacherDetailLoad runs via code 5.
        if (teacherDetailObject != null) {
            this.teacherDetailObject = teacherDetailObject;
        } else {
            this.teacherDetailObject = new JSONObject();
        }
        Singleton.dispatchEvent(EVENT, EVENT_TEACHER_DETAIL_LOAD);
    }

    public JSONObject getTeacherDetail() {
        return this.teacherDetailObject;
    }

    /**
     * 设置学校概览信息；
     * @param overviewObject
     */
    public void setOverview(JSONObject overviewObject) {
        // After any setOverview call, even one with null, getOverview returns an object.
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
        // Stores pageMax as given, zero included, then dispatches code 6, which
        // ContactBookListener does not route to any hook.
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
        // Example: setClassRankPageNO(3) stores 3 and dispatches code 7, and getClassRankPageNo
        // then returns 3.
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
     * 设置老师排名的页码最大值
     * @param pageMax
     */
    public void setTeacherRankPageMax(int pageMax) {
        // Dispatches code 8 after storing the value; like the other page codes, it calls no
        // listener hook.
        if (pageMax != 0) {
            this.teacherRankPageMax = pageMax;
        } else {
            this.teacherRankPageMax = 0;
        }
        Singleton.dispatchEvent(EVENT, EVENT_TEACHER_RANK_PAGEMAX_LOAD);
    }

    public int getTeacherRankPageMax() {
        return this.teacherRankPageMax;
    }

    /**
     * 设置老师排名的当前页码
     * @param pageNo
     */
    public void setTeacherRankPageNO(int pageNo) {
        // Stores the page number, then dispatches code 9, which onEvent also leaves unhandled.
        if (pageNo != 0) {
            this.teacherRankPageNo = pageNo;
        } else {
            this.teacherRankPageNo = 0;
        }
        Singleton.dispatchEvent(EVENT, EVENT_TEACHER_RANK_PAGENO_LOAD);
    }

    public int getTeacherRankPageNo() {
        return this.teacherRankPageNo;
    }

    /**
     * Returns false for a null op, for an op without IContactBookOperationData, or when that
     * interface yields null.
     */
    public static boolean hasData(IOperationData op) {
        return op != null && op instanceof ContactBookData.IContactBookOperationData && ((ContactBookData.IContactBookOperationData) op).getContactBookData() != null;
    }

    public static ContactBookData getData(IOperationData op) {
        // Returns null in exactly the cases where hasData is false.
        return op != null && op instanceof ContactBookData.IContactBookOperationData ? ((ContactBookData.IContactBookOperationData) op).getContactBookData() : null;
    }

    public void contactBookError(String msg) {
        Bundle extras = new Bundle();
        // "msg" here and "errorMsg" below are the keys onEvent reads back. Renaming either on one
        // side only would deliver null to the hook.
        extras.putString("msg", msg);
        Singleton.dispatchEvent(EVENT, EVENT_LOAD_ERROR, extras);
    }

    public void netError(String errorMsg) {
        Bundle extras = new Bundle();
        extras.putString("errorMsg", errorMsg);
        Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, extras);
    }
    public static class ContactBookListener extends EventListener {


        public void onClassRankLoad() {
        }

        public void onClassDetailLoad() {
        }

        public void onTeacherRankLoad() {
        }

        public void onTeacherDetailLoad() {
        }

        public void onOverviewLoad() {
        }

        public void onContactBookError(String msg) {
        }

        public void onNetError(String errorMsg) {
        }

        /**
         * Only the two error cases read extras, so load events need no Bundle. Any code with no
         * case, including 6 to 9, is ignored.
         */
        public void onEvent(int event, Bundle extras) {
            switch (event) {
                case ContactBookData.EVENT_CLASS_RANK_LOAD:
                    this.onClassRankLoad();
                    break;
                case ContactBookData.EVENT_CLASS_DETAIL_LOAD:
                    this.onClassDetailLoad();
                    break;
                case ContactBookData.EVENT_TEACHER_RANK_LOAD:
                    this.onTeacherRankLoad();
                    break;
                case ContactBookData.EVENT_TEACHER_DETAIL_LOAD:
                    this.onTeacherDetailLoad();
                    break;
                case ContactBookData.EVENT_OVERVIEW_LOAD:
                    this.onOverviewLoad();
                    break;
                case ContactBookData.EVENT_NET_ERROR:
                    this.onNetError(extras.getString("errorMsg"));
                    break;
                case ContactBookData.EVENT_LOAD_ERROR:
                    this.onContactBookError(extras.getString("msg"));
                    break;
            }

        }

        /**
         * Ties this listener to the same event name that the data methods dispatch under.
         */
        public String getListen() {
            return ContactBookData.EVENT;
        }
    }

    public interface IContactBookOperationData {
        ContactBookData getContactBookData();
    }
}
