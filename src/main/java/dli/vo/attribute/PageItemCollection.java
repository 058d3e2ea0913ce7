/*
 * Exposes an ordered collection of page items as an attribute by delegating every IPageItemGroup
 * call to an ItemHolder. Because the calls pass IPageItemData straight to the holder, page items
 * act as attribute holders keyed by their IDs, and membership is decided by instance.
 */
package dli.vo.attribute;

import dli.vo.page.item.IPageItemData;

/**
 * ページ項目のコレクションを表す属性。
 * 
 *
 */
public class PageItemCollection extends Attribute implements IAttribute, IPageItemGroup
{
	private static final long 		serialVersionUID = 1L;
	
	
	/** 持っているアイテムたち */
	private		IItemHolder			_itemHolder;
	
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param name		属性の名称
	 */
	public PageItemCollection(String name)
	{
		super(AttributeTypeList.TYPE_PAGEITEM_COLLECTION, name);
		_itemHolder = new ItemHolder();
	}
	
	
	
	/*
	 * public method
	 */
	
	/** {@inheritDoc} */
	@Override
	public boolean addPageItem(IPageItemData item)
	{
		return _itemHolder.addItem(item);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean addPageItemAt(IPageItemData item, int index)
	{
		return _itemHolder.addItemAt(item, index);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean setPageItemAt(IPageItemData item, int index)
	{
		return _itemHolder.setItemAt(item, index);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean removePageItem(IPageItemData item)
	{
		return _itemHolder.removeItem(item);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean removePageItemByIndex(int index)
	{
		return _itemHolder.removeItemByIndex(index);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean removePageItemById(String id)
	{
		return _itemHolder.removeItemById(id);
	}
	
	/** {@inheritDoc} */
	@Override
	public IPageItemData getPageItemByIndex(int index)
	{
		// Items enter only through the IPageItemData methods, so the cast holds; an out-of-range
		// index yields null, which casts without error.
		return (IPageItemData)_itemHolder.getItemByIndex(index);
	}
	
	/** {@inheritDoc} */
	@Override
	public IPageItemData getPageItemById(String id)
	{
		return (IPageItemData)_itemHolder.getItemById(id);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean hasPageItem(IPageItemData item)
	{
		return _itemHolder.hasItem(item);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean hasPageItemId(String id)
	{
		return _itemHolder.hasId(id);
	}
	
	/** {@inheritDoc} */
	@Override
	public int getPageItemIndex(IPageItemData item)
	{
		return _itemHolder.getIndex(item);
	}
	
	/** {@inheritDoc} */
	@Override
	public int size()
	{
		return _itemHolder.size();
	}
	
	
	
	/*
	 * IAttribute
	 */
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(IAttribute value)
	{
		if (!(value instanceof PageItemCollection))
		{
			return false;
		}
		
		if (((PageItemCollection)value).size() == size())
		{
			for(int i = 0; i < size(); i++)
			{
				// Order matters: items are compared pairwise by position using the stored item's
				// equals, so the same items in another order are not equal.
				if (!((PageItemCollection)value).getPageItemByIndex(i).equals(getPageItemByIndex(i)))
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone()
	{
		return clone(new PageItemCollection(getName()));
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone(IAttribute attr)
	{
		if(attr != null && attr instanceof PageItemCollection)
		{
			// Copies references, not items: the target ends up holding the same page item
			// instances, and any instance it already holds is skipped by addItem, so the target
			// can gain fewer items than this collection holds.
			for(int i = 0; i < size(); i++)
			{
				((PageItemCollection)attr).addPageItem(getPageItemByIndex(i));
			}
		}
		else
		{
			attr = null;		
		}
		
		return attr;
	}
}
