/*
 * Keeps the data of an attendance screen: the main attend list, a suggest list, a member list, a
 * pending update list, the selected attend ID and a chosen date. Each setter except
 * setUpdateAttendDatas stores its value and sends a matching Singleton event under EVENT;
 * AttendWallListener, listening on the same name, routes those event types to its overridable
 * hooks. Three separate flags record whether the main, suggest and member lists have been set, so
 * callers can wait for each list on its own. Lookups scan the JSON arrays linearly and return null
 * or -1 when nothing matches.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;
import org.json.JSONObject;

public class AttendWallData {

	public static String EVENT = AttendWallData.class.getName() + ".EVENT";

	/**
	 * Event type codes shared by the setters and AttendWallListener.onEvent; each must stay
	 * distinct for the switch to route correctly.
	 */
	private static final int EVENT_LIST_LOAD = 0;
	private static final int EVENT_LIST_ERROR = 2; 
	private static final int EVENT_SUGGEST_LIST_LOAD = 21;
	private static final int EVENT_MEMBER_LIST_LOAD = 22;
	private static final int EVENT_ATTEND_SET_INUSE = 12;
	private static final int EVENT_ATTEND_SET_INDATE = 31;
	private static final int EVENT_ATTEND_ERROR = 11;
	private static final int EVENT_NET_ERROR = 9;
	
	public static class AttendWallListener extends EventListener {

		public void onAttendListLoaded() {

		}
		
		public void onAttendSuggestListLoaded(){
			
		}
		
		public void onAttendMemberListLoaded(){
			
		}
		
		public void onAttendSetinUse(int attendID) {
			
		}

		public void onAttendListProgress(int index, int size){
		
		}
		
		public void onAttendUpdate(int index) {

		}
		
		public void onAttendListError(String msg) {

		}

		public void onAttendError(String msg) {
			
		}
		
		public void onAttendSetinDate(String attendDate){
			
		}

		public void onNetError(String errorMsg) {
			
		}
		
		@Override
		protected final void onEvent(int type, Bundle bundle) {
			switch(type) {
				case EVENT_LIST_LOAD:
					onAttendListLoaded();
					break;
				case EVENT_SUGGEST_LIST_LOAD:
					onAttendSuggestListLoaded();
					break;
				case EVENT_MEMBER_LIST_LOAD:
					onAttendMemberListLoaded();
					break;
				case EVENT_LIST_ERROR:
					onAttendListError(bundle.getString("msg"));
					break;
				case EVENT_ATTEND_SET_INUSE:
					onAttendSetinUse(bundle.getInt("attendID"));
					break;
				case EVENT_ATTEND_SET_INDATE:
					onAttendSetinDate(bundle.getString("inDate"));
					break;
				case EVENT_ATTEND_ERROR:
					onAttendError(bundle.getString("msg"));
					break;
				case EVENT_NET_ERROR:
					onNetError(bundle.getString("errorMsg"));
				break;
			}
		}

		@Override
		public final String getListen() {
			return EVENT;
		}
	}

	public interface IAttendWallOperationData {

		AttendWallData getAttendWallData();
	}

	
	/**
	 * Attend ID chosen through setAttendID, -1 until then; it is an ID, not an index into
	 * attendArray.
	 */
	private int inUse = -1;
	private JSONArray attendArray = new JSONArray();
	private boolean readyFlag = false;
	private boolean suggestListReadyFlag = false;
	private boolean memberListReadyFlag = false;
	
	private JSONArray suggestList = new JSONArray();
	private JSONArray memberList = new JSONArray();
	
	/**
	 * Filled only by setUpdateAttendDatas and searched by haveSameDatainUpdateList; no event is
	 * tied to it.
	 */
	private JSONArray updateAttendData = new JSONArray();
	
	/**
	 * Null until setInDate is called.
	 */
	private String inDate = null;

	public void setAttendList(JSONArray attendArray) {		
			// The array is stored as given and the list marked ready, whatever its content.
			this.attendArray = attendArray;
			this.readyFlag = true;
			// The load events carry no Bundle; the listener hooks for them read nothing from it.
			Singleton.dispatchEvent(EVENT, EVENT_LIST_LOAD);		
	}
	
	public void setAttendSuggestList(JSONArray suggestList){
		
		this.suggestList = suggestList;
		this.suggestListReadyFlag = true; 
		Singleton.dispatchEvent(EVENT, EVENT_SUGGEST_LIST_LOAD);
	}

	public void setAttendMemberList(JSONArray memberList){
		this.memberListReadyFlag = true;
		this.memberList = memberList;
		Singleton.dispatchEvent(EVENT, EVENT_MEMBER_LIST_LOAD);
	}
	
	public void setAttendID(int attendID){
		
		inUse = attendID;
		Bundle b = new Bundle();
		b.putInt("attendID", inUse);
		Singleton.dispatchEvent(EVENT, EVENT_ATTEND_SET_INUSE, b);
	}
	
	public int getAttendID(){
		
		return inUse;
	}

	public void setInDate(String time_stamp){
		
		inDate = time_stamp;
		Bundle b = new Bundle();
		b.putString("inDate", inDate);
		Singleton.dispatchEvent(EVENT, EVENT_ATTEND_SET_INDATE, b);
	}

	public String getInDate(){
		
		return inDate;
	}
	
	public void setUpdateAttendDatas(JSONArray update){
		
		updateAttendData = update;
		
	}
	
	public JSONArray getUpdateAttendData(){
		return updateAttendData;
	}
	
	public JSONArray getAttendList() {

		return attendArray;
	}
	
	public JSONArray getSuggestList(){
		
		return suggestList;
	}
	
	public JSONArray getMemberList(){
		return memberList;
	}
	
	public boolean isReady() {
		return readyFlag;
	}

	public boolean suggestIsReady() {
		return suggestListReadyFlag;
	}
	
	public boolean memberIsReady() {
		return memberListReadyFlag;
	}
	
	/**
	 * Positional access: returns null for a negative index or one at or past the end.
	 */
	public JSONObject getAttendData(int index) {
	
		return attendArray.optJSONObject(index);
	}
	
	public JSONObject getAttendDataById(int attendID){
		
		// Returns the first entry whose "id" equals attendID; entries lacking "id" read as 0, so
		// attendID 0 also matches them.
		for(int i = 0 ; i < attendArray.length() ; i++){
			if(attendArray.optJSONObject(i).optInt("id") == attendID){
				return attendArray.optJSONObject(i);
			}
		}

		return null;
	}
	
	public int haveSameDatainUpdateList(int uid){
		
		int index = -1;
		
		if(updateAttendData.length() > 0){
			// Returns the position of the first update entry with this uid, or -1. Example:
			// [{uid:3},{uid:8}] with uid 8 gives 1, with uid 5 gives -1.
			for(int i = 0 ; i < updateAttendData.length() ; i++){
				if(updateAttendData.optJSONObject(i).optInt("uid") == uid){
					index = i;
					break;
				}
			}
		}
		
		return index;
	}
	
	/**
	 * Uses the list error type, separate from attendError's type, so listeners can tell list
	 * failures from single-attend failures.
	 */
	public void attendListError(String msg) {

		Bundle b = new Bundle();
		b.putString("msg", msg);
		Singleton.dispatchEvent(EVENT, EVENT_LIST_ERROR, b);
	} 
	
	public void attendError(String msg) {
		
		Bundle b = new Bundle();
		b.putString("msg", msg);
		Singleton.dispatchEvent(EVENT, EVENT_ATTEND_ERROR, b);
	}

	public void netError(String errorMsg) {

		Bundle b = new Bundle();
		b.putString("errorMsg", errorMsg);
		Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, b);
	}
	
	public static boolean hasData(IOperationData op) {
		return op != null && op instanceof IAttendWallOperationData && ((IAttendWallOperationData) op).getAttendWallData() != null;
	}
	
	public static AttendWallData getData(IOperationData op) {
		return op != null && op instanceof IAttendWallOperationData ? ((IAttendWallOperationData) op).getAttendWallData() : null;
	}
}
