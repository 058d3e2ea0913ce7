/*
 * Lists official accounts, either all of them or only the followed ones, depending on the checked
 * radio button. OfficialSearchListener starts each load, and initUI first clears the list and
 * shows the spinner. OfficialData callbacks fill the adapter, hide the spinner, and reload the
 * followed list when an account is unfollowed while that list is shown. The listener is attached
 * only between onResume and onPause.
 */
package dli.app.oraltutor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import dli.actor.user.OfficialRequest;
import dli.app.oraltutor.adapter.OfficialAccountsAdapter;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.DrupalUserData;
import dli.model.OfficialData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import org.json.JSONArray;

/**
 * 官方帳號: all or the followed official accounts, to follow and unfollow.
 */
public class OfficialFragment extends Fragment implements IExcerpt {

	/**
	 * These fields are static, so they hold the views of the most recently created instance. The
	 * listener and initUI read them.
	 */
	static RadioGroup stateRg;
	static RadioButton allRb;
	static RadioButton followRb;
	IOperationData op;
	private View loading;
	private OfficialAccountsAdapter adapter;

	private OfficialData.OfficialListener officialListener = new OfficialData.OfficialListener() {
		@Override
		public void onListLoad(boolean isLoadAll) {
			adapter.setOfficialList(OfficialData.getData(op).getList());
			// A reset first fires a load without pager; the list itself follows.
			if (isLoadAll) loading.setVisibility(View.GONE);
		}

		@Override
		public void onListProgress(int count, int total) {
			adapter.setOfficialList(OfficialData.getData(op).getList());
			// The first progress report means rows have arrived, so the spinner is hidden here
			// too.
			loading.setVisibility(View.GONE);
		}

		@Override
		public void onListUpdate() {
			adapter.notifyDataSetChanged();
		}

		// An account unfollowed in the followed list leaves it.
		@Override
		public void onChangeFollow(int follow) {
			if (follow == 0 && stateRg.getCheckedRadioButtonId() == followRb.getId()) {
				// initUI runs before the request, so the list empties and the spinner shows until
				// the reload arrives.
				initUI();
				op.executeAction(new OfficialRequest("1", "", true));
			}
		}

		@Override
		public void onOfficialError(String msg) {
			loading.setVisibility(View.GONE);
			ImageToast.makeNormal(getActivity(), msg);
		}

		@Override
		public void onNetError(String msg) {
			loading.setVisibility(View.GONE);
			ImageToast.makeNormal(getActivity(), msg);
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.official, container, false);
		stateRg = (RadioGroup) view.findViewById(R.id.stateRg);
		allRb = (RadioButton) view.findViewById(R.id.allRb);
		followRb = (RadioButton) view.findViewById(R.id.followRb);
		loading = view.findViewById(R.id.loading);
		view.findViewById(R.id.search).setOnClickListener(new OfficialSearchListener(this));
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The adapter receives the display height in pixels, read from the default display.
		adapter = new OfficialAccountsAdapter(getActivity(), null, metrics.heightPixels);
		((ListView) view.findViewById(R.id.officialList)).setAdapter(adapter);
		Singleton.addExcerpt(getActivity(), this);
		return view;
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
		adapter.setOperationData(op);
		// on open, what the search button loads for the checked choice
		if (DrupalUserData.getData(op).getUid() > 0) {
			// The search listener's click handler runs directly with a null view to load the
			// checked choice. A user who is not logged in (uid 0) gets no load.
			new OfficialSearchListener(this).onClick(null);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Singleton.addListener(getActivity(), officialListener);
	}

	@Override
	public void onPause() {
		super.onPause();
		Singleton.removeListener(getActivity(), officialListener);
	}

	/**
	 * Clears the list and shows loading before a search; all accounts (state 0) draw the top ones large.
	 */
	void initUI() {
		// All accounts give state 0, and any other checked button gives 1.
		adapter.setIsState(stateRg.getCheckedRadioButtonId() == allRb.getId() ? 0 : 1);
		adapter.setOfficialList(new JSONArray());
		loading.setVisibility(View.VISIBLE);
	}
}
