/*
 * Implements a page as an attribute holder that owns a size, a background color and an interaction
 * attribute, plus a separate collection of child items. The constructor registers the three
 * attributes with addAttribute, but the child collection is kept out of the attribute list. The
 * children are reached only through the page item methods here, each of which forwards to that
 * collection. countPageItem and size both report the same child count.
 */
package dli.vo.page;

import dli.vo.attribute.AttributeHolder;
import dli.vo.attribute.Color;
import dli.vo.attribute.Interaction;
import dli.vo.attribute.PageItemCollection;
import dli.vo.attribute.Size;
import dli.vo.page.item.IPageItemData;

/**
 * ページ。属性は "size", "backgroundColor", "interaction"。
 * 子項目は属性ではないコレクションに持つ（coder は "children" として書く）。
 */
public class PageData extends AttributeHolder implements IPageData
{
	private		Size					_size;
	private		Color					_backgroundColor;
	private		Interaction				_interaction;
	private		PageItemCollection		_children;
	
	
	public PageData(String id)
	{
		super(id);
		
		_size = new Size("size");
		_backgroundColor = new Color("backgroundColor");
		_interaction = new Interaction("interaction");
		// Unlike the three objects above, this collection is never passed to addAttribute, so the
		// children are stored apart from the attributes.
		_children = new PageItemCollection("children");
		
		addAttribute(_size);
		addAttribute(_backgroundColor);
		addAttribute(_interaction);
	}
	
	
	
	/*
	 * IPageData
	 */
	
	@Override
	public int countPageItem()
	{
		return _children.size();
	}
	
	@Override
	public int getBackgroundColor()
	{
		// Returns the int held by the Color attribute, not the attribute object itself.
		return _backgroundColor.getColor();
	}
	
	@Override
	public Interaction getInteraction()
	{
		return _interaction;
	}
	
	@Override
	public double getWidth()
	{
		return _size.getWidth();
	}
	
	@Override
	public double getHeight()
	{
		return _size.getHeight();
	}
	
	
	
	/*
	 * IPageItemGroup
	 */
	
	@Override
	public boolean addPageItem(IPageItemData item)
	{
		// Every IPageItemGroup method below passes its arguments unchanged to the children
		// collection and returns its result, so index and ID handling follow PageItemCollection.
		return _children.addPageItem(item);
	}
	
	@Override
	public boolean removePageItem(IPageItemData item)
	{
		return _children.removePageItem(item);
	}
	
	@Override
	public boolean setPageItemAt(IPageItemData item, int index)
	{
		return _children.setPageItemAt(item, index);
	}
	
	@Override
	public boolean addPageItemAt(IPageItemData item, int index)
	{
		return _children.addPageItemAt(item, index);
	}
	
	@Override
	public boolean removePageItemById(String id)
	{
		return _children.removePageItemById(id);
	}
	
	@Override
	public boolean removePageItemByIndex(int index)
	{
		return _children.removePageItemByIndex(index);
	}
	
	@Override
	public IPageItemData getPageItemByIndex(int index)
	{
		return _children.getPageItemByIndex(index);
	}
	
	@Override
	public int getPageItemIndex(IPageItemData item)
	{
		return _children.getPageItemIndex(item);
	}
	
	@Override
	public IPageItemData getPageItemById(String id)
	{
		return _children.getPageItemById(id);
	}
	
	@Override
	public boolean hasPageItem(IPageItemData item)
	{
		return _children.hasPageItem(item);
	}
	
	@Override
	public boolean hasPageItemId(String id)
	{
		return _children.hasPageItemId(id);
	}
	
	@Override
	public int size()
	{
		// Gives the same count as countPageItem, since both read the children collection.
		return _children.size();
	}
}
