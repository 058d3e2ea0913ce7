/*
 * Feeds a list with the entries of a "homework.Rec" item, taken from the first item of a book
 * page. The constructor prepares PageItemViewFactory and shows the current page when the operation
 * data holds book data. If the page is missing or its first item is not a Rec, the list is empty.
 * Each row's view comes from PageItemViewFactory.
 */
package dli.ui.page;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import dli.model.BookOpData;
import dli.model.operationdata.IOperationData;
import dli.ui.pageitem.PageItemViewFactory;
import dli.vo.page.IPageData;
import dli.vo.page.item.IPageItemData;
import dli.vo.page.item.homework.Rec;

public class OralAdapter extends BaseAdapter {

	private Rec rec;
	private IPageData page;
	private BookOpData bookOP;
	
	public OralAdapter(Context context, IOperationData op){
		// The factory is prepared before any getView call, which depends on it.
		PageItemViewFactory.init(context, op);
		
		if(BookOpData.hasData(op)){
			bookOP = BookOpData.getData(op);
			if(bookOP != null && bookOP.getBookData() != null){
				showPage(-1);
			}
		}
	}
	
	/**
	 * bookOP must be set; it stays null when the constructor found no BookOpData.
	 */
	public void showPage(int index){
		rec = null;
		page = null;
		if(bookOP.getBookData() != null){
			// A negative index selects the current page, so -1 shows the current page and 3 shows
			// the page at index 3.
			if(index < 0){
				page = bookOP.getBookData().getPageByIndex(bookOP.getCurentPageIndex());
			}
			else{
				page = bookOP.getBookData().getPageByIndex(index);
			}
			if(page != null){
				IPageItemData item = page.getPageItemByIndex(0);
				// Only item 0 is checked, so a Rec placed elsewhere on the page gives an empty
				// list.
				if(item != null && item.getType().equals("homework.Rec")){
					rec = (Rec)item;
				}
			}
		}
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return (rec != null)?rec.size():0;
	}

	@Override
	public Object getItem(int position) {
		return (rec != null)?rec.getPageItemByIndex(position):null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only reached for positions below getCount, so rec is non-null here.
		return PageItemViewFactory.getView(rec.getPageItemByIndex(position));
	}
}
