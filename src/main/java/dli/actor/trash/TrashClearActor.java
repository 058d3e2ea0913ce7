/*
 * Deletes plain files in one folder on external storage whose last-modified time is more than a
 * requested number of days ago. execute copies the day count from the TrashClearRequest into a
 * static field that the file filter reads, then delete builds the folder path from the storage
 * root and the request path. Subfolders are not entered.
 */
package dli.actor.trash;

import android.os.Environment;

import dli.actor.Actor;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import java.io.File;
import java.io.FileFilter;

public class TrashClearActor extends Actor {
	private File dir;
	/**
	 * Static, so it is shared by every instance; the filter sees whichever value the latest
	 * execute stored.
	 */
	private static int day;
	private FileFilter expireFileFilter = new FileFilter() {
		@Override
		public boolean accept(File pathname) {
			// read per call: day is only set in execute, after this filter is built
			long expire = 1000L * 60 * 60 * 24 * day;
			// Example: with day = 7, expire is 604,800,000 ms, so only files modified more than
			// seven days ago are accepted.
			return pathname.isFile() &&  System.currentTimeMillis() - pathname.lastModified() > expire;
		}
	};
	@Override
	public boolean execute(IActionRequest request, IOperationData op) {
		switch (request.getActionType()) {
		case TrashClearRequest.ACTION_TRASH_CLEAR:
			day = ((TrashClearRequest) request).getDay();
			this.delete(((TrashClearRequest) request));
			break;
		}
		return false;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return (request instanceof TrashClearRequest);
	}

	private void delete(TrashClearRequest request){
		String path = request.getPath();
		
		// Nothing runs when external storage is not mounted.
		if (dir==null&&this.hasSDCard()) {
			StringBuilder sb =new StringBuilder();
			sb.append(Environment.getExternalStorageDirectory());
			// A leading slash is kept as given; otherwise one is added. A null path takes the else
			// branch, and StringBuilder appends the text null.
			if (path!=null&&path.startsWith("/")) {
				sb.append(path);
			}else{
				sb.append("/").append(path);
			}
			dir = new File(sb.toString());
			if (dir.exists()) {
				// listFiles returns null when the path is not a readable directory, hence the null
				// check.
				File[] expired = dir.listFiles(expireFileFilter);
				if (expired != null && expired.length>0) {
					for (File file : expired) 
						file.delete();	
				}	
			}
		}
		
		// Cleared so the next call rebuilds the path from its own request.
		dir = null;
	}
	
	/**
	 * True only for MEDIA_MOUNTED; read-only media counts as absent.
	 */
	private boolean hasSDCard(){
		return (android.os.Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState()))?true:false;
	}
}
