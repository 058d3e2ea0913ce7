/*
 * Shows a page item's button as a single-line toggle button labelled with the item's title, and
 * passes its clicks to the listener returned by getOnClickListener.
 */
package dli.ui.pageitem;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import dli.vo.page.item.Button;
import dli.vo.page.item.IPageItemData;

/**
 * General button.
 * 
 */
public class ButtonView extends PageItem {
	private Button button;
	private ToggleButton btnInteractive;
	private OnClickListener _listener;
	
    public ButtonView(final IPageItemData item) {
        super(PageItemViewFactory.getContext(), item);
        button = (Button) item;
           	
    	initInteractiveButton();
		
        }

	private void initInteractiveButton() {
		this.btnInteractive = new ToggleButton(getContext());
        btnInteractive.setText(button.getTitle());
        // The same title is set for both states, so toggling never changes the label.
        btnInteractive.setTextOff(button.getTitle());
        btnInteractive.setTextOn(button.getTitle());
        btnInteractive.setSingleLine(true);
        btnInteractive.setOnClickListener(new OnClickListener(){
            public void onClick(View v){
            	// The listener is fetched on each click rather than once, so a listener set after
            	// construction is still used.
            	_listener = getOnClickListener();
            	_listener.onClick(v);
            }
        });
        
        // LayoutParams sizes are in pixels: 150 wide and 50 high.
        addView(btnInteractive, new LinearLayout.LayoutParams(150, 50));
	}
	
}
