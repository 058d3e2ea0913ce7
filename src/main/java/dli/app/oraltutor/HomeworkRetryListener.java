/*
 * Retry handler for the homework screen that shows loading, hides the retry view, then re-requests
 * messages for the activity's homework state code or restarts Singleton.
 */
package dli.app.oraltutor;

import android.view.View;

import dli.actor.msg.MsgRequest;
import dli.app.view.notify.ImageToast;
import dli.model.MsgWallData;
import dli.model.singleton.Singleton;

class HomeworkRetryListener implements View.OnClickListener {

	final HomewrokActivity activity;

	HomeworkRetryListener(HomewrokActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadStart();
		activity.retry.setVisibility(View.GONE);

		// With no operation data yet, only a loading toast is shown and nothing is requested.
		if (activity.op == null) {
			ImageToast.makeNormal(activity.getApplicationContext(),
					R.string.loading);
		} else {
			// The request is sent only when message wall data exists and reports ready; every
			// other case restarts Singleton.
			if (MsgWallData.hasData(activity.op)) {
				MsgWallData msgWallData = MsgWallData.getData(activity.op);
				if (msgWallData.isReady()) {
					activity.op.executeAction(new MsgRequest(
							activity.getHomeworkStateCode(), 0L, null, false,
							true));
				} else {
					Singleton.restart();
				}
			} else {
				Singleton.restart();
			}
		}
	}
}
