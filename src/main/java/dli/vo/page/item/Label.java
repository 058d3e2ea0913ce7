/*
 * Text label item with an "align" number and a "content" text.
 */
package dli.vo.page.item;

import dli.vo.attribute.Numeric;
import dli.vo.attribute.Text;

/**
 * ページ項目 "Label"
 */
public class Label extends PageItemData
{
	private		Numeric		_align;
	private		Text		_content;
	
	
	public Label(String id)
	{
		super("Label", id);
		_align = add(new Numeric("align"));
		_content = add(new Text("content"));
	}
	
	/**
	 * -1 左寄せ、1 右寄せ、その他は中央
	 */
	public int getAlign()
	{
		// The int cast drops any fraction, so a stored 0.5 becomes 0 and is centred, while -1.0
		// gives left alignment.
		return (int)_align.getValue();
	}
	
	public String getContent()
	{
		return _content.getContent();
	}
}
