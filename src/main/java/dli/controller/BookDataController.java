/*
 * A Controller preset with book operation data, whose getter narrows the return type so callers
 * need no cast.
 */
package dli.controller;

import dli.model.operationdata.book.BookOperationData;

public class BookDataController extends Controller {

	public BookDataController() {
		super(new BookOperationData());
	}

	@Override
	public BookOperationData getOperationData() {
		return (BookOperationData) super.getOperationData();
	}

}
