/*
 * Stores attribute holders in a caller-controlled order, keyed by their IDs, and reports each
 * change to registered listeners. The ID list gives positions and the map gives lookup by ID;
 * every mutator updates both before building an ItemModifyEvent, so listeners see the new state.
 * Membership checks go through hasItem, which demands the very instance stored under that ID.
 */
package dli.vo.attribute;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * アイテムを保持するクラス。
 * 
 *
 */
public class ItemHolder implements IItemHolder
{
	/** アイテムIDのリスト。順番を持つ。 */
	private 	List<String>					_itemId;
	/** IDをキーとしたアイテムマップ */
	private 	Map<String, IAttributeHolder>	_items;
	/** {@link IItemEventListener}のリスト */
	private 	Set<IItemEventListener>			_listener;
	
	
	
	/**
	 * コンストラクタ
	 */
	public ItemHolder()
	{
		_itemId = new ArrayList<String>();
		_items = new HashMap<String, IAttributeHolder>();
		_listener = new HashSet<IItemEventListener>();
	}
	

	
	/*
	 * IItemHolder
	 */
	
	/** {@inheritDoc} */
	@Override
	public boolean addItem(IAttributeHolder item)
	{
		if (hasItem(item))
		{
			return false;
		}
		
		_itemId.add(item.getId());
		_items.put(item.getId(), item);
		// The index is read after the append, so it is the last position: with two items already
		// held, the event carries index 2.
		dispatchEvent(new ItemModifyEvent(ItemModifyEvent.ACTION_ADD, item, getIndex(item)));
		
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean addItemAt(IAttributeHolder item, int index)
	{
		if (hasItem(item))
		{
			return false;
		}
		
		// An index equal to size also goes to addItem, which appends and sends its own ADD event;
		// with 3 items, index 3 or -1 both place the item at 2.
		if(index < 0 || index >= _itemId.size())
		{
			addItem(item);
		}
		else
		{
			_itemId.add(index, item.getId());
			_items.put(item.getId(), item);
			dispatchEvent(new ItemModifyEvent(ItemModifyEvent.ACTION_ADD, item, index));
		}
		
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean setItemAt(IAttributeHolder item, int index)
	{
		int 		oIndex;
		
		
		if (!hasItem(item))
		{
			return false;
		}
		
		if(index < 0 || index >= _itemId.size())
		{
			return false;
		}
		
		// The target index counts after the removal: with [a,b,c], moving a to 2 first gives
		// [b,c], then inserts at 2 for [b,c,a], and the MOVE event carries index 2 and old index
		// 0.
		oIndex = getIndex(item);
		_itemId.remove(oIndex);
		_itemId.add(index, item.getId());
		dispatchEvent(new ItemModifyEvent(ItemModifyEvent.ACTION_MOVE, item, index, oIndex));
		
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean removeItem(IAttributeHolder item)
	{
		int			index;
		
		
		if (!hasItem(item))
		{
			return false;
		}
		
		index = getIndex(item);
		// index is an int, so this calls remove(int) by position, not remove(Object).
		_itemId.remove(index);
		_items.remove(item.getId());
		dispatchEvent(new ItemModifyEvent(ItemModifyEvent.ACTION_REMOVE, item, index));
		
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean removeItemByIndex(int index)
	{
		IAttributeHolder		item;
		
		
		if ((item = getItemByIndex(index)) != null)
		{
			return removeItem(item);
		}
		
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean removeItemById(String id)
	{
		IAttributeHolder		item;
		
		
		if ((item = getItemById(id)) != null)
		{
			return removeItem(item);
		}
		
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttributeHolder getItemByIndex(int index)
	{
		String			id;
		
		
		// An out-of-range index gives null.
		if (index >= 0 && index < _itemId.size() && (id = _itemId.get(index)) != null)
		{
			return _items.get(id);
		}
		
		return null;
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttributeHolder getItemById(String id)
	{
		return _items.get(id);
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean hasItem(IAttributeHolder item)
	{
		// An item whose ID is present but maps to a different object counts as absent, because the
		// map value is compared with ==.
		if ((_itemId.indexOf(item.getId()) != -1) &&
			_items.get(item.getId()) == item)
		{
			return true;
		}
		
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public boolean hasId(String id)
	{
		return _itemId.indexOf(id) != -1;
	}
	
	/** {@inheritDoc} */
	@Override
	public int getIndex(IAttributeHolder item)
	{
		if (hasItem(item))
		{
			return _itemId.indexOf(item.getId());
		}
		
		return -1;
	}
	
	/** {@inheritDoc} */
	@Override
	public int size()
	{
		return _itemId.size();
	}
	
	/** {@inheritDoc} */
	@Override
	public void addItemEventListener(IItemEventListener listener)
	{
		_listener.add(listener);
	}
	
	/** {@inheritDoc} */
	@Override
	public void removeItemEventListener(IItemEventListener listener)
	{
		_listener.remove(listener);
	}
	
	/** {@inheritDoc} */
	@Override
	public void empty()
	{
		_itemId.clear();
		_items.clear();
		// Both containers are cleared before the event goes out; the EMPTY event carries a null
		// item, index 0 and old index -1.
		dispatchEvent(new ItemModifyEvent(ItemModifyEvent.ACTION_EMPTY));
	}
	
	
	
	
	/**
	 * 自分のリスナに対してイベントを配信する。
	 * 
	 * @param event			イベント
	 */
	private void dispatchEvent(ItemModifyEvent event)
	{
		Iterator<IItemEventListener>		it;
		
		
		for (it = _listener.iterator(); it.hasNext();)
		{
			it.next().onItemModified(event);
		}
	}
}
