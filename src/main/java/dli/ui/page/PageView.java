/*
 * Renders one book page as absolutely placed child views, one per page item, at each item's x, y,
 * width and height. After the items are placed, each interaction order with trigger type
 * "PageItem" and event "MouseClick" gets a click listener on the child whose data id equals the
 * order's trigger ID. A click sends one InteractionOrderRequest per action to the book operation
 * data and passes this view, so the actions can locate their targets through getTargetItem. stop
 * forwards every child to PageItemViewFactory.stop.
 */
package dli.ui.page;

import android.content.Context;
import android.view.View;
import android.widget.AbsoluteLayout;

import dli.actor.InteractionOrder.InteractionOrderRequest;
import dli.model.operationdata.book.BookOperationData;
import dli.ui.pageitem.PageItem;
import dli.ui.pageitem.PageItemViewFactory;
import dli.vo.interact.Action;
import dli.vo.interact.InteractionOrder;
import dli.vo.page.IPageData;
import dli.vo.page.item.IPageItemData;

public class PageView extends AbsoluteLayout{
	private Context _context;
	
	private IPageData _pageData;
	private static String _strPageItem = "PageItem";	
	/**
	 * Shared state: it is set in the order loop and read by getChildItem, so it must be assigned
	 * before that lookup.
	 */
	private InteractionOrder _order;

	private BookOperationData _bookOperationData;
	
	public PageView(Context context, BookOperationData operationData) {
		super(context);
		_context = context;
		_bookOperationData = operationData;
	}
	
	public void setPageData(IPageData pageData) {
		if(this.getChildCount() > 0) {
			this.removeAllViews();
		}
		_pageData = pageData;
		this.setBackgroundColor(_pageData.getBackgroundColor());
		// A page with no items also skips its interaction orders.
		if(_pageData.countPageItem() > 0) {
			PageItemViewFactory.init(_context, getBookOperationData());
			
			LayoutParams itemParam = null;
			View itemView = null;
			IPageItemData item = null;
			for(int i=0, n=_pageData.countPageItem(); i<n; i++) {
				item = _pageData.getPageItemByIndex(i);
				// Item coordinates and sizes are truncated to ints.
				itemParam = new LayoutParams((int)item.getWidth(), (int)item.getHeight(), (int)item.getX(), (int)item.getY());
				itemView = PageItemViewFactory.getView(item);
				// Null views are skipped, so child indexes need not match item indexes; lookups
				// therefore go by id.
				if(itemView != null) {
					this.addView(itemView, itemParam);
				}
			}
			
			//handle the action
			for(int i = 0, n = _pageData.getInteraction().size(); i < n; i++){
				_order = _pageData.getInteraction().getOrderByIndex(i);
				if(_order.getTriggerType().equals(_strPageItem)){
					addPageItemTrigger(_order);
				}
			}			
		}
	}
	
    /**
     * Holds only the most recently created listener.
     */
    public OnClickListener _listener;
	private void addPageItemTrigger(InteractionOrder order) {
		_order = order;
		PageItem trigger = getChildItem();
		if(trigger != null){
			if(order.getEvent().equals("MouseClick")){
				_listener = new onTriggerMouseClick(order);
				// A View keeps one click listener, so a later MouseClick order for the same
				// trigger replaces an earlier one.
				trigger.setOnClickListener(_listener);
			}
		}
	}
	
	private PageItem getChildItem(){	
		PageItem child = null;
		if(this.getChildCount() > 0) {
			int len = this.getChildCount();
			for(int i=0; i<len; i++) {
				// The first child whose id matches wins.
				if(this.getChildAt(i) instanceof PageItem && ((PageItem)this.getChildAt(i)).getData().getId().equals(_order.getTriggerID())){
					child = (PageItem)this.getChildAt(i);
					break;
				}
			}
		}
		return child;
	}
	
	public class onTriggerMouseClick implements OnClickListener{
		
		private InteractionOrder _order;
		private Action _action;
		
		public onTriggerMouseClick(InteractionOrder order){
			_order = order;
		}
		
		@Override
		public void onClick(View v) {
			// Actions run in index order, one request each.
			int len = _order.getAllAction().length;
			for(int i = 0; i < len; i++){
				_action = _order.getActionByIndex(i);
				getBookOperationData().executeAction(new InteractionOrderRequest(_action.getActionType(), _action, getPageView()));
			}
		}
	}
	
	/**
	 * Returns null when no PageItem child has this id.
	 */
	public PageItem getTargetItem(String id){
		int len = this.getChildCount();
		PageItem target = null;					
		for(int i = 0; i < len; i++){
			if(this.getChildAt(i) instanceof PageItem && ((PageItem)this.getChildAt(i)).getData().getId().equals(id)){
				target = (PageItem)this.getChildAt(i);
				break;
			}
		}		
		return target;
	}
	
	public void setBookOperationData(BookOperationData operationData){
		_bookOperationData = operationData;	
	}
	
	public BookOperationData getBookOperationData(){
		return _bookOperationData;			
	}
	
	private PageView getPageView(){
		return this;
	} 
	/**
	 * Every child is passed, not only PageItem views.
	 */
	public void stop() {
		if(this.getChildCount() > 0) {
			for(int i=0, n=this.getChildCount(); i<n; i++) {
				PageItemViewFactory.stop(this.getChildAt(i));
			}
		}
	}
}
