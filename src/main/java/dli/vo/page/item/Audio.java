/*
 * Page item holding one "source" path attribute; the protected constructor lets a subclass reuse
 * that attribute under its own type name.
 */
package dli.vo.page.item;

import dli.vo.attribute.SourcePath;

/**
 * ページ項目 "Audio"
 */
public class Audio extends PageItemData
{
	private		SourcePath	_source;
	
	
	public Audio(String id)
	{
		this("Audio", id);
	}
	
	protected Audio(String type, String id)
	{
		super(type, id);
		_source = add(new SourcePath("source"));
	}
	
	public String getSourcePath()
	{
		return _source.getPath();
	}
}
