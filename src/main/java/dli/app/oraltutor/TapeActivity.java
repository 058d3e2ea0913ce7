/*
 * Shows one recording card and lets the user record, upload and sign. The tape is loaded on the
 * first resume that has operation data. Each load builds a new adapter and comment view, releasing
 * the old adapter's media players first. The record button starts or stops recording into a
 * per-card cache file, and a stopped recording is uploaded with a TapeRequest. Upload events for
 * this msgID drive the progress bar, and a successful upload triggers a reload. The sign button's
 * visibility follows the card's reply_state and signed values. The three listeners live between
 * onResume and onPause.
 */
package dli.app.oraltutor;

import android.app.Activity;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;

import dli.actor.sound.RecRequest;
import dli.actor.tape.TapeRequest;
import dli.app.oraltutor.adapter.TapeAdapter;
import dli.app.oraltutor.extend.CommentView;
import dli.app.view.notify.ImageToast;
import dli.controller.IExcerpt;
import dli.model.DrupalUserData;
import dli.model.MsgWallData;
import dli.model.RecData;
import dli.model.TapeData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;

import java.io.File;

import org.json.JSONObject;

/**
 * 錄音作業: one recording card (extra "msgID") as the logged-in user sees it: its items, the
 * teacher's comment, a recorded reply to upload and the comment to sign.
 */
public class TapeActivity extends Activity implements IExcerpt {

	IOperationData op;
	View retry;
	/**
	 * Defaults to 0. It filters the wall events to this card and names the recording file.
	 */
	int msgID;
	/**
	 * Read once when the operation data arrives, and sent with every load and upload.
	 */
	int uid;
	/**
	 * Null until the first load. onResume relies on that to load only once.
	 */
	TapeAdapter adapter;
	CommentView comment;
	ProgressBar upload;
	private View loading;
	private ListView tapeList;
	private ImageButton rec;
	private View sign;

	private TapeData.TapeListener tapeListener = new TapeData.TapeListener() {
		@Override
		public void onTapeLoaded(boolean isLoad) {
			loading.setVisibility(View.GONE);
			TapeData tape = TapeData.getData(op);
			// The old adapter's players are released before it is replaced, because nothing here
			// can reach them after that.
			releasePlayers();
			adapter = new TapeAdapter(TapeActivity.this, tape.getTapeItemsData());
			tapeList.setAdapter(adapter);
			// a new comment view each time the tape is loaded
			JSONObject user = tape.getUserData();
			comment = new CommentView(TapeActivity.this);
			// A missing comment gives null, and a missing rank falls back to CommentView.Title.
			comment.setRankString(user.optString("comment", null), user.optInt("rank", CommentView.Title));
			((ViewGroup) findViewById(R.id.tapeComment)).removeAllViews();
			((ViewGroup) findViewById(R.id.tapeComment)).addView(comment.getView());
			showSign(tape.getTapeData().optJSONObject("data"));
			rec.setEnabled(true);
		}

		@Override
		public void onTapeLoadError(String errorMsg) {
			showRetry(errorMsg);
		}

		@Override
		public void onNetError(String errorMsg) {
			showRetry(errorMsg);
		}
	};

	private MsgWallData.MsgWallListener msgListener = new MsgWallData.MsgWallListener() {
		@Override
		public void onMsgUploadStart(int id) {
			if (id == msgID) upload.setVisibility(View.VISIBLE);
		}

		@Override
		public void onMsgUploadProgress(int id, int progress, int size) {
			if (id == msgID) {
				// The maximum is reset on each report, so the bar shows progress out of size. For
				// example, 300 of 1200 fills a quarter.
				upload.setMax(size);
				upload.setProgress(progress);
			}
		}

		// A stored reply is loaded again into the wall's card too (its reply state).
		@Override
		public void onMsgUploadStop(int id, boolean success) {
			if (id == msgID) {
				upload.setVisibility(View.GONE);
				if (success) load(true);
			}
		}

		@Override
		public void onMsgUpdate(int id) {
			// After signing or another change, the card in the wall model is read again to decide
			// on the sign button.
			if (id == msgID) showSign(MsgWallData.getData(op).getMsgDataById(msgID).optJSONObject("data"));
		}

		@Override
		public void onMsgError(String msg) {
			ImageToast.makeNormal(TapeActivity.this, msg);
		}

		@Override
		public void onNetError(String msg) {
			ImageToast.makeNormal(TapeActivity.this, msg);
		}
	};

