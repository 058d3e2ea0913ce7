/*
 * Carries the age limit in days and the folder path, relative to external storage, that
 * TrashClearActor deletes from.
 */
package dli.actor.trash;

import dli.actor.book.ActionRequest;

public class TrashClearRequest extends ActionRequest{
	public static final int ACTION_TRASH_CLEAR = 0;
	private int day;
	private String path;
	public TrashClearRequest(int day, String path){
		this.day = day;
		this.path = path;
	}

	public int getDay() {
		return day;
	}

	public String getPath() {
		return path;
	}

}
