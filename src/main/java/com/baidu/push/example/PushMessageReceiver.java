/*
 * Reacts to push-service broadcasts by action. Plain messages are ignored. A receive broadcast
 * carries a user id, which is saved under user_id in the PushMsgInfo preferences and sent as a
 * PushMsgRequest through op. A notification click opens MainActivity. op comes from
 * setOperationData after the receiver registers with Singleton.
 */
package com.baidu.push.example;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.baidu.android.common.logging.Log;

import dli.actor.user.PushMsgRequest;
import dli.app.oraltutor.MainActivity;
import dli.controller.IExcerpt;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessageReceiver extends BroadcastReceiver implements
		IExcerpt {
	private IOperationData op;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("com.baidu.android.pushservice.action.MESSAGE")) {
			// 推送消息不做處理
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.RECEIVE")) {
			byte[] content = intent.getByteArrayExtra("content");
			String res = new String(content);
			// If parsing fails or the key is missing, uid keeps this initial value, and that value
			// is still saved and sent.
			String uid = "";
			try {
				uid = new JSONObject(res).getJSONObject("response_params")
						.getString("user_id");
			} catch (JSONException e) {
				Log.e("msg", "Parse bind json infos error: " + e);
			}
			SharedPreferences preference = context.getSharedPreferences("PushMsgInfo", Context.MODE_PRIVATE);
			preference.edit().putString("user_id", uid).commit();
			if(op!=null){
				op.executeAction(new PushMsgRequest(PushMsgRequest.ACTION_GCM_ADD_REGID, uid, 3));
			}else{
				// Hands the receiver its data through setOperationData once the app has it; before
				// that the id stays saved above for PushMsgcheckActor.
				Singleton.addExcerpt(context, this);
				// Sends only if op became set during the addExcerpt call.
				if(op!=null) op.executeAction(new PushMsgRequest(PushMsgRequest.ACTION_GCM_ADD_REGID, uid, 3));
			}
		} else if (intent.getAction().equals("com.baidu.android.pushservice.action.notification.CLICK")) {
			Intent aIntent = new Intent();
			// Starting an activity from a receiver's context requires NEW_TASK.
			aIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			aIntent.setClass(context, MainActivity.class);
			context.startActivity(aIntent);// 打开自定义的Activity
		}
	}

	@Override
	public void setOperationData(IOperationData data) {
		op = data;
	}
}
