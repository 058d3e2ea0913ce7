/*
 * Page item of type "Image" with a single "source" path attribute.
 */
package dli.vo.page.item;

import dli.vo.attribute.SourcePath;

/**
 * ページ項目 "Image"
 */
public class Image extends PageItemData
{
	private		SourcePath	_source;
	
	
	public Image(String id)
	{
		super("Image", id);
		_source = add(new SourcePath("source"));
	}
	
	public String getSourcePath()
	{
		return _source.getPath();
	}
}
