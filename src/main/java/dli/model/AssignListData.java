/*
 * Caches assignment lists per message ID and reports loads and failures through Singleton events.
 * A server result goes through setResultObject, which merges each assignment with its reply status
 * and sign flag and hands the merged array to setList. setList and setAssign store cards in
 * cardsPool and announce them, while listError, itemError and netError only send events.
 * AssignListListener unpacks each event's Bundle into msgID, uid and message arguments for its
 * hooks. Readiness is tracked per message ID, and clear drops every cached list at once.
 */
package dli.model;

import android.os.Bundle;
import android.util.SparseArray;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AssignListData extends Model {

	public static final String EVENT = "dli.model.AssignListData.EVENT";

	private static final int EVENT_LIST_LOAD = 0;
	private static final int EVENT_LIST_ERROR = 1;
	
	private static final int EVENT_NET_ERROR = 9;
	
	private static final int EVENT_ITEM_LOAD = 10;
	private static final int EVENT_ITEM_ERROR = 11;

	public static class AssignListListener extends EventListener {

		public void onListLoad(int msgID) {
			
		}

		public void onListError(int msgID, String msg) {
			
		}

		public void onItemLoad(int msgID, int uid) {
			
		}

		public void onItemError(int msgID, int uid, String msg) {
			
		}

		public void onNetError(String errorMsg) {
			
		}

		@Override
		public void onEvent(int type, Bundle b) {
			switch(type) {
			case EVENT_LIST_LOAD:
				onListLoad(b.getInt("msgID"));
				break;
			case EVENT_LIST_ERROR:
				onListError(b.getInt("msgID"), b.getString("msg"));
				break;
			case EVENT_NET_ERROR:
				onNetError(b.getString("errorMsg"));
				break;
			case EVENT_ITEM_LOAD:
				onItemLoad(b.getInt("msgID"), b.getInt("uid"));
				break;
			case EVENT_ITEM_ERROR:
				onItemError(b.getInt("msgID"), b.getInt("uid"), b.getString("msg"));
				break;
			}
		}

		@Override
		public String getListen() {
			return EVENT;
		}
	}

	public interface IAssignListOperationData {

		AssignListData getAssignListData();
	}
	
	/**
	 * Maps msgID to a uid-keyed map of cards; LinkedHashMap keeps the cards in the order the list
	 * supplied them.
	 */
	private SparseArray<LinkedHashMap<Integer, JSONObject>> cardsPool = new SparseArray<LinkedHashMap<Integer, JSONObject>>();
	
	/**
	 * Joins the assign array with the reply and sign maps, all keyed by uid as a string. If there
	 * is no reply map (no group_data object either), or any put fails, no list is stored and a
	 * list error is sent instead.
	 */
	public void setResultObject(JSONObject resultObject) {
		
		// optInt gives 0 when "id" is absent, so such results are filed under message ID 0.
		int msgID = resultObject.optInt("id");
		JSONObject groupData = resultObject.optJSONObject("group_data");
		if(groupData == null) groupData = new JSONObject();
		JSONArray grouplist = groupData.optJSONArray("assign");
		JSONObject aResultList = groupData.optJSONObject("reply");
		JSONObject signInList = groupData.optJSONObject("sign");
		
		if(aResultList != null){
		
			JSONArray array = new JSONArray();
			for(int i = 0; i < grouplist.length(); i++){
				// The item object is modified in place, so the caller's resultObject also sees the
				// added status and sign fields.
				JSONObject item = grouplist.optJSONObject(i);
				try {
					// Example: uid 5 with reply {"5":"done"} and no sign map gives status "done"
					// and sign "0"; a uid missing from reply gets status "" from optString.
					item.put("status", aResultList.optString(item.optString("uid")));
					if(signInList != null && signInList.has(item.optString("uid")) ){
						item.put("sign", signInList.optString(item.optString("uid")));
					}else{
						item.put("sign", "0");
					}
					array.put(item);
				} catch (JSONException e) {
					array = null;
				}
			}

			if(array != null){
				setList(array, msgID);
			}else{
				listError(msgID, "List Error");
			}
	
		}else{
			listError(msgID, "List Error");
		}
	}
	
	public void setList(JSONArray cardslist, int msgID) {

		LinkedHashMap<Integer, JSONObject> taskList = new LinkedHashMap<Integer, JSONObject>();
		for(int i=0, n=cardslist.length(); i<n; ++i) {
			JSONObject card = cardslist.optJSONObject(i);
			// Cards without a uid go under key 0; a repeated uid replaces the earlier card but
			// keeps the earlier position in iteration order.
			taskList.put(card.optInt("uid"), card);
		}
		// Replaces any list already cached for this msgID rather than merging into it.
		cardsPool.put(msgID, taskList);
		setReady(true);

		Bundle b = new Bundle();
		b.putInt("msgID", msgID);
		Singleton.dispatchEvent(EVENT, EVENT_LIST_LOAD, b);
	}
	
	public LinkedHashMap<Integer, JSONObject> getList(int msgID) {

		return cardsPool.get(msgID);
	}
	
	public JSONObject getAssign(int msgID, int uid) {
		
		LinkedHashMap<Integer, JSONObject> list = cardsPool.get(msgID);
		return list != null ? list.get(uid) : null;
	}
	
	public void setAssign(int msgID, int uid, JSONObject assign) {
		
		LinkedHashMap<Integer, JSONObject> list = cardsPool.get(msgID);
		// Creates an empty list for an unseen msgID so a single card can be cached before its
		// list; isReady then reports true for that msgID.
		if(list == null) {
			cardsPool.put(msgID, new LinkedHashMap<Integer, JSONObject>());
			list = cardsPool.get(msgID);
		}
		// Overwrites any card with the same uid; the item-load event is sent either way.
		list.put(uid, assign);

		Bundle b = new Bundle();
		b.putInt("msgID", msgID);
		b.putInt("uid", uid);
		Singleton.dispatchEvent(EVENT, EVENT_ITEM_LOAD, b);
	}
	
	/**
	 * Sends the error event only; any list already cached for msgID stays.
	 */
	public void listError(int msgID, String msg) {

		Bundle b = new Bundle();
		b.putInt("msgID", msgID);
		b.putString("msg", msg);
		Singleton.dispatchEvent(EVENT, EVENT_LIST_ERROR, b);
	}
	
	public void itemError(int msgID, int uid, String msg) {

		Bundle b = new Bundle();
		b.putInt("msgID", msgID);
		b.putInt("uid", uid);
		b.putString("msg", msg);
		Singleton.dispatchEvent(EVENT, EVENT_ITEM_ERROR, b);
	}

	public void netError(String errorMsg) {

		Bundle b = new Bundle();
		b.putString("errorMsg", errorMsg);
		Singleton.dispatchEvent(EVENT, EVENT_NET_ERROR, b);
	}
	
	public boolean isReady(int msgID) {
		
		// Readiness is per message: true once setList or setAssign has stored anything for msgID,
		// false again after clear.
		return cardsPool.get(msgID) != null;
	}

	public void clear() {
		
		cardsPool.clear();
		setReady(false);
	}
	
	public static boolean hasData(IOperationData op) {
		return op != null && op instanceof IAssignListOperationData && ((IAssignListOperationData)op).getAssignListData() != null;
	}
	
	public static AssignListData getData(IOperationData op) {
		return op != null && op instanceof IAssignListOperationData ? ((IAssignListOperationData)op).getAssignListData() : null;
	}
}
