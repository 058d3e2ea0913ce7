/*
 * Carries the parameters of a tape request, and each constructor sets the action type that
 * TapeActor dispatches on. Load takes a tape id, a uid and an update flag; upload takes a message
 * id, a reply uid and files; the third form takes any action, as used for sign, with only a
 * message id.
 */
package dli.actor.tape;

import dli.actor.book.ActionRequest;

import java.io.File;

public class TapeRequest extends ActionRequest {
	public final static int ACTION_TAPE_LOAD = 1;
	public final static int ACTION_TAPE_UPLOAD = 2;
	public final static int ACTION_TAPE_SIGN = 3;

	private int tapeID;
	private boolean isUpdata;
	/**
	 * Sent as data_id when loading and as reply_uid when uploading; a value of 0 means no
	 * reply_uid is sent.
	 */
	private int uid;
	private int msgID;
	/**
	 * TapeActor uploads only the first entry.
	 */
	private File[] files;

	public TapeRequest(int tapeId, int uid ,boolean isUpdata) {
		super();
		this.actionType = ACTION_TAPE_LOAD;
		this.uid = uid;
		this.tapeID = tapeId;
		this.isUpdata = isUpdata;
	}

	public TapeRequest(int msgID, int replyUID, File... files) {
		super();
		this.actionType = ACTION_TAPE_UPLOAD;
		this.uid = replyUID;
		this.msgID = msgID;
		this.files = files;
	}

	public TapeRequest(int action, int msgID){
		super();
		this.actionType = action;
		this.msgID = msgID;
	}

	public int getTapeID() {
		return this.tapeID;
	}
	public void setTapeID(int tapeID){
		this.tapeID = tapeID;
	}

	public int getUid(){
		return this.uid;
	}
	public void setUid(int uid){
		this.uid = uid;
	}

	public int getMsgID(){
		return this.msgID;
	}
	public void setMsgID(int msgID){
		this.msgID = msgID;
	}

	public File[] getFiles(){
		return this.files;
	}
	public void setFiles(File[] files){this.files = files;}

	public boolean isUpdata() {
		return isUpdata;
	}

	public void setUpdata(boolean isUpdata) {
		this.isUpdata = isUpdata;
	}
}
