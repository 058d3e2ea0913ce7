/*
 * Carries one Drupal API call as an action request: the command path, an optional JSON payload, an
 * encryption mode, paging values and a listener for the outcome. Actors build it, attach a
 * listener and submit it through executeAction. Whatever processes it later calls setResult or
 * timeout, and each forwards to the listener only if one was set.
 */
package dli.actor.api.drupal;

import dli.actor.book.ActionRequest;
import dli.core.app.api.drupal.DrupalApiCmd;
import dli.core.app.api.drupal.DrupalApiResult;

import org.json.JSONObject;

public class DrupalApiRequest extends ActionRequest {
	
	public static interface ApiListener {
		void onResult(DrupalApiResult result);
		void onTimeout();
	}

	public final static int ACTION_DRUPAL_API_REQUEST = 0;
	private String apiCmd;
	private JSONObject data;
	private int encrypt;
	private ApiListener listener;
	/**
	 * pageSize and pageNo stay 0 unless setPager is called.
	 */
	private int pageSize;
	private int pageNo;
	

	public DrupalApiRequest(String cmd) {
		actionType = ACTION_DRUPAL_API_REQUEST;
		this.apiCmd = cmd;
		this.data = null;
		// The one-argument form leaves data null and encryption at ENCRYPT_NONE.
		encrypt = DrupalApiCmd.ENCRYPT_NONE;
	}

	public DrupalApiRequest(String cmd, JSONObject data) {
		actionType = ACTION_DRUPAL_API_REQUEST;
		this.apiCmd = cmd;
		this.data = data;
		this.encrypt = DrupalApiCmd.ENCRYPT_NONE;
	}
	
	public DrupalApiRequest(String cmd, JSONObject data, int encryptData){
		actionType = ACTION_DRUPAL_API_REQUEST;
		this.apiCmd = cmd;
		this.data = data;
		this.encrypt = encryptData;
	}

	public String getApiCmd() {
		return apiCmd;
	}
	
	public JSONObject getData() {
		return data;
	}
	
	public int getEncrypt(){
		return this.encrypt;
	}
	
	public int getPageSize(){
		return pageSize;
	}
	
	public int getPageNo(){
		return pageNo;
	}
	
	public void setPager(int size, int no){
		pageSize = size;
		pageNo = no;
	}
	
	public void setApiListener(ApiListener listener){
		this.listener = listener;
	}
	
	/**
	 * With no listener the result is dropped, so setApiListener must run before the request is
	 * executed.
	 */
	public void setResult(DrupalApiResult result) {
		if (listener != null) {
			listener.onResult(result);
		}
	}
	
	public void timeout(){
		if(listener != null){
			listener.onTimeout();
		}
	}

}
