/*
 * Feeds a ViewPager with one view per book page, taken from the book data held by a
 * BookOperationData. Each page is a PageView sized to the page's own width and height and centered
 * on a gray wrapper. The wrapper is what the pager stores, matches and later removes. The page
 * count is read once, in the constructor.
 */
package dli.ui.page;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import dli.model.operationdata.book.BookOperationData;
import dli.vo.book.IBookData;
import dli.vo.page.IPageData;

public class mepubPageAdapter extends PagerAdapter{
    
    private IBookData _bookData;
    private Context _context;
    private int _bookTotalPage;
    private static final String TAG_PREFIX = "page-";
    private BookOperationData _bookOperationData;
    public PageView currentPage;

    public mepubPageAdapter(Context context, BookOperationData bookOperationData) {
        this._context = context;
        this._bookOperationData = bookOperationData;
        _bookData = this._bookOperationData.getBookData();
        // With no book data the adapter reports zero pages.
        _bookTotalPage = 0;
    	if(_bookData != null){
    		_bookTotalPage = this._bookData.countPage();
    	}
    }

    @Override
    public int getCount() {
        return _bookTotalPage;
        
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager treat every existing item as gone on notifyDataSetChanged,
        // so all pages are rebuilt.
        return POSITION_NONE;
    }
    

    @Override
    public Object instantiateItem(View collection, int position) {
        RelativeLayout wrapper = new RelativeLayout(_context);
        wrapper.setBackgroundColor(Color.GRAY);
        ((ViewPager) collection).addView(wrapper, 0);
    	PageView page = new PageView(_context, this._bookOperationData);
        IPageData pageData = _bookData.getPageByIndex(position);
        // Sizes are truncated to whole pixels, e.g. 612.7 becomes 612.
        int w = (int)pageData.getWidth();
        int h = (int)pageData.getHeight();
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        page.setLayoutParams(params);
        page.setPageData(pageData);
        wrapper.addView(page);
        // Holds the page built most recently, which the pager may have created ahead of the one on
        // screen.
        currentPage = page;
        // The tag, e.g. page-3 for position 3, lets other code find a page's wrapper with
        // findViewWithTag.
        wrapper.setTag(TAG_PREFIX+position);
        return wrapper;
    }
    
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }
    
    @Override
    public void destroyItem(View view, int position, Object object) {
        ((ViewPager) view).removeView((View)object);
    }

    public BookOperationData getBookOperationData() {
        return _bookOperationData;
    }

}
