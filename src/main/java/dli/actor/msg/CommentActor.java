/*
 * Saves a correction of one user's assignment through the card/correct call, optionally after
 * uploading a voice file whose returned string is sent as comment_rec. A voice request runs upload
 * then save, and both are tracked on the message wall when one is present. A saved correction
 * triggers new assignment-list and feed requests. Errors go to AssignListData for the user's entry
 * and, for voice requests, also to the wall. The listeners call actionComolete when the upload
 * fails or times out, and when the save reply or timeout arrives.
 */
package dli.actor.msg;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.actor.net.UploadRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.AssignListData;
import dli.model.GroupsData;
import dli.model.MsgWallData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentActor extends Actor {

	private Context context;
	private AssignListData assignList;
	private MsgWallData msgWall;
	private IOperationData op;

	public CommentActor(Context c) {
		context = c;
	}

	@Override
	public boolean execute(IActionRequest action, IOperationData op) {
		this.op = op;
		// AssignListData is required for both actions, since save errors are written to it.
		if (AssignListData.hasData(op)) {
			assignList = AssignListData.getData(op);
			switch (action.getActionType()) {
			case CommentRequest.ACTION_COMMENT_SAVE:
				return saveComment((CommentRequest) action, null);
			case CommentRequest.ACTION_COMMENT_SAVE_VOICE:
				// When op has no message wall, the field keeps any value set by an earlier call.
				if (MsgWallData.hasData(op))
					msgWall = MsgWallData.getData(op);
				uploadVoice((CommentRequest) action);
				// Returns true at once; the save happens only after the upload succeeds.
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest actionRequest) {
		return actionRequest instanceof CommentRequest;
	}

	private boolean saveComment(CommentRequest request, String voiceUri) {
		try {
			// Improve and rank are sent as JSON arrays and the score as the request's string.
			JSONObject jsonObject = new JSONObject().put("mid", request.getMid()).put("uid", request.getUid())
					.put("improve_choose", request.getImprove()).put("rank_choose", request.getRank()).put("score", request.getScore())
					.put("comment", request.getMessage());
			// comment_rec is added only for a save that follows an upload.
			if (voiceUri != null)
				jsonObject.put("comment_rec", voiceUri);
			DrupalApiRequest apiRequest = new DrupalApiRequest("card/correct", jsonObject);
			apiRequest.setApiListener(new SaveListener(request));
			op.executeAction(apiRequest);
			return true;
		} catch (JSONException e) {
			// A JSON error returns false without attaching a listener.
			assignList.itemError(request.getMid(), request.getUid(), e.getMessage());
		}
		return false;
	}

	private void uploadVoice(CommentRequest request) {
		UploadRequest upRequest = new UploadRequest(request.getVoice());
		upRequest.setUploadListener(new UploadRequestListener(request));
		op.executeAction(upRequest);
		// The wall is marked uploading after the upload is handed to op; the listeners later clear
		// it with stopMsgUpload, passing true only for a saved correction.
		if (msgWall != null)
			msgWall.startMsgUpload(request.getMid());
	}

	private class UploadRequestListener implements UploadRequest.UploadListener {
		private CommentRequest request;

		public UploadRequestListener(CommentRequest request) {
			this.request = request;
		}

		@Override
		public void onTimeout() {
			if (msgWall != null) {
				msgWall.stopMsgUpload(request.getMid(), false);
				msgWall.msgError(context.getString(R.string.timeout_try_again));
			}
			actionComolete(request);
		}

		@Override
		public void onResult(DrupalApiResult result) {
			if (result.isSuccess()) {
				// On success, completion is left to the SaveListener that saveComment attaches,
				// and the result string becomes comment_rec.
				saveComment(request, result.getString());
			} else {
				if (msgWall != null) {
					msgWall.stopMsgUpload(request.getMid(), false);
					msgWall.msgError(result.getMessages());
				}
				actionComolete(request);
			}
		}

		@Override
		public void onProgress(int progress, int max) {
			if (msgWall != null)
				msgWall.setMsgFileProgress(request.getMid(), progress, max);

		}
	}

	private class SaveListener implements DrupalApiRequest.ApiListener {
		private CommentRequest request;

		public SaveListener(CommentRequest request) {
			this.request = request;
		}

		@Override
		public void onResult(DrupalApiResult result) {
			if (result.isSuccess()) {
				int gid = 0;
				// Without GroupsData, gid stays 0.
				if (GroupsData.hasData(op))
					gid = GroupsData.getData(op).getInUse();
				if (request.getVoice() != null && msgWall != null)
					msgWall.stopMsgUpload(request.getMid(), true);
				// Reloads the assignment list and the message feed for the group in use, or for
				// group 0 when no group data is present; the feed from its first page, as the
				// wall's page goes back to -1.
				op.executeAction(new AssignListRequest(gid, request.getMid()));
				MsgWallData.getData(op).setPageNo(-1);
				op.executeAction(new MsgRequest(gid, null));
			} else {
				assignList.itemError(request.getMid(), request.getUid(), result.getMessages());
				if (request.getVoice() != null && msgWall != null) {
					msgWall.stopMsgUpload(request.getMid(), false);
					msgWall.msgError(result.getMessages());
				}
			}
			actionComolete(request);
		}

		@Override
		public void onTimeout() {
			// The user's entry always gets the timeout error; the wall is updated only for voice
			// requests.
			assignList.itemError(request.getMid(), request.getUid(),
					context.getString(R.string.timeout_try_again));
			if (request.getVoice() != null && msgWall != null) {
				msgWall.stopMsgUpload(request.getMid(), false);
				msgWall.msgError(context.getString(R.string.timeout_try_again));
			}
			actionComolete(request);
		}
	}
}
