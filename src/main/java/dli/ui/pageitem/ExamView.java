/*
 * Runs a multiple-choice exam inside one ViewFlipper whose children are a start page, one page per
 * question, and then, added on demand, a confirm page and a score page. The constructor builds the
 * start and question pages through getView and keeps each question's ChoiceQuestionView in qvs, so
 * the navigation handlers can read its selection. Every Previous, Next or hand-in click first
 * copies the current selection into ans. The confirm page counts unanswered entries, and the score
 * page compares ans against each question's answer.
 */
package dli.ui.pageitem;

import android.app.Dialog;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import dli.mepub.controller.R;
import dli.vo.page.item.ChoiceQuestion;
import dli.vo.page.item.Exam;
import dli.vo.page.item.IPageItemData;

public class ExamView extends RelativeLayout {

    private Exam exam;
    private ViewFlipper flipper;
    
    private ChoiceQuestion question;
    private TextView TitleText, ExplainText, ScoreStatusText, ScoreText, StartTitleText, StartStatusText, StatusText;
    private ScrollView QuesScroll, ScoreScroll;
    private Button PreviousButton, NextButton, AgainButton, HandButton, StartButton, ContinueButton, ConfirmButton, dialog_close;
    private ChoiceQuestionView qv, qvs[];
    private GridView AnswerCard, ScoreCard;
    private RelativeLayout bg_layout;
    private Dialog dialog;
    /**
     * ans holds the chosen option index per question, with -1 meaning unanswered. rightSign holds
     * 1 for a correct answer and 0 otherwise, and rightOption holds the index of the correct
     * option. Both of these are rebuilt each time a score page is made.
     */
    private int ans[], rightSign[], rightOption[];

    public ExamView(IPageItemData pageItem) {
        super(PageItemViewFactory.getContext());
        this.setBackgroundColor(Color.GRAY);
        flipper = new ViewFlipper(getContext());
        exam = (Exam) pageItem;

        // This order fixes the child indices: the start page is at 0 and question i is at i+1.
        // With n questions, the confirm page lands at n+1 and the score page at n+2.
        flipper.addView(getView(R.layout.start, 0));
        // With this off, the flipper measures only its displayed child instead of sizing to the
        // largest page.
        flipper.setMeasureAllChildren(false);
        ans = new int[exam.size()];
        qvs = new ChoiceQuestionView[exam.size()];
        for(int i=0; i<exam.size();i++) {
            ans[i]=-1;
            flipper.addView(getView(R.layout.questions, i));
            // getView leaves the question view it just built in the shared qv field, so it must be
            // captured here, before the next call overwrites it.
            qvs[i]=qv;
        }
        addView(flipper);
    }
    
