/*
 * Uploads a homework file for a message on the wall, then records it on the server through a
 * Drupal API call. execute picks the user id, either the signed-in Drupal user's or the one the
 * request carries, and uploadHomework sends the first file as an UploadRequest while marking the
 * message as uploading. When the upload succeeds, UploadRequestListener passes the returned string
 * to submitHomework, which posts it with the message id and uid to "homework/rec/add_log";
 * SubmitListener then ends the upload state. Each failure or timeout along the way stops the
 * upload as unsuccessful, reports an error and completes the action.
 */
package dli.actor.msg;

import android.content.Context;
import android.util.Log;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.actor.net.UploadRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.DrupalUserData;
import dli.model.MsgWallData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeworkAcotr extends Actor
{
	/**
	 * Operation data from the latest execute call; the listeners read it later to send follow-up
	 * actions.
	 */
	private IOperationData op;
	private MsgWallData msgWall;
	private Context context;
	/**
	 * User id chosen by the latest execute; each UploadRequestListener copies it when it is built.
	 */
	private int uid;
	
	public HomeworkAcotr(Context context)
	{
		this.context = context;
		uid = 0;
	}
	
	@Override
	public boolean execute(IActionRequest request, IOperationData op)
	{
		this.op = op;
		
		boolean rst = false;
		// Without message wall data nothing starts and false is returned, whatever the action
		// type.
		if (MsgWallData.hasData(this.op))
		{
			msgWall = MsgWallData.getData(this.op);
			switch (request.getActionType())
			{
			case HomeworkRequest.ACTION_HOMEWORK_SUBMIT:
				if (DrupalUserData.hasData(this.op))
				{
					this.uid = DrupalUserData.getData(this.op).getUid();
				}
				else {
					// With no signed-in user, a plain submit goes out with uid 0.
					this.uid = 0;
				}
				rst = uploadHomework((HomeworkRequest)request);
				break;
			case HomeworkRequest.ACTION_HOMEWORK_SUBMIT_UID:
				this.uid = ((HomeworkRequest)request).getUid();
				rst = uploadHomework((HomeworkRequest)request);
				break;
			}
		}
		return rst;
	}

	@Override
	public boolean canDo(IActionRequest request)
	{
		return (request instanceof HomeworkRequest);
	}
	
	private boolean uploadHomework(HomeworkRequest r)
	{
		// An unknown message id is dropped without any error report and without starting the
		// upload state; nothing is left waiting for it.
		JSONObject msg = msgWall.getMsgDataById(r.getID());
		if (msg != null)
		{
			File[] files = r.getFiles();
			// Only the first file is uploaded; its result string becomes the single uri that
			// submitHomework sends.
			UploadRequest ur = new UploadRequest(files[0]);
			ur.setUploadListener(new UploadRequestListener(r));
			op.executeAction(ur);
			msgWall.startMsgUpload(r.getID());
			return true;
		}
		return false;
	}
	
	/**
	 * The uid is the one execute set for this request, kept by its upload listener, so a later
	 * execute does not change it.
	 */
	private void submitHomework(HomeworkRequest r, int uid, String...uris)
	{
		// A call with no uris posts nothing; it ends the upload as failed and completes the
		// action.
		if (uris.length > 0)
		{
			try
			{
				JSONArray uriArr = new JSONArray();
				for (String uri : uris)
				{
					uriArr.put(uri);
				}
				
				JSONObject arg = new JSONObject()
					.put("id", r.getID())
					.put("uid", uid)
					.put("uri", uriArr);
				DrupalApiRequest apiRequest = new DrupalApiRequest("homework/rec/add_log", arg);
				apiRequest.setApiListener(new SubmitListener(r));
				op.executeAction(apiRequest);
			}
			catch (JSONException e)
			{
				msgWall.stopMsgUpload(r.getID(), false);
				msgWall.msgError(e.getMessage());
				actionComolete(r);
			}
		}
		else
		{
			msgWall.stopMsgUpload(r.getID(), false);
			msgWall.msgError("submit homework without file");
			actionComolete(r);
		}
	}
	
	private class SubmitListener implements DrupalApiRequest.ApiListener
	{
		private HomeworkRequest request;
		
		public SubmitListener(HomeworkRequest request)
		{
			super();
			this.request = request;
		}

		@Override
		public void onResult(DrupalApiResult rst)
		{
			Log.d("trace", "homework submit: " + rst.isSuccess());
			if (rst.isSuccess())
			{
				msgWall.stopMsgUpload(request.getID(), true);
				// Every outcome, failures and timeouts too, completes the action.
				actionComolete(request);
			}
			else
			{
				msgWall.stopMsgUpload(request.getID(), false);
				msgWall.msgError(rst.getMessages());
				actionComolete(request);
			}
		}

		@Override
		public void onTimeout()
		{
			msgWall.stopMsgUpload(request.getID(), false);
			msgWall.msgError(context.getString(R.string.timeout_try_again));
			actionComolete(request);
		}
	}
	
	private class UploadRequestListener implements UploadRequest.UploadListener
	{
		private HomeworkRequest request;
		private int uid;
		
		public UploadRequestListener(HomeworkRequest request)
		{
			super();
			this.request = request;
			this.uid = HomeworkAcotr.this.uid;
		}

		@Override
		public void onTimeout()
		{
			msgWall.stopMsgUpload(request.getID(), false);
			msgWall.msgError(context.getString(R.string.timeout_try_again));
			actionComolete(request);
		}
	
		@Override
		public void onResult(DrupalApiResult rst)
		{
			if (rst.isSuccess())
			{
				// The action stays open after a successful upload until SubmitListener gets the
				// reply to the log call.
				submitHomework(request, uid, rst.getString());
			}
			else
			{
				msgWall.stopMsgUpload(request.getID(), false);
				msgWall.msgError(rst.getMessages());
				actionComolete(request);
			}
		}

		@Override
		public void onProgress(int progress, int max)
		{
			// Progress goes straight to this message's wall entry, in whatever units the upload
			// reports.
			msgWall.setMsgFileProgress(request.getID(), progress, max);
		}
	}
}
