/*
 * Declares list-style operations over page items: append, insert or move to an index, remove by
 * instance, ID or index, look up by index or ID, find an item's index, test membership and count.
 */
package dli.vo.attribute;

import dli.vo.page.item.IPageItemData;

public interface IPageItemGroup
{
	public boolean addPageItem(IPageItemData item);
	public boolean removePageItem(IPageItemData item);
	public boolean setPageItemAt(IPageItemData item, int index);
	public boolean addPageItemAt(IPageItemData item, int index);
	public boolean removePageItemById(String id);
	public boolean removePageItemByIndex(int index);
	public IPageItemData getPageItemByIndex(int index);
	public int getPageItemIndex(IPageItemData item);
	public IPageItemData getPageItemById(String id);
	public boolean hasPageItem(IPageItemData item);
	public boolean hasPageItemId(String id);
	public int size();
}
