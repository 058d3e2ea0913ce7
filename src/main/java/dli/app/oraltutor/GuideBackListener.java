/*
 * Back button handler that finishes the guide activity and plays a push-right slide transition
 * instead of the default one.
 */
package dli.app.oraltutor;

import android.view.View;

class GuideBackListener implements View.OnClickListener {

	final GuideActivity activity;

	GuideBackListener(GuideActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
		activity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}
}
