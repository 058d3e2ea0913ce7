/*
 * Carries one correction for a message (mid) and a user (uid): score, text, improve and rank
 * arrays, and an optional voice file. The action type starts as a plain save and setVoice switches
 * it, so CommentActor chooses between a direct save and upload-then-save from the last voice set.
 */
package dli.actor.msg;

import dli.actor.book.ActionRequest;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentRequest extends ActionRequest {
	public static final int ACTION_COMMENT_SAVE = 0;
	public static final int ACTION_COMMENT_SAVE_VOICE = 1;

	private int mid;
	private int uid;
	private JSONObject feedback;
	/**
	 * Sent as the score field unchanged, so no numeric check is made here.
	 */
	private String score;
	private String message;
	private File voice;
	private JSONArray improve;
	private JSONArray rank;

	public CommentRequest(int mid, int uid) {
		super();
		this.actionType = ACTION_COMMENT_SAVE;
		this.mid = mid;
		this.uid = uid;
	}

	public int getMid() {
		return mid;
	}

	public int getUid() {
		return uid;
	}

	public void setFeadback(JSONObject feedback) {
		this.feedback = feedback;
	}

	public JSONObject getFeadback() {
		return feedback;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getScore() {
		return score;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMessage() {
		return message;
	}

	/**
	 * Setting a file makes this an upload-then-save request; passing null turns it back into a
	 * plain save.
	 */
	public void setVoice(File voice) {
		this.voice = voice;
		if (voice != null)
			this.actionType = ACTION_COMMENT_SAVE_VOICE;
		else
			this.actionType = ACTION_COMMENT_SAVE;
	}

	public File getVoice() {
		return voice;
	}

	public JSONArray getImprove() {
		return improve;
	}

	public void setImprove(JSONArray improve) {
		this.improve = improve;
	}

	public JSONArray getRank() {
		return rank;
	}

	public void setRank(JSONArray rank) {
		this.rank = rank;
	}
}
