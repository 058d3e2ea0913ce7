package dli.app.oraltutor;

import android.view.View;
import android.widget.RadioGroup;

import dli.actor.msg.MsgRequest;

/**
 * 作業牆: the homework cards of the chosen state, through the shared message wall.
 */
public class HomewrokActivity extends FilteredWallActivity {

	private RadioGroup stateRg;

	@Override
	protected void onCreateWall() {
		setContentView(R.layout.homework);
		setTitle(R.string.menu_homework);
		// Every change of the checked state loads the wall again, so the cards always match the
		// chosen state.
		stateRg = (RadioGroup) findViewById(R.id.stateRg);
		stateRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				load();
			}
		});
	}

	@Override
	protected View.OnClickListener retryListener() {
		return new HomeworkRetryListener(this);
	}

	/**
	 * The chosen state: "1" undone, "2" done, "3" commented and not signed, "4" read (the buttons'
	 * tags), or null for "all": then no state is sent and the whole wall comes.
	 */
	String getHomeworkStateCode() {
		View state = findViewById(stateRg.getCheckedRadioButtonId());
		return state == null ? null : (String) state.getTag();
	}

	@Override
	protected void sendRequest(boolean reset) {
		// Only the state code differs from the notice request, which sends null here and true in
		// the fourth field.
		op.executeAction(new MsgRequest(getHomeworkStateCode(), 0L, null, false, reset));
	}
}
