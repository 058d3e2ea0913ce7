/*
 * Holds attributes under one ID, at most one per name, and relays their change events. The holder
 * registers itself as a listener on each attribute it stores; when one changes, onAttributeChanged
 * forwards that same attribute to the holder's own listeners. Names and attribute objects sit in
 * two parallel lists that addAttribute updates together, so position i in one matches position i
 * in the other.
 */
package dli.vo.attribute;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class AttributeHolder implements IAttributeHolder, IAttributeListener
{
	
	/** ID */
	private 	String 					_id;
	/** 属性のリスト（名称） */
	private 	List<String> 			_attributeNames;
	/** 属性のリスト（属性オブジェクト） */
	private 	List<IAttribute> 		_attributes;
	
	/** リスナ */
	private		Set<IAttributeListener>	_listener;
	
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param id			ID
	 */
	public AttributeHolder(String id)
	{
		_id = id;
		_attributeNames = new ArrayList<String>();
		_attributes = new ArrayList<IAttribute>();
		_listener = new HashSet<IAttributeListener>();
	}
	
	
	
	/*
	 * public method
	 */
	
	/** {@inheritDoc} */
	@Override
	public String getId()
	{
		return _id;
	}
	
	
	
	/*
	 * protected method
	 */
	
	/**
	 * 属性を追加する。
	 * すでに同じ名前のと属性が追加されていた場合、後から追加されたほうで上書きする。
	 * 追加された属性の{@link Attribute#addAttributeChangeListener(IAttributeListener)}
	 * メソッドを呼びだし、自分を設定しておく。
	 * 
	 * @param attribute		追加する属性
	 */
	protected final void addAttribute(IAttribute attribute)
	{
		int				index;
		
		
		// Replacing keeps the slot: if "size" is already at index 2, a new "size" attribute takes
		// index 2, the old one stops reporting to this holder, and the name list is left
		// unchanged.
		if ((index = _attributeNames.indexOf(attribute.getName())) == -1)
		{
			_attributeNames.add(attribute.getName());
			_attributes.add(attribute);
		}
		else
		{
			_attributes.get(index).removeAttributeChangeListener(this);
			_attributes.set(index, attribute);
		}
		
		attribute.addAttributeChangeListener(this);
	}
	
	
	
	/*
	 * IAttributeListener
	 */

	/** {@inheritDoc} */
	@Override
	public void onAttributeChanged(IAttribute attribute)
	{
		dispatchEvent(attribute);
	}
	
	/**
	 * 自分のリスナに対してイベントを配信する。
	 * 
	 * @param attribute			対象の属性
	 */
	private void dispatchEvent(IAttribute attribute)
	{
		Iterator<IAttributeListener>		listener;
		
		
		for (listener = _listener.iterator(); listener.hasNext();)
		{
			listener.next().onAttributeChanged(attribute);
		}
	}
	
	
	
	/*
	 * IAttributeHolder
	 */
	
	/** {@inheritDoc} */
	@Override
	public IAttribute getAttributeByIndex(int index)
	{
		// Uses ArrayList.get, so an index outside 0 to countAttribute()-1 throws
		// IndexOutOfBoundsException rather than returning null.
		return _attributes.get(index);
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute getAttribute(String name)
	{
		int				index;
		
		
		if ((index = _attributeNames.indexOf(name)) != -1)
		{
			return _attributes.get(index);
		}
		
		return null;
	}

	/** {@inheritDoc} */
	@Override
	public void addAttributeChangeListener(IAttributeListener listener)
	{
		_listener.add(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void removeAttributeChangeListener(IAttributeListener listener)
	{
		_listener.remove(listener);
	}

	/** {@inheritDoc} */
	@Override
	public int countAttribute()
	{
		return _attributes.size();
	}
}