	// A finished recording is sent as the reply.
	private RecData.RecListener recListener = new RecData.RecListener() {
		@Override
		public void onRecStart() {
			rec.setImageResource(R.drawable.rec_stop);
		}

		@Override
		public void onRecStop() {
			rec.setImageResource(R.drawable.rec_rec);
			// The file RecData just recorded is uploaded as this user's reply to this card.
			op.executeAction(new TapeRequest(msgID, uid, RecData.getData(op).getAudioFile()));
		}

		@Override
		public void onRecError(String msg) {
			rec.setImageResource(R.drawable.rec_rec);
			ImageToast.makeNormal(TapeActivity.this, msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tape);
		setTitle(R.string.rec);
		msgID = getIntent().getIntExtra("msgID", 0);
		loading = findViewById(R.id.loading);
		retry = findViewById(R.id.retry);
		retry.setOnClickListener(new TapeRetryListener(this));
		tapeList = (ListView) findViewById(R.id.tapeList);
		upload = (ProgressBar) findViewById(R.id.tapeUpload);
		rec = (ImageButton) findViewById(R.id.tapeRec);
		rec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onAir decides the action, so the one button both starts and stops recording.
				if (RecData.getData(op).onAir()) {
					op.executeAction(new RecRequest(RecRequest.ACTION_SOUND_REC_STOP));
				} else {
					// Each card has one fixed file name in the cache directory, so a new recording
					// for the card uses the same path.
					op.executeAction(new RecRequest(RecRequest.ACTION_SOUND_REC_START, new File(getCacheDir(), "tape_" + msgID + ".3gp")));
				}
			}
		});
		sign = findViewById(R.id.tapeSign);
		sign.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				op.executeAction(new TapeRequest(TapeRequest.ACTION_TAPE_SIGN, msgID));
			}
		});
		Singleton.addExcerpt(this, this);
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
		uid = DrupalUserData.getData(op).getUid();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Singleton.addListener(this, tapeListener);
		Singleton.addListener(this, msgListener);
		Singleton.addListener(this, recListener);
		// Returning from another screen does not reload, because the adapter already exists.
		if (op != null && adapter == null) load(false);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Singleton.removeListener(this, tapeListener);
		Singleton.removeListener(this, msgListener);
		Singleton.removeListener(this, recListener);
		if (adapter != null) {
			// Players are only paused here, so they stay usable after resuming. They are released
			// in onDestroy or when the adapter is replaced.
			for (MediaPlayer mp : adapter.getMPList()) {
				if (mp.isPlaying()) mp.pause();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		releasePlayers();
	}

	private void load(boolean isUpdata) {
		loading.setVisibility(View.VISIBLE);
		retry.setVisibility(View.GONE);
		// isUpdata is false for the first load and true for the reload after a successful upload.
		op.executeAction(new TapeRequest(msgID, uid, isUpdata));
	}

	private void releasePlayers() {
		if (adapter != null) {
			for (MediaPlayer mp : adapter.getMPList()) {
				mp.release();
			}
		}
	}

	// Signing is offered once the reply is commented (reply_state 4), until it is signed.
	private void showSign(JSONObject data) {
		// A missing key reads as 0 through optInt, so the sign button stays hidden.
		sign.setVisibility(data.optInt("reply_state") == 4 && data.optInt("signed") == 0 ? View.VISIBLE : View.GONE);
	}

	private void showRetry(String msg) {
		loading.setVisibility(View.GONE);
		retry.setVisibility(View.VISIBLE);
		ImageToast.makeNormal(this, msg);
	}
}
