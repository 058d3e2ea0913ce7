/*
 * Page item that keeps child items in a "children" collection registered as an attribute, unlike
 * PageData's children; the protected constructor lets a subclass such as Rec set its own type.
 */
package dli.vo.page.item;

import dli.vo.attribute.PageItemCollection;

/**
 * ページ項目 "Group"
 */
public class Group extends PageItemData
{
	private		PageItemCollection	_children;
	
	
	public Group(String id)
	{
		this("Group", id);
	}
	
	protected Group(String type, String id)
	{
		super(type, id);
		_children = add(new PageItemCollection("children"));
	}
	
	public int size()
	{
		return _children.size();
	}
	
	public IPageItemData getPageItemByIndex(int index)
	{
		return _children.getPageItemByIndex(index);
	}
}
