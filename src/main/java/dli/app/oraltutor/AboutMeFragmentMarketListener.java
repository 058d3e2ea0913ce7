/*
 * Click handler that opens the URI held in the market string resource with an ACTION_VIEW intent
 * started from the fragment's activity; if no installed app can handle that intent, it shows a
 * toast instead.
 */
package dli.app.oraltutor;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import dli.app.view.notify.ImageToast;

class AboutMeFragmentMarketListener implements View.OnClickListener {

	final AboutMeFragment fragment;

	AboutMeFragmentMarketListener(AboutMeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {

		try {
			Intent intent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse(fragment.getResources().getString(R.string.market)));
			fragment.getActivity().startActivity(intent);

		} catch (ActivityNotFoundException e) {

			ImageToast.makeNormal(fragment.getActivity(),
					R.string.noApplicationCanDo);
		}

	}
}
