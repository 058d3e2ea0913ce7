/*
 * Search button handler that resets the fragment's UI and requests official accounts, passing "0"
 * when the all radio button is checked and "1" for the follow button; any other selection sends
 * nothing.
 */
package dli.app.oraltutor;

import android.view.View;

import dli.actor.user.OfficialRequest;

class OfficialSearchListener implements View.OnClickListener {

	final OfficialFragment fragment;

	OfficialSearchListener(OfficialFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.initUI();
		if (OfficialFragment.stateRg.getCheckedRadioButtonId() == OfficialFragment.allRb
				.getId()) {
			fragment.op.executeAction(new OfficialRequest("0", "", true));
		} else if (OfficialFragment.stateRg.getCheckedRadioButtonId() == OfficialFragment.followRb
				.getId()) {
			fragment.op.executeAction(new OfficialRequest("1", "", true));
		}
	}
}
