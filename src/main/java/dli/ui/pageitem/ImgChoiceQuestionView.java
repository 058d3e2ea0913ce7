/*
 * Builds an image-based multiple-choice question: a scrollable topic image loaded from the media
 * directory sits above a grid of options and a confirm button in the bottom-right corner. Tapping
 * a grid cell records the chosen position, appends it to a click history and stores both in the
 * question log it shares with QuestionItem. Pressing confirm writes the final answer and marks the
 * question correct when that position equals the stored answer. It then sets the score and reports
 * completion, and disables the grid and button so the answer can no longer change.
 */
package dli.ui.pageitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import dli.mepub.controller.R;
import dli.ui.page.DialigItemAdapter;
import dli.vo.page.item.ImgChoiceQuestion;
import dli.vo.page.item.Question;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * ImgChoiceQuestion= "圖形選擇題"
 */

@SuppressLint("ViewConstructor")
public class ImgChoiceQuestionView extends QuestionItem {

    /**
     * Read when the view is built, from the media directory of the latest init.
     */
    private final String dir = PageItemViewFactory.mediaDir();
    /**
     * Static, so every instance shares one Options object; each constructor marks it purgeable
     * again before the topic bitmap is decoded.
     */
    private static BitmapFactory.Options options = new BitmapFactory.Options();
    private ImgChoiceQuestion _imgChoiceQuestion;
    private Context _context;
    private String[] _options;

    private RelativeLayout _reLayout;
    private GridView _answerGrid;
    private Button _btnSend;

    private ScrollView _scrvTopic;

    private ImageFileToByteArray _topic;
    private RelativeLayout.LayoutParams _reParam;

    private JSONObject log;
    private JSONArray userClick;

    private int _score;
    /**
     * Grid position of the chosen option, or -1 while nothing has been picked; -1 is what gets
     * logged and compared if confirm is pressed first.
     */
    private int _userAnswer;
    private View.OnClickListener _listener;
    @SuppressWarnings("deprecation")
    public ImgChoiceQuestionView(Question question) {
        super(PageItemViewFactory.getContext(), question);
        options.inPurgeable = true;
        _score = 0;
        _userAnswer = -1;
        _listener = new onSendButtonClick();


        _imgChoiceQuestion = (ImgChoiceQuestion) question;
        _context = PageItemViewFactory.getContext();
        _options = _imgChoiceQuestion.getOptions();

        _reLayout = new RelativeLayout(_context);
        _reLayout.setBackgroundColor(Color.WHITE);

        _answerGrid = new GridView(_context);
        _answerGrid.setId(R.id.grdAnswer);

        _answerGrid.setAdapter(new DialigItemAdapter(_context,_options));
        _answerGrid.setNumColumns(GridView.AUTO_FIT);
        _answerGrid.setColumnWidth(100);
        _answerGrid.setStretchMode(GridView.NO_STRETCH);
        _answerGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id){

                // Each tap overwrites the current answer but also appends to the click history, so
                // tapping 2 then 0 leaves answer 0 and history [2,0].
                _userAnswer = position;
                userClick.put(_userAnswer);
                ((DialigItemAdapter) parent.getAdapter()).setOnClick(_userAnswer);

                try {
                    log.put("userClick", userClick);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                setQuestionLog(log);
            }


        });

        _btnSend = new Button(_context);
        _btnSend.setId(R.id.btnSendAnswer);
        _btnSend.setText(getResources().getString(R.string.confirm));
        _btnSend.setOnClickListener(_listener);

        JSONArray _option=new JSONArray();
        for (String option : _options) {
			_option.put(option);
		}

        // Starts from the superclass log, which already holds qID and qType, and adds the question
        // fields to it, so the question id stays in the record that is later passed to the exam
        // listener.
        log = getQuestionLog();
        userClick = new JSONArray();
        try {
            log.put("qType", _imgChoiceQuestion.getType());
            log.put("qAnswer", _imgChoiceQuestion.getAnswer());
            log.put("qContent", _imgChoiceQuestion.getTopic());
            log.put("qExplain", _imgChoiceQuestion.getExplain());
            log.put("qOptions", _option);
            log.put("userAnswer", -1);
            log.put("userClick", userClick);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        _topic = new ImageFileToByteArray(_context, question, "");
        // The topic value is used as a file name relative to the media directory, and the same
        // value is logged as qContent.
        _topic.setImagePath(dir + _imgChoiceQuestion.getTopic());

        _scrvTopic = new ScrollView(_context);
        _scrvTopic.setId(R.id.imgTopic);

        ImageView topic = new ImageView(_context);
        Bitmap topicBmp = BitmapFactory.decodeByteArray(_topic.getByteArray(), 0, _topic.getByteArray().length, options);
        topic.setImageBitmap(topicBmp);

        // The topic area is anchored top-left and ends above the answer grid, so the grid keeps
        // its strip at the bottom.
        _reParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        _reParam.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        _reParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        _reParam.addRule(RelativeLayout.ABOVE, _answerGrid.getId());

        _scrvTopic.setLayoutParams(_reParam);
        _scrvTopic.addView(topic);

        // The grid runs along the bottom edge, is 100 pixels high and stops at the left side of
        // the send button.
        _reParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, 100);
        _reParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        _reParam.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        _reParam.addRule(RelativeLayout.LEFT_OF, _btnSend.getId());
        _answerGrid.setLayoutParams(_reParam);

        // The send button is a 100 by 100 square anchored bottom-right, below the topic area.
        _reParam = new RelativeLayout.LayoutParams(100, 100);
        _reParam.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        _reParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        _reParam.addRule(RelativeLayout.BELOW, _scrvTopic.getId());
        _btnSend.setLayoutParams(_reParam);

        _reLayout.addView(_scrvTopic);
        _reLayout.addView(_answerGrid);
        _reLayout.addView(_btnSend);

        addView(_reLayout, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
    }

    public class onSendButtonClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {

            try {
                log.put("userAnswer", _userAnswer);
                setQuestionLog(log);
                // An unanswered question (-1) matches only if the stored answer is also -1;
                // setIsCorrect is never called with false here, so otherwise correctness keeps its
                // earlier value.
                if (_userAnswer == _imgChoiceQuestion.getAnswer()) {
                    setIsCorrect(true);
                }
                // Correctness and score are set before setIsFinished because that call passes them
                // straight to the exam listener, which must already be attached.
                setScore(countScore());
                // Flips the finished flag; the button is disabled right after, so a question
                // normally goes from unfinished to finished once.
                setIsFinished(getIsFinish() ? false : true);

            } catch (JSONException e) {
                e.printStackTrace();
            }

            _btnSend.setEnabled(false);
            _answerGrid.setEnabled(false);
        }
    }


    /**
     * Returns the question's score cast to int when the answer was right, otherwise 0, and caches
     * it in the score field.
     */
    private int countScore() {

        _score = 0;
        if (getIsCorrect())
            _score = (int)_imgChoiceQuestion.getScore();
        return _score;
    }


}
