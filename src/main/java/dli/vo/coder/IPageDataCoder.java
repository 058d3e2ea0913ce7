/*
 * Converts one page's data to a string and back.
 */
package dli.vo.coder;

import dli.vo.page.IPageData;

public interface IPageDataCoder {
	String encode(IPageData data);

	IPageData decode(String data);
}
