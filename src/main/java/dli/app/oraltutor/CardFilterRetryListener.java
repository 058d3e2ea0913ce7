/*
 * Retry button handler that shows the activity's loading state, hides the retry view, then calls
 * the activity's refresh.
 */
package dli.app.oraltutor;

import android.view.View;

class CardFilterRetryListener implements View.OnClickListener {

	final CardFilterActivity activity;

	CardFilterRetryListener(CardFilterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadStart();
		activity.retry.setVisibility(View.GONE);
		activity.refresh();
	}
}
