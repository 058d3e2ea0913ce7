/*
 * Caches a user's bonus profile, bonus log, upcoming bonus entries and address book, and
 * broadcasts each load, accept, modify or failure outcome as a typed event under one EVENT name.
 * Load callbacks store the JSON they receive and then dispatch; failure callbacks dispatch a
 * Bundle carrying the message under "errorMsg". The profile getters read their field out of the
 * stored profile object on each call. UserBonusListener is the receiving side, mapping each type
 * code and its Bundle values to hooks that do nothing unless overridden.
 */
package dli.model.bonus;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserBonusData {

    public static final String EVENT = "dli.model.UserBonusData.EVENT";
    /**
     * The first four codes are public and the rest private; the nested listener can switch on all
     * of them.
     */
    public static final int EVENT_USERBONUSDATA_LOADED = 0;
    public static final int EVENT_USERBONUSDATA_ERROR = 1;
    public static final int EVENT_USERBONUSDATA_ACCEPT = 2;
    public static final int EVENT_USERBONUSDATA_ACCEPT_ERROR = 3;
    private static final int EVENT_USERBONUSLOG_LOADED = 4;
    private static final int EVENT_USERBONUSLOG_ERROR = 5;
    private static final int EVENT_USERUPCOMING_LOADED = 6;
    private static final int EVENT_USERUPCOMING_ERROR = 7;
    private static final int EVENT_USERADDRESSBOOK_LOAD = 8;
    private static final int EVENT_USERADDRESSBOOK_ERROR = 9;
    private static final int EVENT_USERADDRESSBOOK_MOTIFY = 10;
    private static final int EVENT_USERADDRESSBOOK_MOTIFY_ERROR = 11;
    private static final int EVENT_NET_ERROR = 100;


    /**
     * Starts empty, so before any load the profile getters fall back to opt defaults: uid 0 and
     * agreement false, while getBonus returns optString's default.
     */
    private JSONObject userBonusData = new JSONObject();
    /**
     * Null until onUserBonusLogLoad runs, so getLogList returns null before the first log load;
     * the upcoming list and the address book behave the same way.
     */
    private JSONArray UserBonusLogList;
    private JSONArray UserUpcomingList;
    private JSONObject addressBook;
    private int uid;
    private String bonus;
    private boolean agreement;

    /**
     * Replaces the profile without notice; unlike onUserBonusDataLoaded, it dispatches no event.
     */
    public void setUserBonusData(JSONObject userBonusData){
        this.userBonusData = userBonusData;
    }

    public int getUid(){
        // optInt gives 0 when "uid" is missing or cannot be read as a number.
        return this.userBonusData.optInt("uid");
    }

    public String getBonus(){
        return this.userBonusData.optString("bonus");
    }

    public boolean isAgreement(){
        // Only a stored value that reads as the number 1 counts as agreed; a missing key gives 0
        // and therefore false.
        return this.userBonusData.optInt("agreement") == 1;
    }

    public JSONArray getLogList(){
        return this.UserBonusLogList;
    }

    public JSONArray getUpcomingList(){
        return this.UserUpcomingList;
    }

    /**
     * Adds up the "eBonus" strings of every upcoming entry as integers, and returns 0 when no
     * upcoming list has been stored.
     */
    public int getUpcomingPoint(){
        int point = 0 ;
        int i = 0;
        if( this.UserUpcomingList != null ){
            for( ; i < this.UserUpcomingList.length() ; i++){
                // For example, entries with "eBonus" values "10" and "25" give 35. A value that is
                // not a plain integer makes Integer.parseInt throw NumberFormatException, which
                // ends the whole sum, and an entry that is not a JSON object makes optJSONObject
                // return null, so the call fails.
                point += Integer.parseInt(this.UserUpcomingList.optJSONObject(i).optString("eBonus"));
            }
            return point;
        }else{
            return point;
        }
    }

    public JSONObject getAddressBook(){
        return this.addressBook;
    }

    public void onUserBonusDataLoaded(JSONObject userBonusData){
        this.userBonusData = userBonusData;
        Bundle data = new Bundle();
        // "isLoad" is always true here; the listener passes it on to its onUserBonusDataLoaded
        // hook.
        data.putBoolean("isLoad", true);
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERBONUSDATA_LOADED,data);
    }

    public void onUserBonusDataLoadedError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg",err);
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERBONUSDATA_ERROR,data);
    }

    /**
     * Dispatches the accept outcome without storing it; isAgreement still reads the profile, so it
     * changes only when the profile is replaced through setUserBonusData or onUserBonusDataLoaded.
     */
    public void onUserAccept(boolean isAccept){
        Bundle data = new Bundle();
        data.putBoolean("isAccept",isAccept);
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERBONUSDATA_ACCEPT,data);
    }

    public void onUserAcceptError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg",err);
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERBONUSDATA_ACCEPT_ERROR,data);
    }

    public void onUserBonusLogLoad(JSONArray log){
        this.UserBonusLogList = log;
        // The log is stored before dispatch, so getLogList returns the new array by the time the
        // event goes out; this event carries no Bundle.
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERBONUSLOG_LOADED);
    }

    public void onUserBonusLogError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg",err);
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERBONUSLOG_ERROR,data);
    }

    public void onUserUpcomingLoad(JSONArray upcoming){
        this.UserUpcomingList = upcoming;
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERUPCOMING_LOADED);
    }

    public void onUserUpcomingError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg",err);
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERUPCOMING_ERROR,data);
    }

    public void onAddressBookLoaded(JSONObject address){
        this.addressBook = address;
        // Uses the same store-then-dispatch order as the log and upcoming lists; listeners read
        // the result through getAddressBook.
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERADDRESSBOOK_LOAD);
    }

    public void onAddressBookError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg", err);
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERADDRESSBOOK_ERROR,data);
    }

    public void onAddressMotify(JSONObject address){
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_USERADDRESSBOOK_MOTIFY);
    }

    public void onAddressMotifyError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg", err);
        Singleton.dispatchEvent(UserBonusData.EVENT , EVENT_USERADDRESSBOOK_MOTIFY_ERROR, data);
    }

    public void onNetError(String err){
        Bundle data = new Bundle();
        data.putString("errorMsg",err);
        Singleton.dispatchEvent(UserBonusData.EVENT,EVENT_NET_ERROR,data);
    }

    public interface IUserBonusDataOperationData{
        UserBonusData getUserBonusData();
    }

    /**
     * hasData requires a non-null UserBonusData from the holder; getData can return the holder's
     * null.
     */
    public static boolean hasData(IOperationData op){
        return op != null &&
                op instanceof UserBonusData.IUserBonusDataOperationData &&
                ((UserBonusData.IUserBonusDataOperationData) op).getUserBonusData() != null;
    }

    public static UserBonusData getData(IOperationData op){
        return op != null &&
                op instanceof UserBonusData.IUserBonusDataOperationData
                ? ((UserBonusData.IUserBonusDataOperationData) op).getUserBonusData() : null;
    }

    /**
     * Names EVENT as what it listens for; unlike ProductWallListener, its getListen and onEvent
     * are not final, so subclasses may replace the routing.
     */
    public static class UserBonusListener extends EventListener{
        @Override
        public String getListen() {
            return UserBonusData.EVENT;
        }

        @Override
        protected void onEvent(int type, Bundle data){
            // Error cases read "errorMsg", the key every failure notifier writes; a code that
            // matches no case is dropped.
            switch (type){
                case UserBonusData.EVENT_USERBONUSDATA_LOADED:
                    this.onUserBonusDataLoaded(data.getBoolean("isLoad"));
                    break;
                case UserBonusData.EVENT_USERBONUSDATA_ERROR:
                    this.onUserBonusDataLoadError(data.getString("errorMsg"));
                    break;
                case UserBonusData.EVENT_USERBONUSDATA_ACCEPT:
                    this.onUserAcceptUseBonus(data.getBoolean("isAccept"));
                    break;
                case UserBonusData.EVENT_USERBONUSDATA_ACCEPT_ERROR:
                    this.onUserAcceptError(data.getString("errorMsg"));
                    break;
                case UserBonusData.EVENT_USERBONUSLOG_LOADED:
                    this.onUserBonusLogLoaded();
                    break;
                case UserBonusData.EVENT_USERBONUSLOG_ERROR:
                    this.onUserBonusLogError(data.getString("errorMsg"));
                    break;
                case UserBonusData.EVENT_USERUPCOMING_LOADED:
                    this.onUserUpcomingLoaded();
                    break;
                case UserBonusData.EVENT_USERUPCOMING_ERROR:
                    this.onUserUpcomingError(data.getString("errorMsg"));
                    break;
                case UserBonusData.EVENT_USERADDRESSBOOK_LOAD:
                    this.onAddressBookLoaded();
                    break;
                case UserBonusData.EVENT_USERADDRESSBOOK_ERROR:
                    this.onAddressBookError(data.getString("errorMsg"));
                    break;
                case UserBonusData.EVENT_USERADDRESSBOOK_MOTIFY_ERROR:
                    this.onAddressMotifyError(data.getString("errorMsg"));
                    break;
                case UserBonusData.EVENT_NET_ERROR:
                    this.onNetError(data.getString("errorMsg"));
                    break;
                case UserBonusData.EVENT_USERADDRESSBOOK_MOTIFY:
                    this.onAddressMotify();
                    break;
            }
        }

        /**
         * Every hook is empty, so a subclass overrides only the outcomes it cares about.
         */
        public void onUserBonusDataLoaded(boolean isLoad){}
        public void onUserBonusDataLoadError(String err){}
        public void onUserAcceptUseBonus(boolean Accept){}
        public void onUserAcceptError(String err){}
        public void onUserBonusLogLoaded(){}
        public void onUserBonusLogError(String err){}
        public void onUserUpcomingLoaded(){}
        public void onUserUpcomingError(String err){}
        public void onAddressBookLoaded(){}
        public void onAddressBookError(String err){}
        public void onAddressMotify(){}
        public void onAddressMotifyError(String err){}
        public void onNetError(String err){}
    }

}
