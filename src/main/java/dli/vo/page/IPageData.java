/*
 * A page's read view: item count, background color as an int, the interaction, and width and
 * height, layered on attribute holding and page item group operations.
 */
package dli.vo.page;

import dli.vo.attribute.IAttributeHolder;
import dli.vo.attribute.IPageItemGroup;
import dli.vo.attribute.Interaction;

/**
 * ページ：属性（サイズ、背景色、インタラクション）とページ項目たち
 */
public interface IPageData extends IAttributeHolder, IPageItemGroup
{
	public int countPageItem();
	
	public int getBackgroundColor();
	
	public Interaction getInteraction();
	
	public double getWidth();
	
	public double getHeight();
}
