/*
 * Shows one feedback line made of up to three icons and a text, inflated from its own layout.
 * `getView` returns that inflated layout, not this View, and callers place the returned layout.
 * Either setter stores the text and state, then redraws through `initView`; until one is called
 * the layout keeps its inflated defaults.
 */
package dli.app.oraltutor.extend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import dli.app.oraltutor.R;

public class CommentView extends View {
	public static final int Improve=0; //差
	public static final int Ok=1;  //ok
	public static final int Excellent=2;//優
	public static final int WellDone=3;//極優
	/**
	 * Header state: no icons are shown, only the text.
	 */
	public static final int Title=-1;
	private String comment=null;
	private int commentState=Title;
	
	private View view;
	public CommentView(Context c) {
		super(c);
		// Inflated with no parent, so the layout is not attached until a caller adds `getView()`
		// somewhere.
		view=LayoutInflater.from(c).inflate(R.layout.commentview, null);
		
	}
	public void setRankString(String cmt,int state){
		this.comment=cmt;
		this.commentState=state;
		initView();
	}
	/**
	 * Same effect as `setRankString`.
	 */
	public void setImproveString(String cmt,int state) {
		this.comment=cmt;
		this.commentState=state;
		initView();
	}
	private void initView(){
		ImageView cm0=(ImageView)this.view.findViewById(R.id.commentImage);
		ImageView cm1=(ImageView)this.view.findViewById(R.id.commentImage1);
		ImageView cm2=(ImageView)this.view.findViewById(R.id.commentImage2);
		if(this.commentState !=Title)
		{
			// The first image is shown and the extra ones hidden before the state turns its
			// images on, so a reused instance shows only this state's images; values outside
			// -1..3 change no image.
			cm0.setVisibility(View.VISIBLE);
			cm1.setVisibility(View.GONE);
			cm2.setVisibility(View.GONE);
			switch(this.commentState)
			{
			// Improve swaps the first icon to a warning; higher states keep the point icon and
			// show one or two more icons, so Ok=1, Excellent=2, WellDone=3 icons.
			case Improve:
				cm0.setImageResource(R.drawable.comment_warn);
				break;
			case Ok:
				cm0.setImageResource(R.drawable.comment_point);
				break;
			case Excellent:
				cm0.setImageResource(R.drawable.comment_point);
				cm1.setVisibility(View.VISIBLE);
				break;
			case WellDone:
				cm0.setImageResource(R.drawable.comment_point);
				cm1.setVisibility(View.VISIBLE);
				cm2.setVisibility(View.VISIBLE);
				break;
			}
		}
		else
		{
			cm0.setVisibility(View.GONE);
			cm1.setVisibility(View.GONE);
			cm2.setVisibility(View.GONE);
		}
		TextView cmText=(TextView)this.view.findViewById(R.id.commentText);
		// A null comment shows the empty-label string resource instead.
		if(this.comment != null)
			cmText.setText(comment);
		else
			cmText.setText(R.string.emptyLabel);
	}
	public View getView(){
		return view;
	}
}
