/*
 * Page item of type "FlashMovie" with two path attributes, "source" and "screenshot", each read
 * back as a string path.
 */
package dli.vo.page.item;

import dli.vo.attribute.SourcePath;

/**
 * ページ項目 "FlashMovie"
 */
public class FlashMovie extends PageItemData
{
	private		SourcePath	_source;
	private		SourcePath	_screenshot;
	
	
	public FlashMovie(String id)
	{
		super("FlashMovie", id);
		_source = add(new SourcePath("source"));
		_screenshot = add(new SourcePath("screenshot"));
	}
	
	public String getSourcePath()
	{
		return _source.getPath();
	}
	
	public String getScreenShotPath()
	{
		return _screenshot.getPath();
	}
}
