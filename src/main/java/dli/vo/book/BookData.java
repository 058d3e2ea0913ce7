/*
 * Stores a book's metadata and its pages. Titles, cover, keywords and size live in attributes
 * registered with the inherited holder, while pages live in an ItemHolder. The book listens to
 * that holder, and onItemModified adds, moves or removes entries in the screenshot and thumbnail
 * path lists so that entry i of each list belongs to page i. Most public methods only forward to
 * one of these objects; the ById path setters first turn a page id into its index through the page
 * holder.
 */
package dli.vo.book;

import dli.vo.attribute.AttributeHolder;
import dli.vo.attribute.BookTitle;
import dli.vo.attribute.IItemEventListener;
import dli.vo.attribute.IItemHolder;
import dli.vo.attribute.ItemHolder;
import dli.vo.attribute.ItemModifyEvent;
import dli.vo.attribute.Size;
import dli.vo.attribute.SourcePath;
import dli.vo.attribute.SourcePathList;
import dli.vo.attribute.StringList;
import dli.vo.page.IPageData;
import dli.vo.page.item.IPageItemData;

public class BookData extends AttributeHolder implements IBookData, IItemEventListener {
	private BookTitle _bookTitle;
	private SourcePathList _pageScreenshot;
	private SourcePathList _pageThumbnail;
	private SourcePath _cover;
	private StringList _keywords;
	private Size _size;
	/**
	 * Page list; this object is registered as its listener, so page changes also reshape the two
	 * path lists.
	 */
	private IItemHolder _pageHolder; //页面列表

	public BookData(String id) {
		super(id);

		_bookTitle = new BookTitle("title");
		_pageScreenshot = new SourcePathList("screenshot");
		_pageThumbnail = new SourcePathList("thumbnail");
		_cover = new SourcePath("cover");
		_keywords = new StringList("keywords");
		_size = new Size("size");

		_pageHolder = new ItemHolder();
		_pageHolder.addItemEventListener(this);
		
		// Registers each attribute with the inherited holder; RecBookData adds its own after this
		// constructor runs.
		this.addAttribute(_bookTitle);
		this.addAttribute(_pageScreenshot);
		this.addAttribute(_pageThumbnail);
		this.addAttribute(_cover);
		this.addAttribute(_keywords);
		this.addAttribute(_size);
	}
	
	@Override
	public String getMainTitle() {
		return _bookTitle.getMainTitle();
	}

	@Override
	public void setMainTitle(String title) {
		_bookTitle.setMainTitle(title);
	}

	@Override
	public String getSecondTitle() {
		return _bookTitle.getSecondTitle();
	}

	@Override
	public void setSecondTitle(String title) {
		_bookTitle.setSecondTitle(title);
	}

	@Override
	public String getDescription() {
		return _bookTitle.getDescription();
	}
	
	@Override
	public void setDescription(String desc) {
		_bookTitle.setDescription(desc);
	}
	
	@Override
	public String getCover() {
		return _cover.getPath();
	}
	
	@Override
	public void setCover(String path) {
		_cover.setPath(path);
	}
	
	@Override
	public String[] getKeywords() {
		return _keywords.getList();
	}

	@Override
	public void setKeywords(String[] keywords) {
		// Replaces the whole keyword list; duplicates in the array are kept, since init does not
		// check for them.
		_keywords.init(keywords);
	}
	
	@Override
	public double getWidth() {
		return _size.getWidth();
	}

	@Override
	public double getHeight() {
		return _size.getHeight();
	}
	
	@Override
	public void setSize(double width, double height) {
		_size.setSize(width, height);
	}
	@Override
	public boolean addPage(IPageData page) {
		// The path lists are not touched here directly; they grow through onItemModified when the
		// holder reports an add.
		return _pageHolder.addItem(page);
	}

	@Override
	public boolean addPageAt(IPageData page, int index) {
		return _pageHolder.addItemAt(page, index);
	}
	
	@Override
	public boolean setPageAt(IPageData page, int index) {
		return _pageHolder.setItemAt(page, index);
	}

	@Override
	public boolean removePage(IPageData page) {
		return _pageHolder.removeItem(page);
	}

	@Override
	public boolean removePageByIndex(int index) {
		return _pageHolder.removeItemByIndex(index);
	}

