package dli.app.oraltutor;

import android.content.Context;
import android.view.View;

import dli.app.view.notify.ImageToast;
import dli.model.operationdata.book.BookOperationData;
import dli.ui.page.mepubPageAdapter;
import dli.ui.pageitem.QuestionItem;
import dli.ui.pageitem.SimpleExamView;

import org.json.JSONObject;

/**
 * A book's pages as mepubPageAdapter shows them, with each exam on a page given its listener: a
 * question done shows the next one (SimpleExamView.showNext), and the exam done tells its total
 * score. The screen's own listener, if any, hears each question's log and the exam's end too.
 */
class ExamPageAdapter extends mepubPageAdapter {

	private final Context context;
	private final QuestionItem.ExamListener listener;

	ExamPageAdapter(Context context, BookOperationData bookOperationData, QuestionItem.ExamListener listener) {
		super(context, bookOperationData);
		this.context = context;
		this.listener = listener;
	}

	@Override
	public Object instantiateItem(View collection, int position) {
		Object wrapper = super.instantiateItem(collection, position);
		// currentPage is the page super just built. Only its direct children are searched for
		// exams.
		for (int i = 0; i < currentPage.getChildCount(); i++) {
			if (currentPage.getChildAt(i) instanceof SimpleExamView) {
				listen((SimpleExamView) currentPage.getChildAt(i));
			}
		}
		return wrapper;
	}

	private void listen(final SimpleExamView exam) {
		exam.setExamListener(new QuestionItem.ExamListener() {
			@Override
			public void onQuestionDone(boolean isCorrect, int score, JSONObject log) {
				// The screen's listener hears the log before the exam moves to its next question.
				if (listener != null) listener.onQuestionDone(isCorrect, score, log);
				exam.showNext();
			}

			@Override
			public void onExamDone(int totalQuiz, int totalScore) {
				// The total is shown whether or not the screen has a listener.
				ImageToast.makeNormal(context, context.getString(R.string.exam_total, totalScore));
				if (listener != null) listener.onExamDone(totalQuiz, totalScore);
			}

			@Override
			public void onRemainClickChange(int remainClick) {
				if (listener != null) listener.onRemainClickChange(remainClick);
			}
		});
	}
}
