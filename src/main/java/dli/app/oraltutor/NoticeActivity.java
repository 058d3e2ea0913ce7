/*
 * Fills in the FilteredWallActivity hooks for notices: the plain wall layout, a notice retry
 * listener, and a request that passes true as its fourth argument and no state code.
 */
package dli.app.oraltutor;

import android.view.View;

import dli.actor.msg.MsgRequest;

/**
 * 公告牆: the notice cards, through the shared message wall.
 */
public class NoticeActivity extends FilteredWallActivity {

	@Override
	protected void onCreateWall() {
		setContentView(R.layout.filtered_wall);
		setTitle(R.string.menu_notice);
	}

	@Override
	protected View.OnClickListener retryListener() {
		return new NoticeRetryListener(this);
	}

	@Override
	protected void sendRequest(boolean reset) {
		op.executeAction(new MsgRequest(null, 0L, null, true, reset));
	}
}
