package dli.app.oraltutor;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import dli.actor.msg.MsgRequest;
import dli.app.oraltutor.adapter.CardFilterAdapter;
import dli.model.GroupsData;
import dli.model.MsgWallData;

import org.json.JSONArray;

/**
 * 卡片篩選: the cards of the chosen filter (CardFilterAdapter's situation or card-type codes),
 * through the shared message wall.
 */
public class CardFilterActivity extends FilteredWallActivity {

	private CardFilterAdapter filterAdapter;
	private int position;

	@Override
	protected void onCreateWall() {
		setContentView(R.layout.card_filter);
		filterAdapter = new CardFilterAdapter(this);
		GridView filterGrid = (GridView) findViewById(R.id.filterGrid);
		filterGrid.setAdapter(filterAdapter);
		filterGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
				// The chosen position is kept so refresh and paging send the same filter again.
				position = pos;
				load();
			}
		});
	}

	@Override
	protected View.OnClickListener retryListener() {
		return new CardFilterRetryListener(this);
	}

	/**
	 * Sends the chosen filter's list request, in the class in use (all classes when none is).
	 */
	@Override
	protected void sendRequest(boolean reset) {
		setTitle(filterAdapter.getItemString(position));
		int gid = GroupsData.getData(op).getInUse();
		// This request goes on from the wall's page; its first page is asked for by going back to -1.
		if (reset) {
			MsgWallData.getData(op).setPageNo(-1);
		}
		// A class id of 0 or less is sent as 0. The filter goes as a one-element array of its
		// code.
		op.executeAction(new MsgRequest(gid > 0 ? gid : 0,
				new JSONArray().put((int) filterAdapter.getItemId(position)), null));
	}

	/** Sends the chosen filter's list request again, from its first page. */
	void refresh() {
		sendRequest(true);
	}
}