    /**
     * Inflates res without attaching it and wires it up according to which of the four layouts it
     * is. QuesNumber matters only for the question layout. Many view fields are reassigned on
     * every call, so afterwards they refer to the last page built.
     */
    private View getView(int res, final int QuesNumber) {

        LayoutInflater vi = LayoutInflater.from(this.getContext());
        View view = vi.inflate(res, this, false);
        if(res == R.layout.start) {
            StartTitleText = (TextView) view.findViewById(R.id.StartTitleText);
            StartTitleText.setText("測考名稱: " + exam.getTitle());
            StartStatusText = (TextView) view.findViewById(R.id.StartStatusText);
            StartStatusText.setText("測考題數: "+exam.size());
            StartButton = (Button) view.findViewById(R.id.StartButton);
            StartButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    flipper.setDisplayedChild(1);
                }
            });
        }
        else if(res == R.layout.questions) {   
            question = (ChoiceQuestion) exam.getQuestion(QuesNumber);
            StatusText = (TextView) view.findViewById(R.id.StatusText);
            StatusText.setText("測考題數: 共"+exam.size()+"題，第"+(QuesNumber+1)+"題");
            TitleText = (TextView) view.findViewById(R.id.TitleText);
            TitleText.setText("測考名稱: "+exam.getTitle());
            QuesScroll = (ScrollView) view.findViewById(R.id.QuesScroll);
            qv = (ChoiceQuestionView) PageItemViewFactory.getView(question);
            QuesScroll.addView(qv);
            PreviousButton = (Button) view.findViewById(R.id.PreviousButton);
            if(QuesNumber==0) {
                PreviousButton.setVisibility(View.INVISIBLE);
            }
            PreviousButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Saves the selection before leaving. Child QuesNumber is the previous
                    // question's page, because question i sits at i+1. On the first question this
                    // button is hidden.
                    ans[QuesNumber]=qvs[QuesNumber].getAns();
                    flipper.setDisplayedChild(QuesNumber);
                }
            });
            NextButton = (Button) view.findViewById(R.id.NextButton);
            if(QuesNumber+1==exam.size()) {
                NextButton.setVisibility(View.INVISIBLE);
            }
            NextButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ans[QuesNumber]=qvs[QuesNumber].getAns();
                    // For QuesNumber 1 this shows child 3, which holds question index 2. The
                    // button is hidden on the last question, so the index never passes the last
                    // question page.
                    flipper.setDisplayedChild(QuesNumber+2);
                }
            });
            HandButton = (Button) view.findViewById(R.id.HandButton);
            HandButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    ans[QuesNumber]=qvs[QuesNumber].getAns();
                    // A fresh confirm page is built here so its unanswered count reflects ans
                    // after this save. It is appended at n+1 and shown at once.
                    flipper.addView(getView(R.layout.confirm, 0));
                    flipper.setDisplayedChild(exam.size()+1);
                }
            });
        }
        else if(res == R.layout.confirm) {   
            TitleText = (TextView) view.findViewById(R.id.TitleText);
            TitleText.setText("答　案　確　認　頁");

            // Counts the entries still at -1; with ans = [2, -1, 0, -1] this gives s = 2.
            int s=0;
            for(int i=0; i<exam.size(); i++) {
                if(ans[i]==-1) {
                    s++;
                }
            }
            ExplainText = (TextView) view.findViewById(R.id.ExplainText);
            ExplainText.setText("測考名稱: " + exam.getTitle() +"\n\n尚有"+s+"題未作答");

            ContinueButton = (Button) view.findViewById(R.id.ContinueButton);
            ContinueButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Removing the confirm page brings the flipper back to n+1 children, so the
                    // next hand-in appends a new one at the same index.
                    flipper.removeViewAt(exam.size()+1); 
                    flipper.setDisplayedChild(1);
                }
            });
            ConfirmButton = (Button) view.findViewById(R.id.ConfirmButton);
            ConfirmButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // The score page is appended at n+2, behind the confirm page, which stays in
                    // place until a retake.
                    flipper.addView(getView(R.layout.score, 0));
                    flipper.setDisplayedChild(exam.size()+2);
                }
            });

            AnswerCard = (GridView) view.findViewById(R.id.AnswerCard);
            AnswerCard.setAdapter(new ConfirmAdapter(PageItemViewFactory.getContext(),ans));
            AnswerCard.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
                public void onItemClick(AdapterView<?> parent, View v, int position, long id) { 
                    // Grid position p is question p, which is shown at child p+1 after the confirm
                    // page is dropped.
                    flipper.removeViewAt(exam.size()+1); 
                    flipper.setDisplayedChild(position+1);
                }
            });
        }
        else if(res == R.layout.score) {   
            AgainButton = (Button) view.findViewById(R.id.AgainButton);
            AgainButton.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    // Both the stored answers and each question view's selection are reset, so the
                    // next attempt starts blank on every page.
                    for(int i=0; i<exam.size(); i++) {
                        ans[i]=-1;
                        qvs[i].setAns(-1);
                    }
                    // The score page goes first because removing n+1 first would shift it down and
                    // leave index n+2 out of range.
                    flipper.removeViewAt(exam.size()+2);
                    flipper.removeViewAt(exam.size()+1); 
                    flipper.setDisplayedChild(0);
                }
            });
            TitleText = (TextView) view.findViewById(R.id.TitleText);
            TitleText.setText("測　考　成　績");
            ExplainText = (TextView) view.findViewById(R.id.ExplainText);
            ExplainText.setText("測考名稱: "+exam.getTitle() +"\n\n測考題數: 共"+exam.size()+"題");

            rightSign = new int[exam.size()];
            rightOption = new int[exam.size()];
            int Score=0;
            for(int i=0; i<exam.size(); i++) {
                question = (ChoiceQuestion) exam.getQuestion(i);
                // Unanswered questions score 0 and are never used as an option index.
                if(ans[i]==-1) {
                    rightSign[i]=0;
                }
                else {
                    // An answer counts when the chosen option's id equals the question's answer
                    // value. Its score is truncated to int before it is summed.
                    if(question.getOption(ans[i]).getId().equals(question.getAnswer())) {  
                        rightSign[i]=1;
                        Score+=(int) question.getScore();
                    }
                    else {
                        rightSign[i]=0;
                    }
                }
                // Checks option indices 0 to 3 for the one whose id matches the answer. If several
                // match, the last one wins; if none match, the entry keeps its default of 0.
                for(int x=0; x<4; x++) {
                    if(question.getOption(x).getId().equals(question.getAnswer())) {  
                        rightOption[i]=x;
                    }
                }
            }
            ScoreText = (TextView) view.findViewById(R.id.ScoreText);
            ScoreText.setText("得分: "+String.valueOf(Score)+"分");

            ScoreCard = (GridView) view.findViewById(R.id.ScoreCard);
            ScoreCard.setAdapter(new ScoreAdapter(PageItemViewFactory.getContext(), ans ,rightSign, rightOption));

            ScoreCard.setOnItemClickListener(new AdapterView.OnItemClickListener() { 
                public void onItemClick(AdapterView<?> parent, View v, final int position, long id) { 
                    // Each grid tap builds a new dialog and a new question view, so the review
                    // never reuses the exam's pages. The background is the o drawable for a
                    // correct answer and the x drawable otherwise.
                    dialog = new Dialog(PageItemViewFactory.getContext(),R.style.ScoreDialog);
                    dialog.setContentView(R.layout.dialog);
                    bg_layout = (RelativeLayout) dialog.findViewById(R.id.bg_layout);
                    if(rightSign[position]==1) {
                        bg_layout.setBackgroundResource(R.drawable.o);
                    }
                    else {
                        bg_layout.setBackgroundResource(R.drawable.x);
                    }
                    question = (ChoiceQuestion) exam.getQuestion(position);

                    ScoreScroll = (ScrollView) dialog.findViewById(R.id.ScoreScroll);
                    qv = (ChoiceQuestionView) PageItemViewFactory.getView(question);
                    // The view is given both the chosen index, which may be -1, and the correct
                    // option index.
                    qv.setAnswer(ans[position], rightOption[position]);
                    ScoreScroll.addView(qv);
                    ScoreStatusText = (TextView) dialog.findViewById(R.id.ScoreStatusText);
                    ScoreStatusText.setText("第" + (position+1) + "題");
                    dialog_close = (Button) dialog.findViewById(R.id.dialog_close);
                    dialog_close.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                    dialog.show();
                }
            });
        }
        return view;
    }
}
