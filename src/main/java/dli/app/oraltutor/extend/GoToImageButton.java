/*
 * Builds a clickable, focusable vertical tile that stacks an image, a bold black title and a
 * muted-red caption line. Every constructor delegates to init, which creates the three children,
 * styles them and adds them in image, title, caption order. The setters only change the content of
 * those already-added children, so they depend on init having run.
 */
package dli.app.oraltutor.extend;

import android.content.Context;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class GoToImageButton extends LinearLayout {

    public ImageView mButtonImage;
    public TextView mButtonTitle;
    public TextView mButtonUri;

    public GoToImageButton(final Context context) {
        super(context);
        init();
    }

    public GoToImageButton(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoToImageButton(final Context context, final AttributeSet attrs,
                           final int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called by every constructor; creates the children, styles them and appends them so the image
     * sits on top, then the title, then the caption. Each call appends a new set of three views.
     */
    public void init() {
        mButtonImage = new ImageView(getContext());
        mButtonTitle = new TextView(getContext());
        mButtonUri = new TextView(getContext());

        // The title is capped at 10 ems wide and two lines, cut with an ellipsis at the end when
        // the text is longer.
        mButtonTitle.setMaxEms(10);
        mButtonTitle.setEllipsize(TextUtils.TruncateAt.END);
        mButtonTitle.setMaxLines(2);
        mButtonTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mButtonTitle.setLineSpacing((float) 3.0, (float) 1.0);
        mButtonTitle.setTextColor(Color.BLACK);


        // Bold is faked on the title's paint, so it applies to whatever typeface the view already
        // uses.
        TextPaint tp = mButtonTitle.getPaint();
        tp.setFakeBoldText(true);
        mButtonUri.setTextColor(Color.rgb(153, 108, 108));

        mButtonImage.setAdjustViewBounds(true);
        mButtonTitle.setPadding(20, 15, 25, 0);


        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        // The negative top margin pulls the caption 5 px up toward the title.
        params.setMargins(0, -5, 0, 0);

        mButtonUri.setLayoutParams(params);
        mButtonUri.setPadding(20, 0, 25, 0);
        this.setClickable(true);
        this.setFocusable(true);
        this.setOrientation(LinearLayout.VERTICAL);
        this.addView(mButtonImage);
        this.addView(mButtonTitle);
        this.addView(mButtonUri);
    }

    /**
     * Also paints the image view black, which shows wherever the drawable does not fill the view.
     */
    public void setImageResource(final int imageId) {
        mButtonImage.setImageResource(imageId);
        mButtonImage.setBackgroundColor(Color.BLACK);
    }

    public void setTitle(final CharSequence buttonText) {
        mButtonTitle.setText(buttonText);
    }

    public void setTitle(final int rid) {
        mButtonTitle.setText(rid);
    }

    public void setUri(final CharSequence uriText) {
        mButtonUri.setText(uriText);
    }
}
