/*
 * Retry handler for the notice screen that shows loading, hides the retry view, then re-requests
 * notices or restarts Singleton.
 */
package dli.app.oraltutor;

import android.view.View;

import dli.actor.msg.MsgRequest;
import dli.app.view.notify.ImageToast;
import dli.model.MsgWallData;
import dli.model.singleton.Singleton;

class NoticeRetryListener implements View.OnClickListener {

	final NoticeActivity activity;

	NoticeRetryListener(NoticeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadStart();
		activity.retry.setVisibility(View.GONE);

		// Until operation data exists, the handler only shows a loading toast.
		if (activity.op == null) {
			ImageToast.makeNormal(activity.getApplicationContext(),
					R.string.loading);
		} else {
			// A request goes out only if message wall data exists and is ready; otherwise
			// Singleton is restarted.
			if (MsgWallData.hasData(activity.op)) {
				MsgWallData msgWallData = MsgWallData.getData(activity.op);
				if (msgWallData.isReady()) {
					activity.op.executeAction(new MsgRequest(null, 0L, null, true, true));
				} else {
					Singleton.restart();
				}
			} else {
				Singleton.restart();
			}
		}
	}
}
