/*
 * Carries a message id, the files to upload and, in the second constructor, an explicit uid; the
 * constructor chosen sets the action type that HomeworkAcotr switches on.
 */
package dli.actor.msg;

import dli.actor.book.ActionRequest;

import java.io.File;

public class HomeworkRequest extends ActionRequest
{
	public static final int ACTION_HOMEWORK_SUBMIT = 0;
	public static final int ACTION_HOMEWORK_SUBMIT_UID = 1;
	private int id;
	private int uid;
	private File[] files;
	
	public HomeworkRequest(int id, File...files)
	{
		super();
		actionType = ACTION_HOMEWORK_SUBMIT;
		this.id = id;
		this.uid = 0;
		this.files = files;
	}
	
	public HomeworkRequest(int id, int uid, File...files)
	{
		super();
		actionType = ACTION_HOMEWORK_SUBMIT_UID;
		this.id = id;
		this.uid = uid;
		this.files = files;
	}
	
	public int getID()
	{
		return id;
	}
	
	public int getUid()
	{
		return this.uid;
	}

	public File[] getFiles()
	{
		return files;
	}
}
