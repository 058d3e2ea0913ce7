/*
 * Refresh button handler that puts the message list fragment into its loading state, then
 * refreshes it.
 */
package dli.app.oraltutor;

import android.view.View;

class MsgListRefreshListener implements View.OnClickListener {

	final MsgListFragment fragment;

	MsgListRefreshListener(MsgListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.loadStart();
		fragment.refresh();
	}
}
