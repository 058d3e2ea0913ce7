/*
 * Page item of type "TextArea" with one "content" text attribute, returned as the raw string.
 */
package dli.vo.page.item;

import dli.vo.attribute.Text;

/**
 * ページ項目 "TextArea"
 */
public class TextArea extends PageItemData
{
	private		Text		_content;
	
	
	public TextArea(String id)
	{
		super("TextArea", id);
		_content = add(new Text("content"));
	}
	
	/**
	 * HTML
	 */
	public String getContent()
	{
		return _content.getContent();
	}
}
