/*
 * Voice items reuse AudioView unchanged, passing the item straight through.
 */
package dli.ui.pageitem;

import dli.vo.page.item.IPageItemData;

public class VoiceView extends AudioView {
	public VoiceView(IPageItemData item) {
		super(item);
	}
}
