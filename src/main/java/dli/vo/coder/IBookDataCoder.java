/*
 * Turns a book into a string and back, optionally loading its pages too.
 */
package dli.vo.coder;

import dli.vo.book.IBookData;

public interface IBookDataCoder {
	String encode(IBookData data, IPageDataCoder coder, IDataLoader loader);
	
	IBookData decode(String data);
	
	IBookData decode(String data, IPageDataCoder coder, IDataLoader loader);
}