	@Override
	public boolean removePageById(String id) {
		return _pageHolder.removeItemById(id);
	}

	@Override
	public IPageData getPageById(String id) {
		return (IPageData) _pageHolder.getItemById(id);
	}

	@Override
	public IPageData getPageByIndex(int index) {
		return (IPageData) _pageHolder.getItemByIndex(index);
	}
	
	@Override
	public IPageItemData getPageItem(String pageItemId, String pageId) {
		// Looks up the page by id and then the item within it; the page id must name an existing
		// page, since the result is used without a null check.
		return ((IPageData) _pageHolder.getItemById(pageId)).getPageItemById(pageItemId);
	}

	@Override
	public IPageItemData getPageItem(String pageItemId) {
		// Scans pages in index order and returns the item from the first page that holds the id,
		// or null when no page does.
		for (int i = 0; i < this._pageHolder.size(); ++i) {
			if (((IPageData) _pageHolder.getItemByIndex(i)).hasPageItemId(pageItemId)) {
				return ((IPageData) _pageHolder.getItemByIndex(i)).getPageItemById(pageItemId);
			}
		}

		return null;
	}

	@Override
	public boolean hasPage(IPageData page) {
		return _pageHolder.hasItem(page);
	}

	@Override
	public boolean hasPageId(String id) {
		return _pageHolder.hasId(id);
	}

	@Override
	public int getPageIndex(IPageData page) {
		return _pageHolder.getIndex(page);
	}

	@Override
	public int countPage() {
		return _pageHolder.size();
	}

	@Override
	public String getThumbnailPath(int index) {
		// Returns an empty string when the index is outside the thumbnail list.
		return _pageThumbnail.getPath(index);
	}

	@Override
	public String getScreenshotPath(int index) {
		return _pageScreenshot.getPath(index);
	}

	@Override
	public void setScreenshotByIndex(int index, String path) {
		// The argument order is reversed for SourcePathList.setPath; an out-of-range index is
		// ignored and the boolean result is dropped.
		_pageScreenshot.setPath(path, index);
	}

	@Override
	public void setScreenshotById(String id, String path) {
		// Converts the id to the page's current index; if that index is negative or beyond the
		// list, setPath refuses it and nothing changes.
		_pageScreenshot.setPath(path, _pageHolder.getIndex(_pageHolder.getItemById(id)));
	}
	
	@Override
	public void setThumbnailByIndex(int index, String path) {
		_pageThumbnail.setPath(path, index);
	}

	@Override
	public void setThumbnailById(String id, String path) {
		_pageThumbnail.setPath(path, _pageHolder.getIndex(_pageHolder.getItemById(id)));
	}

	@Override
	public void onItemModified(ItemModifyEvent event) {
		// Both path lists change in the same way so they keep the page count; a new page gets
		// empty paths at its insertion index, unless a list already holds a slot for it, as the
		// lists decoded from a book file do before its pages are added.
		if (ItemModifyEvent.ACTION_ADD.equals(event.getActionType())) {
			if (_pageThumbnail.size() < _pageHolder.size()) {
				_pageThumbnail.addPathAt("", event.getIndex());
			}
			if (_pageScreenshot.size() < _pageHolder.size()) {
				_pageScreenshot.addPathAt("", event.getIndex());
			}
		} else if (ItemModifyEvent.ACTION_MOVE.equals(event.getActionType())) {
			// getOIndex is passed as the source and getIndex as the destination, matching
			// SourcePathList.move(from, to).
			_pageThumbnail.move(event.getOIndex(), event.getIndex());
			_pageScreenshot.move(event.getOIndex(), event.getIndex());
		} else if (ItemModifyEvent.ACTION_REMOVE.equals(event.getActionType())) {
			// Both lists drop the entry at the removed page's index, keeping the remaining entries
			// aligned with the shifted pages.
			_pageThumbnail.remove(event.getIndex());
			_pageScreenshot.remove(event.getIndex());
		}
	}

	@Override
	public String[] getScreenshotPaths() {
		// Returns a new array, so edits to it do not reach the stored paths.
		return _pageScreenshot.getPaths();
	}

	@Override
	public String[] getThumbnailPaths() {
		return _pageThumbnail.getPaths();
	}
}
