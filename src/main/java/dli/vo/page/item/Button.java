/*
 * Page item of type "Button" whose only extra attribute is a "title" text, read back through
 * getTitle.
 */
package dli.vo.page.item;

import dli.vo.attribute.Text;

/**
 * ページ項目 "Button"
 */
public class Button extends PageItemData
{
	private		Text		_title;
	
	
	public Button(String id)
	{
		super("Button", id);
		_title = add(new Text("title"));
	}
	
	public String getTitle()
	{
		return _title.getContent();
	}
}
