package dli.app.oraltutor;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import dli.actor.InteractionOrder.InteractionActor;
import dli.actor.msg.HomeworkRequest;
import dli.actor.msg.MsgRequest;
import dli.actor.sound.RecRequest;
import dli.app.view.notify.ImageToast;
import dli.controller.BookDataController;
import dli.controller.IExcerpt;
import dli.model.BookOpData;
import dli.model.MsgWallData;
import dli.model.RecData;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.book.BookOperationData;
import dli.model.singleton.Singleton;
import dli.ui.page.OralAdapter;
import dli.vo.book.IBookData;

import java.io.File;

/**
 * 課本: the book of a homework card (extra "msgID"), downloaded and loaded by MsgActor: its pages in
 * a pager, and the recording list of the page shown. The pages work on the mepub library's own
 * BookOperationData, whose controller runs their interactions; it is given the book the app loaded.
 * The student records the reading of the page shown and sends the recording as the homework: one
 * recording, as HomeworkAcotr uploads it; a new recording replaces the one before.
 */
public class BookActivity extends Activity implements IExcerpt,
		BookOperationData.BookDataChangeListener, BookOperationData.CurentPageNumberChangeListener {

	IOperationData op;
	int msgID;
	ViewPager pager;
	OralAdapter oral;
	BookDataController book = new BookDataController();
	ImageButton rec;
	TextView recDuration;
	View send;
	// the recording sent as the homework
	File recording;
	private View loading;
	private ListView oralList;

	private BookOpData.BookListener bookListener = new BookOpData.BookListener() {
		@Override
		public void onBookLoad(String bookID) {
			// The app's loaded book goes to the library's own operation data. Its change listener,
			// onBookDataChange, then builds the pages.
			book.getOperationData().setBookData(BookOpData.getData(op).getBookData());
		}

		@Override
		public void onBookError(String msg) {
			showError(msg);
		}
	};

	// A failed download, or a card with no book, is told on the message wall.
	private MsgWallData.MsgWallListener msgListener = new MsgWallData.MsgWallListener() {
		@Override
		public void onMsgError(String msg) {
			showError(msg);
		}

		@Override
		public void onMsgUploadStart(int id) {
			// Upload events of other cards are ignored.
			if (id == msgID) send.setEnabled(false);
		}

		@Override
		public void onMsgUploadStop(int id, boolean success) {
			if (id == msgID) {
				send.setEnabled(true);
				if (success) ImageToast.makeNormal(BookActivity.this, getString(R.string.homework_sent));
			}
		}
	};

	private RecData.RecListener recListener = new RecData.RecListener() {
		@Override
		public void onRecStart() {
			rec.setImageResource(R.drawable.rec_stop);
		}

		@Override
		public void onRecStop() {
			rec.setImageResource(R.drawable.rec_rec);
			// The file is taken when recording stops, and sending is allowed only from then on.
			recording = RecData.getData(op).getAudioFile();
			send.setEnabled(true);
		}

		@Override
		public void onRecProgress(int duration) {
			// The duration comes in milliseconds: 75000 shows as 01:15.
			recDuration.setText(DateUtils.formatElapsedTime(duration / 1000));
		}

		@Override
		public void onRecError(String msg) {
			rec.setImageResource(R.drawable.rec_rec);
			ImageToast.makeNormal(BookActivity.this, msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book);
		msgID = getIntent().getIntExtra("msgID", 0);
		loading = findViewById(R.id.loading);
		oralList = (ListView) findViewById(R.id.bookOral);
		pager = (ViewPager) findViewById(R.id.bookPager);
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				oral.showPage(position);
			}
		});
		recDuration = (TextView) findViewById(R.id.recDuration);
		rec = (ImageButton) findViewById(R.id.btnRec);
		rec.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One button toggles recording. Each start writes the same cache file,
				// book_<msgID>.3gp, so a new recording overwrites the one before.
				if (RecData.getData(op).onAir()) {
					op.executeAction(new RecRequest(RecRequest.ACTION_SOUND_REC_STOP));
				} else {
					op.executeAction(new RecRequest(RecRequest.ACTION_SOUND_REC_START, new File(getCacheDir(), "book_" + msgID + ".3gp")));
				}
			}
		});
		send = findViewById(R.id.recSend);
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				op.executeAction(new HomeworkRequest(msgID, recording));
			}
		});
		book.addActor(new InteractionActor());
		book.getOperationData().addBookDataChangeListener(this);
		book.getOperationData().addCurentPageNumberChangeListener(this);
		Singleton.addExcerpt(this, this);
	}

	@Override
	public void setOperationData(IOperationData operationData) {
		op = operationData;
	}

	@Override
	protected void onResume() {
		super.onResume();
		Singleton.addListener(this, bookListener);
		Singleton.addListener(this, msgListener);
		Singleton.addListener(this, recListener);
		// The book is asked for only once op is set and no pages are built yet, so returning to
		// the screen doesn't reload it.
		if (op != null && oral == null) {
			loading.setVisibility(View.VISIBLE);
			op.executeAction(new MsgRequest(MsgRequest.ACTION_MESSAGE_LOAD_BOOK, msgID));
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Listeners are removed while hidden and added again in onResume.
		Singleton.removeListener(this, bookListener);
		Singleton.removeListener(this, msgListener);
		Singleton.removeListener(this, recListener);
	}

	@Override
	public void onBookDataChange(IBookData vo) {
		loading.setVisibility(View.GONE);
		// Setting oral here is what stops onResume asking for the book again.
		oral = new OralAdapter(this, op);
		oralList.setAdapter(oral);
		pager.setAdapter(new ExamPageAdapter(this, book.getOperationData(), null));
		rec.setEnabled(true);
	}

	// OpenLink to a page of the book.
	@Override
	public void onCurentPageNumberChange(int number) {
		// The pager follows page changes made inside the library.
		pager.setCurrentItem(number);
	}

	private void showError(String msg) {
		loading.setVisibility(View.GONE);
		ImageToast.makeNormal(this, msg);
	}
}
