/*
 * Retry handler for the contact book screen that shows loading, hides the retry view, then
 * re-requests messages for the activity's inDate or restarts Singleton.
 */
package dli.app.oraltutor;

import android.view.View;

import dli.actor.msg.MsgRequest;
import dli.app.view.notify.ImageToast;
import dli.model.MsgWallData;
import dli.model.singleton.Singleton;

class ContactBookRetryListener implements View.OnClickListener {

	final ContactBookActivity activity;

	ContactBookRetryListener(ContactBookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadStart();
		activity.retry.setVisibility(View.GONE);

		// With no operation data yet, only a loading toast is shown and no request is sent.
		if (activity.op == null) {
			ImageToast.makeNormal(activity.getApplicationContext(),
					R.string.loading);
		} else {
			// The request runs only when message wall data exists and reports ready; both other
			// cases call Singleton.restart() instead.
			if (MsgWallData.hasData(activity.op)) {
				MsgWallData msgWallData = MsgWallData.getData(activity.op);
				if (msgWallData.isReady()) {
					activity.op.executeAction(new MsgRequest(null,
							activity.inDate, null, false, true));
				} else {
					Singleton.restart();
				}
			} else {
				Singleton.restart();
			}

		}
	}
}
