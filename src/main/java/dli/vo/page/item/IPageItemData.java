/*
 * Shared view of a page item: its type name, position and size as floats, rotation as a double,
 * and a visibility flag that can also be set.
 */
package dli.vo.page.item;

import dli.vo.attribute.IAttributeHolder;

/**
 * ページ項目
 */
public interface IPageItemData extends IAttributeHolder
{
	/**
	 * coder が使うタイプ名（"Image", "homework.Rec" など）
	 */
	public String getType();
	
	public float getX();
	
	public float getY();
	
	public float getWidth();
	
	public float getHeight();
	
	public double getRotation();
	
	public boolean getVisible();
	
	public void setVisible(boolean visible);
}
