/*
 * Audio item registered under the type "Voice" instead of "Audio".
 */
package dli.vo.page.item;

/**
 * ページ項目 "Voice"
 */
public class Voice extends Audio
{
	public Voice(String id)
	{
		super("Voice", id);
	}
}
