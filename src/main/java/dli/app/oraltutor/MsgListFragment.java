/*
 * Keeps a list view in step with the shared message wall model and pages through it as the user
 * scrolls. A reset request (MsgRequest with true as its last argument) starts the wall over, and
 * three places send one: onResume, a login event and the arrival of the operation data while
 * resumed. Scrolling to the end sends a request without reset when more cards remain. isLoading
 * and hasMore gate that scroll request. Every list callback copies the model's current list into
 * the adapter.
 */
package dli.app.oraltutor;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import dli.actor.msg.MsgRequest;
import dli.app.oraltutor.adapter.MsgWallAdapter;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.DrupalUserData;
import dli.model.MsgWallData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

/**
 * 卡片牆
 * The card wall in MainActivity's content frame. The wall model is shared with the other card
 * screens, so the list is loaded again on every resume and the listeners live only while it shows.
 */
public class MsgListFragment extends Fragment implements IExcerpt {

	IOperationData op;
	ListView msgList;
	View loading;
	MsgWallAdapter adapter;
	/**
	 * Set by loadStart and cleared by loadStop, so scroll events during a request do not send
	 * another.
	 */
	boolean isLoading;
	/**
	 * Starts false, so no page request is sent until a progress report shows that cards remain.
	 */
	boolean hasMore;

	private MsgWallData.MsgWallListener msgListener = new MsgWallData.MsgWallListener() {
		@Override
		public void onMsgListLoaded(boolean pager) {
			adapter.updateList(MsgWallData.getData(op).getMsgList());
			// A finished list ends paging until a later progress report sets hasMore again.
			hasMore = false;
			// The reset first sends a load without pager, before page 0 has arrived.
			if (pager) {
				loadStop();
			}
		}

		@Override
		public void onMsgListProgress(int count, int total) {
			adapter.updateList(MsgWallData.getData(op).getMsgList());
			// For example, 20 cards of 45 give true, and 45 of 45 give false.
			hasMore = count < total;
			loadStop();
		}

		@Override
		public void onMsgUpdate(int id) {
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onMsgListError(String msg) {
			loadStop();
			ImageToast.makeNormal(getActivity(), msg);
		}

		@Override
		public void onNetError(String msg) {
			loadStop();
			ImageToast.makeNormal(getActivity(), msg);
		}

		@Override
		public void onMsgError(String msg) {
			loadStop();
			ImageToast.makeNormal(getActivity(), msg);
		}
	};

	private DrupalUserData.UserListener userListener = new DrupalUserData.UserListener() {
		@Override
		public void onUserLogin(boolean isLogin) {
			if (isLogin) {
				loadStart();
				refresh();
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.msg_list, container, false);
		loading = view.findViewById(R.id.loading);
		view.findViewById(R.id.msgRefresh).setOnClickListener(new MsgListRefreshListener(this));
		adapter = new MsgWallAdapter(getActivity(), null, getActivity().getClass().getName());
		msgList = (ListView) view.findViewById(R.id.msgList);
		msgList.setAdapter(adapter);
		msgList.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 捲到最後一張卡片且還有下一頁時, 載入下一頁
				if (hasMore && !isLoading && totalItemCount > 0
						&& firstVisibleItem + visibleItemCount >= totalItemCount) {
					// For example, with 10 rows visible from row 30 of 40, 30 + 10 >= 40 triggers
					// a request. loadStart runs before the request, so the scroll events that
					// follow send nothing more.
					loadStart();
					op.executeAction(new MsgRequest(null, 0L, null, false, false));
				}
			}
		});
		Singleton.addExcerpt(getActivity(), this);
		return view;
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
		adapter.setOperationData(op);
		// When the fragment is not resumed yet, onResume does the load later, so only one reset is
		// sent. uid > 0 means a user is logged in.
		if (isResumed() && DrupalUserData.getData(op).getUid() > 0) {
			loadStart();
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Singleton.addListener(getActivity(), msgListener);
		Singleton.addListener(getActivity(), userListener);
		if (op != null && DrupalUserData.getData(op).getUid() > 0) {
			loadStart();
			refresh();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		Singleton.removeListener(getActivity(), msgListener);
		Singleton.removeListener(getActivity(), userListener);
	}

	void loadStart() {
		isLoading = true;
		loading.setVisibility(View.VISIBLE);
	}

	void loadStop() {
		isLoading = false;
		loading.setVisibility(View.GONE);
	}

	void refresh() {
		if (op != null) {
			// The last argument, true, makes this a reset rather than a next-page request.
			op.executeAction(new MsgRequest(null, 0L, null, false, true));
		}
	}
}
