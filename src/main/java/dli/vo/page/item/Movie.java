/*
 * Page item of type "Movie" with "source" and "screenshot" path attributes; it has the same shape
 * as FlashMovie under another type name.
 */
package dli.vo.page.item;

import dli.vo.attribute.SourcePath;

/**
 * ページ項目 "Movie"
 */
public class Movie extends PageItemData
{
	private		SourcePath	_source;
	private		SourcePath	_screenshot;
	
	
	public Movie(String id)
	{
		super("Movie", id);
		_source = add(new SourcePath("source"));
		_screenshot = add(new SourcePath("screenshot"));
	}
	
	public String getSourcePath()
	{
		return _source.getPath();
	}
	
	public String getScreenshotPath()
	{
		return _screenshot.getPath();
	}
}
