/*
 * Caches card contents under a combined group, message and uid key and announces each stored or
 * failed content through Singleton events. CardContentListener unpacks the three IDs, plus the
 * message on errors, from the event Bundle and passes them to its overridable hooks.
 */
package dli.model;

import android.os.Bundle;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import java.util.HashMap;

import org.json.JSONObject;

public class CardContentModel {

	public static final String EVENT = "dli.model.CardContentModel.EVENT";

	private static final int EVENT_CONTENT_LOAD = 0;
	private static final int EVENT_CONTENT_ERROR = 1;

	public static class CardContentListener extends EventListener {

		public void onContentLoad(int groupID, int msgID, int uid) {
			
		}

		public void onContentError(int groupID, int msgID, int uid, String msg) {
			
		}

		@Override
		public void onEvent(int type, Bundle b) {
			switch(type) {
			case EVENT_CONTENT_LOAD:
				onContentLoad(b.getInt("groupID"), b.getInt("msgID"), b.getInt("uid"));
				break;
			case EVENT_CONTENT_ERROR:
				onContentError(b.getInt("groupID"), b.getInt("msgID"), b.getInt("uid"), b.getString("msg"));
				break;
			}
		}

		@Override
		public String getListen() {
			return EVENT;
		}
	}

	public interface ICardContentOperationData {

		CardContentModel getCardContent();
	}
	
	/**
	 * Keys are built as groupID-msgID-uid, e.g. group 3, message 12, uid 7 gives "3-12-7";
	 * setContent, getContent and isReady must build them identically.
	 */
	private HashMap<String, JSONObject> contentPool = new HashMap<String, JSONObject>();
	
	public void setContent(int groupID, int msgID, int uid, JSONObject content) {
		
		// Replaces any content already stored under the same key.
		contentPool.put(groupID+"-"+msgID+"-"+uid, content);

		Bundle b = new Bundle();
		b.putInt("groupID", groupID);
		b.putInt("msgID", msgID);
		b.putInt("uid", uid);
		Singleton.dispatchEvent(EVENT, EVENT_CONTENT_LOAD, b);
	}
	
	public JSONObject getContent(int groupID, int msgID, int uid) {
		
		return contentPool.get(groupID+"-"+msgID+"-"+uid);
	}
	
	public boolean isReady(int groupID, int msgID, int uid) {
		
		// Uses containsKey, so a stored null content still counts as ready while getContent
		// returns null for it.
		return contentPool.containsKey(groupID+"-"+msgID+"-"+uid);
	}

	public void contentError(int groupID, int msgID, int uid, String msg) {

		// Only sends the error; anything cached under the key is kept.
		Bundle b = new Bundle();
		b.putInt("groupID", groupID);
		b.putInt("msgID", msgID);
		b.putInt("uid", uid);
		b.putString("msg", msg);
		Singleton.dispatchEvent(EVENT, EVENT_CONTENT_ERROR, b);
	}
	
	public static boolean hasData(IOperationData op) {
		return op != null && op instanceof ICardContentOperationData && ((ICardContentOperationData) op).getCardContent() != null;
	}
	
	public static CardContentModel getData(IOperationData op) {
		return op != null && op instanceof ICardContentOperationData ? ((ICardContentOperationData) op).getCardContent() : null;
	}
}
