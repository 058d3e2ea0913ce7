/*
 * Tracks the open book, its current page and the last book path, and reports each change through
 * Singleton events that BookListener turns into hook calls. Opening a book with
 * setBookData(IBookData) also files it in bookPool by ID, so setBookData(String) can later reopen
 * it without the object. Both overloads reset the current page to the book's first page, or to
 * none for an empty book. The page is held as an ID and resolved against the open book on each
 * read, so page getters give null or -1 whenever no book is open.
 */
package dli.model;

import android.os.Bundle;
import android.util.Log;

import dli.app.EventListener;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Singleton;
import dli.vo.book.IBookData;
import dli.vo.page.IPageData;

import java.util.WeakHashMap;

public class BookOpData {

	public static class BookListener extends EventListener {

		public void onBookLoad(String bookID) {

		}

		public void onBookClose(String bookID) {

		}

		public void onPageLoad(String pageID) {

		}

		public void onPathChange() { }

		public void onBookError(String msg) { }

		public void onShow() { }

		@Override
		protected final void onEvent(int type, Bundle bundle) {
			switch(type) {
			case EVENT_BOOK_LOAD:
				onBookLoad(bundle.getString("bookID"));
				break;
			case EVENT_BOOK_CLOSE:
				onBookClose(bundle.getString("bookID"));
				break;
			case EVENT_PAGE_LOAD:
				onPageLoad(bundle.getString("pageID"));
				break;
			case EVENT_PATH_CHANGE:
				onPathChange();
				break;
			case EVENT_BOOK_ERROR:
				onBookError(bundle.getString("msg"));
				break;
			case EVENT_SHOW:
				onShow();
				break;
			}
		}

		@Override
		public final String getListen() {
			return EVENT;
		}
	};

	private static final String EVENT = "dli.model.BookOpData.EVENT";

	private static final int EVENT_BOOK_LOAD = 0;
	private static final int EVENT_BOOK_ERROR = 1;
	private static final int EVENT_BOOK_CLOSE = 2;

	private static final int EVENT_PAGE_LOAD = 10;

	private static final int EVENT_PATH_CHANGE = 20;
	
	private static final int EVENT_SHOW = 30;

	public interface IBookOperationData {

		BookOpData getBookOpData();
	}

	
	
	/**
	 * WeakHashMap keys are held weakly, so an entry can vanish once its ID string has no other
	 * strong reference; isReady and setBookData(String) then find nothing.
	 */
	private WeakHashMap<String, IBookData> bookPool = new WeakHashMap<String, IBookData>();

	private IBookData book;

	private String pageID;

	private String mepubPath;

	
	
	public void setBookData(IBookData book) {

		this.book = book;
		// Cleared first so a book with no pages keeps no page from the previous book.
		this.pageID = null;

		Bundle b = new Bundle();
		if (book != null) {
			bookPool.put(book.getId(), book);
			b.putString("bookID", book.getId());
			if (book.countPage() > 0) {
				pageID = book.getPageByIndex(0).getId();
			}
		} else {
			// A null book still sends the load event, with a null bookID, so listeners can react
			// to the book being unset.
			b.putString("bookID", null);
		}
		Singleton.dispatchEvent(EVENT, EVENT_BOOK_LOAD, b);
	}

	public IBookData getBookData() {
		return book;
	}
	
	public void setBookData(String bookID) {
		// An unknown or dropped ID sets book to null and sends a load event with a null bookID.
		this.book = bookPool.get(bookID);
		this.pageID = null;
		Bundle b = new Bundle();
		if (book != null) {
			b.putString("bookID", book.getId());
			if (book.countPage() > 0) {
				pageID = book.getPageByIndex(0).getId();
			}
		} else {
			b.putString("bookID", null);
		}
		Singleton.dispatchEvent(EVENT, EVENT_BOOK_LOAD, b);
	}

	public IBookData getBookData(String bookId) {
		return bookPool.get(bookId);
	}
	
	public boolean isReady(String bookID) {
		return bookPool.get(bookID) != null;
	}

	
	
	public void closeBook() {
		// Does nothing and sends no event when no book is open.
		if (book != null) {
			Bundle b = new Bundle();
			// The ID is put in the Bundle before book is cleared, since the close event must name
			// the closed book.
			b.putString("bookID", book.getId());
			bookPool.remove(book.getId());
			pageID = null;
			book = null;
			Singleton.dispatchEvent(EVENT, EVENT_BOOK_CLOSE, b);
		}
	}

	
	
	public void setCurentPage(int index) {
		// Ignored, with no event, when no book is open or the index finds no page; the ID overload
		// below behaves the same.
		if(this.book != null) {
			IPageData data = this.book.getPageByIndex(index);
			if(data != null) {
				this.pageID = data.getId();
				Bundle b = new Bundle();
				b.putString("pageID", pageID);
				Singleton.dispatchEvent(EVENT, EVENT_PAGE_LOAD, b);
			}
		}
	}

	public void setCurentPage(String id) {
		if(this.book != null) {
			IPageData data = this.book.getPageById(id);
			if(data != null) {
				this.pageID = data.getId();
				Bundle b = new Bundle();
				b.putString("pageID", pageID);
				Singleton.dispatchEvent(EVENT, EVENT_PAGE_LOAD, b);
			}
		}
	}

	public IPageData getCurentPage() {
		return this.book != null && this.pageID != null ? this.book.getPageById(this.pageID) : null;
	}
	
	public String getCurentPageId(){
		return this.book != null && this.pageID != null ? this.pageID : null;
	}

	public int getCurentPageIndex() {
		// Asks the book for the index of the page found from pageID; -1 when no book or page is
		// set.
		return this.book != null && this.pageID != null ? this.book.getPageIndex(getCurentPage()) : -1;
	}

	
	
	public void setBookPath(String path) {
		Log.d("trace", "set last open: " + path);
		// Only stores the path; the change event carries no data, so listeners read it back with
		// getBookPath.
		mepubPath = path;
		Singleton.dispatchEvent(EVENT, EVENT_PATH_CHANGE);
	}

	public String getBookPath() {
		return mepubPath;
	}
	
	
	/**
	 * Sends an event with no data and changes no state.
	 */
	public void show() {
		Singleton.dispatchEvent(EVENT, EVENT_SHOW);
	}

	
	
	public void bookError(String msg) {
		Bundle bundle = new Bundle();
		bundle.putString("msg", msg);
		Singleton.dispatchEvent(EVENT, EVENT_BOOK_ERROR, bundle);
	}

	
	
	public static boolean hasData(IOperationData op) {
		return op != null && op instanceof IBookOperationData && ((IBookOperationData) op).getBookOpData() != null;
	}

	public static BookOpData getData(IOperationData op) {
		return op != null && op instanceof IBookOperationData ? ((IBookOperationData) op).getBookOpData() : null;
	}

};
