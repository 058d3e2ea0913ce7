/*
 * Keeps the signed-in user's push registration in line with the device, using Baidu push for the
 * zh-CN locale and GCM otherwise. An add check starts registration when the device has no id yet.
 * If the device has an id but the user's reg_id field lacks it, the add check sends a
 * PushMsgRequest to add it. A delete check sends a PushMsgRequest to remove the device's current
 * id for the account in the request. Nothing happens without user data, and execute always returns
 * false.
 */
package dli.actor.push.msg;

import android.content.Context;
import android.content.SharedPreferences;

import com.baidu.android.pushservice.PushManager;
import com.google.android.gcm.GCMRegistrar;

import dli.actor.Actor;
import dli.actor.user.PushMsgRequest;
import dli.app.oraltutor.R;
import dli.model.DrupalUserData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import java.util.Locale;

import org.json.JSONObject;

public class PushMsgcheckActor extends Actor {
	private Context context;
	private IOperationData op;

	public PushMsgcheckActor(Context aContext) {
		context = aContext;
	}

	@Override
	public boolean execute(IActionRequest req, IOperationData aOP) {
		op = aOP;
		switch (req.getActionType()) {
		case PushMsgcheckRequest.ACTION_PUSH_MSG_CHECK_ADD:
			checkAddReg((PushMsgcheckRequest)req);
			break;
		case PushMsgcheckRequest.ACTION_PUSH_MSG_CHECK_DEL:
			checkDelReg((PushMsgcheckRequest)req);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest req) {
		if(req instanceof PushMsgcheckRequest) {
			return true;
		}
		return false;
	}

	/**
	 * The reg_id test uses indexOf, so the id is added only when it does not appear anywhere in
	 * the stored string. Baidu requests pass 3 as the last argument, and GCM requests pass 1.
	 */
	private boolean checkAddReg(PushMsgcheckRequest aReq) {
		if(DrupalUserData.hasData(op)) {
			JSONObject userObj = DrupalUserData.getData(op).getUserData();
			if(getLocaleLanguage().equals("zh-CN")) {//check Baidu push
				SharedPreferences settings = context.getSharedPreferences("PushMsgInfo", Context.MODE_PRIVATE);
				String baiduUserId = settings.getString("user_id", "");
				// With no saved Baidu user id, only PushManager.startWork is called, and no add
				// request is sent during this check.
				if(baiduUserId.length() <= 0) {
					PushManager.startWork(context, 0, "YOUR_BAIDU_PUSH_API_KEY");
				}else if(userObj.optString("reg_id").indexOf(baiduUserId) < 0) {
					//register baidu push
					op.executeAction(new PushMsgRequest(PushMsgRequest.ACTION_GCM_ADD_REGID, baiduUserId, 3));
				}
			}else {//GCM push
				// The device and manifest checks run before the id is read. An empty registration
				// id triggers registration with the sender id from resources instead of an add
				// request.
				GCMRegistrar.checkDevice(context);
				GCMRegistrar.checkManifest(context);
				String gcmReg = GCMRegistrar.getRegistrationId(context);
				if (gcmReg.equals("")) {
					GCMRegistrar.register(context, context.getString(R.string.senderId));
				}else if(userObj.optString("reg_id").indexOf(gcmReg) < 0) {
					//register gcm
					op.executeAction(new PushMsgRequest(PushMsgRequest.ACTION_GCM_ADD_REGID, gcmReg, 1));
				}
			}
		}
		return false;
	}

	private boolean checkDelReg(PushMsgcheckRequest aReq) {
		if(DrupalUserData.hasData(op)) {
			if(getLocaleLanguage().equals("zh-CN")) {//Baidu push
				// The delete sends the saved id even when it is empty, along with the account
				// taken from the request.
				SharedPreferences settings = context.getSharedPreferences("PushMsgInfo", Context.MODE_PRIVATE);
				String baiduUserId = settings.getString("user_id", "");
				op.executeAction(new PushMsgRequest(PushMsgRequest.ACTION_GCM_DEL_REGID, baiduUserId, aReq.getAccount(), 3));
			}else {//GCM push
				String gcmReg = GCMRegistrar.getRegistrationId(context);
				op.executeAction(new PushMsgRequest(PushMsgRequest.ACTION_GCM_DEL_REGID, gcmReg, aReq.getAccount(), 1));
			}
		}
		return false;
	}

	/**
	 * Formats language and country as "language-country", so Chinese in China gives "zh-CN". Any
	 * other pair, "zh-TW" included, selects GCM.
	 */
	private String getLocaleLanguage() {
		final Locale l = Locale.getDefault();
		return String.format("%s-%s", l.getLanguage(), l.getCountry());
	}
}
