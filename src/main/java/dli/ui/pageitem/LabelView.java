/*
 * Shows a page label as one auto-linking TextView whose alignment comes from the label data and
 * whose size is a fixed 12 dp converted to pixels for the screen density.
 */
package dli.ui.pageitem;

import android.annotation.SuppressLint;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import dli.vo.page.item.IPageItemData;
import dli.vo.page.item.Label;

@SuppressLint("ViewConstructor")
public class LabelView extends PageItem {
    private Label label;
    private TextView text;
	private static final float TEXT_SIZE_DP = 12.0f;
	/**
	 * Static, so all labels share it; each constructor recomputes it from the current density.
	 */
	private static float txtSize;

	public LabelView(IPageItemData pageItemData) {
        super(PageItemViewFactory.getContext(), pageItemData);
	                
        // 計算字的大小
        final float scale = getResources().getDisplayMetrics().density;
        // Converts 12 dp to pixels rounded up at .5; at density 2.0 this gives 24.5 pixels, later
        // used as the text size.
        txtSize = TEXT_SIZE_DP * scale + 0.5f;

        label = (Label)pageItemData;
        
        text = new TextView(getContext());
		text.setAutoLinkMask(Linkify.ALL);

		// Alignment code -1 is left, 1 is right, and any other value centres the text.
		switch (label.getAlign()) {
		case -1:
			text.setGravity(Gravity.LEFT);
			break;
		case 1:
			text.setGravity(Gravity.RIGHT);
			break;
		default:
			text.setGravity(Gravity.CENTER_HORIZONTAL);
			break;
		}
		text.setTextAppearance(getContext(), android.R.style.TextAppearance_Large);
		text.setText(label.getContent());
		// Set after setTextAppearance, because the large appearance would otherwise replace this
		// size with its own.
		text.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		LinearLayout.LayoutParams param = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

        addView(text, param);
    }

}
