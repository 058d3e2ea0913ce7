/*
 * Shows a list of account JSON objects as rows and lets the user delete them. Each row shows the
 * local Chinese name, or the account name when that is empty, plus the school name. The row's
 * buttons depend on two things: whether its uid equals `inUse` and whether delete mode is on. A
 * delete button opens a confirm dialog built by `cancelButtonListener`, and its OK handler
 * `okButtonListener` sends removal requests through the shared `IOperationData`. Afterwards it
 * either logs in with another listed account or refreshes through `dataChange`, which opens the
 * login screen once no stored accounts remain.
 */
package dli.app.oraltutor.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dli.actor.push.msg.PushMsgcheckRequest;
import dli.actor.user.SqliteAccountRequest;
import dli.actor.user.UserRequest;
import dli.app.oraltutor.R;
import dli.app.oraltutor.UserLogin;
import dli.model.AccountsData;
import dli.model.operationdata.IOperationData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserAccountAdapter extends BaseAdapter
{
	private Context _context;
	private IOperationData op;
	private LayoutInflater layoutInflater;
	private JSONArray list;
	/**
	 * Uid of the logged-in account, compared with each row's "uid" to pick its look.
	 */
	private int inUse;
	private boolean inDelete=false;
	/**
	 * Set once any deletion is confirmed, and never cleared here; read through `hasChange()`.
	 */
	private boolean hasChange=false;
	
	public UserAccountAdapter(Context c,JSONArray as,int inUse)
	{
		layoutInflater=LayoutInflater.from(c);
		this._context=c;
		// A null array becomes an empty one, so `getCount` returns 0 rather than throwing.
		this.list= (as!=null)?as:new JSONArray();
		this.inUse=inUse;
	}

	public int getCount() {
		return this.list.length();
	}

	public Object getItem(int position) {
		Object o=null;
		try {
			o= this.list.get(position);
		} catch (JSONException e) {

		}
		
		return o;
	}

	/**
	 * The row id is the account's uid; `optInt` yields 0 when "uid" is missing.
	 */
	public long getItemId(int position) {
		JSONObject data=this.list.optJSONObject(position);
		return data.optInt("uid");
	}
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
		if(convertView==null){
			convertView=layoutInflater.inflate(R.layout.user_cell, parent, false);
		}
		JSONObject accountData=this.list.optJSONObject(position);
		
		
		if(accountData !=null)
		{
			JSONObject local_name=accountData.optJSONObject("local_name");
			JSONObject school=accountData.optJSONObject("school");
			if( local_name == null)
			{
				try {
					// "local_name" may arrive as a JSON-encoded string rather than a nested
					// object, so it is parsed here; a missing or unparsable one counts as an empty
					// name.
					local_name=new JSONObject(accountData.optString("local_name"));
				} catch (JSONException e) {
					e.printStackTrace();
					local_name=new JSONObject();
				}
			}
			// `optString` returns "" for a missing key, so a name without "zh_hant" shows the raw
			// "account" value instead.
			if(local_name.optString("zh_hant").equals(""))
				((TextView)convertView.findViewById(R.id.userRealName)).setText(accountData.optString("account"));
			else
				((TextView)convertView.findViewById(R.id.userRealName)).setText(local_name.optString("zh_hant"));
			((TextView)convertView.findViewById(R.id.userAccountName)).setText("");
			if(school!=null)
				((TextView)convertView.findViewById(R.id.userAccountName)).setText(school.optString("name"));
		}
		// Four looks. The active account shows a status icon outside delete mode and a delete
		// button inside it, on the delete background. Other rows show only a delete button in
		// delete mode, and nothing otherwise.
		if(this.inUse == accountData.optInt("uid") && !this.inDelete)
		{
			convertView.findViewById(R.id.btnUserDelete).setVisibility(View.GONE);
			convertView.findViewById(R.id.imgUserLoginStatus).setVisibility(View.VISIBLE);
			convertView.setBackgroundResource(R.drawable.cell_background_style_delete);
		}
		else if(this.inUse == accountData.optInt("uid") && this.inDelete){
			convertView.findViewById(R.id.btnUserDelete).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.imgUserLoginStatus).setVisibility(View.GONE);
			convertView.findViewById(R.id.btnUserDelete).setOnClickListener(new  cancelButtonListener(position));
			convertView.setBackgroundResource(R.drawable.cell_background_style_delete);
		}
		else if(this.inDelete){
			convertView.findViewById(R.id.btnUserDelete).setVisibility(View.VISIBLE);
			convertView.findViewById(R.id.imgUserLoginStatus).setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.cell_background_style);
			convertView.findViewById(R.id.btnUserDelete).setOnClickListener(new  cancelButtonListener(position));
		}
		else
		{
			convertView.findViewById(R.id.btnUserDelete).setVisibility(View.GONE);
			convertView.findViewById(R.id.imgUserLoginStatus).setVisibility(View.GONE);
			convertView.setBackgroundResource(R.drawable.cell_background_style);
		}
		
		return convertView;
	}
	
	public boolean hasChange(){
		return this.hasChange;
	}
	/**
	 * Only sets the flag; rows change the next time `getView` runs, for example after
	 * `notifyDataSetChanged`.
	 */
	public void onDelete(boolean onDelete){
		this.inDelete=onDelete;
	}
	public void setAccounts(JSONArray acs)
	{
		this.list=acs;
		dataChange();
	}
	public void setInUse(int uid){
		this.inUse=uid;
		dataChange();
	}
	public boolean isSameAccount(int uid)
	{
		return this.inUse == uid;
	}
	public void setOperationData(IOperationData o){
		this.op=o;
	}
	public JSONArray getList(){
		return this.list;
	}
	/**
	 * If stored account data exists and holds zero accounts, the login screen opens instead of a
	 * list refresh; with no stored data the list always refreshes.
	 */
	private void dataChange(){
		if(AccountsData.hasData(op))
		{
			if(AccountsData.getData(op).getAccounts().length()<1)
			{
				Intent toLogin=new Intent();
				toLogin.setClass(this._context,UserLogin.class); 
				// Needed because `_context` may not be an Activity, and starting an activity from
				// a non-Activity context requires a new task.
				toLogin.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				this._context.startActivity(toLogin);
			}
			else
				this.notifyDataSetChanged();
			
		}
		else
			this.notifyDataSetChanged();
	}
	/**
	 * One shared negative-button handler for every delete dialog; it only closes the dialog.
	 */
	private DialogInterface.OnClickListener cancelClick=new DialogInterface.OnClickListener()
	{
		
		@Override
		public void onClick(DialogInterface dialog, int which) {

			dialog.dismiss();
		}
		
	};
	class cancelButtonListener implements View.OnClickListener
	{
		private int position;
		private String _account;
		private int _uid;
		private JSONObject accountData;
		private JSONObject local_name;
		/**
		 * Uid, account and name are read when the row is bound, so the dialog acts on the account
		 * shown at that time, not whatever later sits at this position.
		 */
		cancelButtonListener(int pos){
			this.position=pos;
			accountData=list.optJSONObject(this.position);
			_uid=accountData.optInt("uid");
			_account=accountData.optString("account");
			local_name=accountData.optJSONObject("local_name");
			if( local_name == null)
			{
				try {
					local_name=new JSONObject(accountData.optString("local_name"));
				} catch (JSONException e) {
					e.printStackTrace();
					local_name=new JSONObject();
				}
			}
		}
		public int getdelPostion()
		{
			return this.position;
		}
		@Override
		public void onClick(View v) {
		
			AlertDialog.Builder MyAlertDialog = new AlertDialog.Builder(_context);
			MyAlertDialog.setTitle(_context.getString(R.string.msg_remove,local_name.optString("zh_hant")));
			MyAlertDialog.setMessage(R.string.msg_remove_account_detail);
			DialogInterface.OnClickListener okClick = new okButtonListener(_account,_uid);
			MyAlertDialog.setPositiveButton(R.string.confirm,okClick);
			MyAlertDialog.setNegativeButton(R.string.cancel,cancelClick);
			MyAlertDialog.setCancelable(false);
			MyAlertDialog.show();
		}
	}
	
	class okButtonListener implements DialogInterface.OnClickListener
	{
		private int _uid;
		private String _account;
		public okButtonListener(String account,int uid)
		{
			_uid=uid;
			_account=account;
		}
		public void onClick(DialogInterface dialog, int which) {
	
			hasChange=true;
			// The push check for the account is removed before the local stored account is deleted
			// by uid.
			op.executeAction(new PushMsgcheckRequest(PushMsgcheckRequest.ACTION_PUSH_MSG_CHECK_DEL,_account));
			op.executeAction(new SqliteAccountRequest(_uid));
			// the active account was removed: log in with another remaining one
			if(_uid==inUse)
			{
				// Logs in with the first listed account whose uid differs. For example, with uids
				// [5,7,9] and 5 in use and deleted, it sends a login with account 7's stored
				// "pass". With no other account, no request is sent.
				for(int i=0;i<list.length();i++)
				{
					JSONObject acData=list.optJSONObject(i);
					if(acData.optInt("uid")!=_uid)
					{
						String name=acData.optString("account");
						String pass=acData.optString("pass");
						op.executeAction(new UserRequest(name,pass));
						break;
					}
				}
			}
			else
			{
				// Deleting a non-active account only refreshes, or goes to login if storage is now
				// empty.
				dataChange();
			}
			dialog.dismiss();
		}
	}
}
