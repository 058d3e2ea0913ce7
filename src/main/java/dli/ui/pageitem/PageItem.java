/*
 * Base layout for page items: it keeps the item data and registers itself for that data's
 * attribute changes. It shows or hides itself from the data's visible flag, both when it is built
 * and whenever a "visible" attribute change arrives. It also remembers the click listener it is
 * given so callers can read it back.
 */
package dli.ui.pageitem;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import dli.vo.attribute.IAttribute;
import dli.vo.attribute.IAttributeListener;
import dli.vo.page.item.IPageItemData;

/**
 * 頁面物件，最小物件的單位元件
 */
@SuppressLint("ViewConstructor")
public class PageItem extends LinearLayout implements IAttributeListener {


    private IPageItemData _pageItemData;
    private View.OnClickListener _listener;

    /**
     * 建構子
     * @param context Context
     * @param pageItemData IPageItemData
     */
    public PageItem(Context context, IPageItemData pageItemData) {
        super(context);

        _pageItemData = pageItemData;
        // Registering here keeps visibility in step with later data changes, and it leaves the
        // data holding a reference to this view.
        _pageItemData.addAttributeChangeListener(this);

        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(0, 0, 0, 0);

        if (!_pageItemData.getVisible()) {
            setVisibility(View.GONE);
        }
        else {
            setVisibility(View.VISIBLE);
        }
    }

    /**
     * 取得頁面物件資料
     * @return IPageItemData
     */
    public IPageItemData getData() {
        return _pageItemData;
    }
    
    /**
     * 取得View OnClick事件
     * @return View.OnClickListener
     */
    public View.OnClickListener getOnClickListener() {
    	return _listener;
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
    	super.setOnClickListener(listener);
    	// Kept so getOnClickListener can return it; it stays null until a listener is set.
    	_listener = listener;
    }
    
    /**
     * 屬性變更
     * @param attribute IAttribute
     */
    @Override
    public void onAttributeChanged(IAttribute attribute) {
        // Other attribute names are ignored, and visibility is read again from the data rather
        // than from the attribute passed in.
        if ("visible".equals(attribute.getName())) {
            setVisibility((_pageItemData.getVisible() ? View.VISIBLE : View.GONE));
        }
    }
    
}
