/*
 * Asks ProductActor either to load the product list, with or without a reset, or to load one
 * product's detail; the constructor chosen sets the action type. The list constructor leaves pid
 * at 0, and ProductActor then sends no pid filter.
 */
package dli.actor.product;

import dli.actor.book.ActionRequest;

public class ProductRequest extends ActionRequest {
	public static final int ACTION_PRODUCT_LOAD_LIST = 0x0000;
	public static final int ACTION_PRODUCT_LOAD_DETAIL = 0x0001;

	private boolean reset;
	private int pid;

	public ProductRequest(boolean aReset) {
		actionType = ACTION_PRODUCT_LOAD_LIST;
		reset = aReset;
	}

	public ProductRequest(int aPID) {
		pid = aPID;
		actionType = ACTION_PRODUCT_LOAD_DETAIL;
	}

	public boolean isReset() {
		return reset;
	}

	public int getPID() {
		return pid;
	}
}
