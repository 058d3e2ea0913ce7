/*
 * Test actor for requests named SHOW_TOTAS. canDo accepts only an OriginalRequest with that action
 * name, and execute then shows a short toast through the Context given at construction and writes
 * a debug log line.
 */
package dli.actor.test;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import dli.actor.Actor;
import dli.actor.IActor;
import dli.model.action.IActionRequest;
import dli.model.action.OriginalRequest;
import dli.model.operationdata.IOperationData;

public class NoTime extends Actor implements IActor{
	
	private Context _context;
	
	public NoTime(Context context){
		this._context = context;
	}

	@Override
	public boolean canDo(IActionRequest request) {
		return (request instanceof OriginalRequest)&&"SHOW_TOTAS".equals((((OriginalRequest) request).getActionName()));
	}

	@Override
	public boolean execute(IActionRequest request, IOperationData op) {
		// The cast is unchecked, so execute expects only requests that canDo has accepted. Any
		// other IActionRequest type throws ClassCastException here.
		if ("SHOW_TOTAS".equals((((OriginalRequest)request).getActionName()))) {
			Toast.makeText(_context, "無時間限制的Actor", Toast.LENGTH_SHORT).show();
			Log.d("totas", "show totas");
		}
		
		// Returns false even after the toast is shown, unlike Time, which returns true once its
		// timer starts.
		return false;
	}

}
