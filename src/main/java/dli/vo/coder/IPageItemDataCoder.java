/*
 * Converts one page item to a serialized object and back.
 */
package dli.vo.coder;

import dli.vo.page.item.IPageItemData;

public interface IPageItemDataCoder {
	Object encode(IPageItemData data);

	IPageItemData decode(Object data);
}
