/*
 * Contract for a book model: title, description, cover, keyword and size accessors, a page list
 * with add, replace, remove and lookup by object, index or id, and per-page screenshot and
 * thumbnail paths. It also extends IItemEventListener, which BookData uses to keep the path lists
 * aligned with the pages.
 */
package dli.vo.book;

import dli.vo.attribute.IAttributeHolder;
import dli.vo.attribute.IItemEventListener;
import dli.vo.page.IPageData;
import dli.vo.page.item.IPageItemData;

public interface IBookData extends IAttributeHolder, IItemEventListener {
	public String getMainTitle();

	public void setMainTitle(String title);

	public String getSecondTitle();

	public void setSecondTitle(String title);

	public String getDescription();
	
	public void setDescription(String desc);
	
	public String getCover();

	public void setCover(String path);

	public String[] getKeywords();

	public void setKeywords(String[] keywords);

	public double getWidth();

	public double getHeight();

	public void setSize(double width, double height);

	//新增页面至页面列表
	public boolean addPage(IPageData page);

	//新增页面至页面列表指定位置
	public boolean addPageAt(IPageData page, int index);

	//修改页面列表指定位置的页面
	public boolean setPageAt(IPageData page, int index);

	//删除页面列表中指定对象的页面
	public boolean removePage(IPageData page);

	//删除页面列表中指定位置的页面
	public boolean removePageByIndex(int index);

	//删除页面列表中指定Id的页面
	public boolean removePageById(String id);

	//依据Id来获取所在列表中的页面
	public IPageData getPageById(String id);

	//依据位置来获取所在列表中的页面
	public IPageData getPageByIndex(int index);

	public IPageItemData getPageItem(String pageItemId, String pageId);

	/**
	 * Searches every page for the item id; the two-argument form narrows the search to one page.
	 */
	public IPageItemData getPageItem(String pageItemId);

	//页面列表中是否有指定对象的页面
	public boolean hasPage(IPageData page);

	//页面列表中是否有指定Id的页面
	public boolean hasPageId(String id);

	//获取页面列表中指定对象的页面的位置
	public int getPageIndex(IPageData page);

	//获取页面数量
	public int countPage();

	/**
	 * Paths are addressed by page index, the same index the page list uses.
	 */
	public String getThumbnailPath(int index);

	public String getScreenshotPath(int index);

	public void setScreenshotByIndex(int index, String path);

	/**
	 * Identifies the page by id instead of index.
	 */
	public void setScreenshotById(String id, String path);

	public void setThumbnailByIndex(int index, String path);

	public void setThumbnailById(String id, String path);

	public String[] getScreenshotPaths();

	public String[] getThumbnailPaths();
}
