/*
 * Base for every page item type: it stores the type name the subclass passes in and registers four
 * shared attributes before any subclass adds its own. Subclass constructors call add, which
 * registers an attribute and hands the same object back, so it can be stored in a typed field in
 * one statement. Position and size are narrowed to float on the way out.
 */
package dli.vo.page.item;

import dli.vo.attribute.AttributeHolder;
import dli.vo.attribute.IAttribute;
import dli.vo.attribute.Position;
import dli.vo.attribute.Rotation;
import dli.vo.attribute.Size;
import dli.vo.attribute.Switch;

/**
 * ページ項目の基底。属性は "position", "size", "rotation", "visible"（初期値 true）。
 */
public abstract class PageItemData extends AttributeHolder implements IPageItemData
{
	private		String		_type;
	private		Position	_position;
	private		Size		_size;
	private		Rotation	_rotation;
	private		Switch		_visible;
	
	
	protected PageItemData(String type, String id)
	{
		super(id);
		_type = type;
		
		_position = new Position("position");
		_size = new Size("size");
		_rotation = new Rotation("rotation");
		_visible = new Switch("visible");
		// Set before registration, so a new item starts out visible.
		_visible.setValue(true);
		
		addAttribute(_position);
		addAttribute(_size);
		addAttribute(_rotation);
		addAttribute(_visible);
	}
	
	/**
	 * サブクラスの属性を追加する。
	 */
	protected final <T extends IAttribute> T add(T attribute)
	{
		// Returns the very object that was registered, so the subclass field and the holder share
		// one attribute.
		addAttribute(attribute);
		return attribute;
	}
	
	@Override
	public String getType()
	{
		return _type;
	}
	
	@Override
	public float getX()
	{
		return (float)_position.getX();
	}
	
	@Override
	public float getY()
	{
		return (float)_position.getY();
	}
	
	@Override
	public float getWidth()
	{
		return (float)_size.getWidth();
	}
	
	@Override
	public float getHeight()
	{
		return (float)_size.getHeight();
	}
	
	@Override
	public double getRotation()
	{
		return _rotation.getRotation();
	}
	
	@Override
	public boolean getVisible()
	{
		return _visible.getValue();
	}
	
	@Override
	public void setVisible(boolean visible)
	{
		_visible.setValue(visible);
	}
}
