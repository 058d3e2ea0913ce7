/*
 * Inflates the about layout without attaching it to the container, and gives its market view an
 * AboutMeFragmentMarketListener built with this fragment.
 */
package dli.app.oraltutor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 關於: the app, with a button to its store page.
 */
public class AboutMeFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.about_me, container, false);
		view.findViewById(R.id.market).setOnClickListener(new AboutMeFragmentMarketListener(this));
		return view;
	}
}
