/*
 * Image button item holding a "bundles" attribute and two image paths, "onImage" and "offImage",
 * each path read back as a string.
 */
package dli.vo.page.item;

import dli.vo.attribute.PageItemBundle;
import dli.vo.attribute.SourcePath;

/**
 * ページ項目 "ImageButton"
 */
public class ImageButton extends PageItemData
{
	private		PageItemBundle	_bundles;
	private		SourcePath		_onImage;
	private		SourcePath		_offImage;
	
	
	public ImageButton(String id)
	{
		super("ImageButton", id);
		_bundles = add(new PageItemBundle("bundles"));
		_onImage = add(new SourcePath("onImage"));
		_offImage = add(new SourcePath("offImage"));
	}
	
	/**
	 * 表示を連動させる項目の ID たち
	 */
	public PageItemBundle getBundles()
	{
		// Returns the registered bundle object itself, so any change a caller makes to it applies
		// to this item's own attribute.
		return _bundles;
	}
	
	public String getOnImage()
	{
		return _onImage.getPath();
	}
	
	public String getOffImage()
	{
		return _offImage.getPath();
	}
}
