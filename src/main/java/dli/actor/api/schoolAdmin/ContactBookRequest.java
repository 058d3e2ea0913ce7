/*
 * Describes one contact book load: the action type picks ranking, detail or overview, and each
 * constructor fills only the fields its action sends.
 */
package dli.actor.api.schoolAdmin;

import dli.actor.book.ActionRequest;

public class ContactBookRequest extends ActionRequest{

	public final static int ACTION_CLASS_RANK_LOAD = 0;
	public final static int ACTION_TEACHER_RANK_LOAD = 1;
	public final static int ACTION_OVERVIEW_LOAD = 2;
	public final static int ACTION_CLASS_DETAIL_LOAD = 3;
	public final static int ACTION_TEACHER_DETAIL_LOAD = 4;
	
	/**
	 * The dates are plain ints that the actor passes to the payload as start and end without
	 * conversion.
	 */
	private int startDate;
	private int endDate;
	private String search;
	private int sort;
	private int size;
	private int page;
	/**
	 * Used only by the detail loads, where it is sent as gid for a class or owner for a teacher.
	 */
	private int id;

	// search && class && teacher page
	public ContactBookRequest(int action, int start,int end,String search,int sort,int size, int page) {
		this.actionType = action;
		this.startDate = start;
		this.endDate = end;
		this.search = search;
		this.sort = sort;
		this.size = size;
		this.page = page;
	}

	// detail
	public ContactBookRequest(int action, int start,int end,int id) {
		this.actionType = action;
		this.startDate = start;
		this.endDate = end;
		this.id = id;
	}

	// overView
	public ContactBookRequest(int start,int end) {
		// The overview constructor fixes the action type itself, so callers pass only the date
		// range.
		this.actionType = ACTION_OVERVIEW_LOAD;
		this.startDate = start;
		this.endDate = end;
	}

	public int getStartDate() {
		return startDate;
	}

	public int getEndDate() {
		return endDate;
	}
	
	public String getSearch() {
		return search;
	}

	public int getSort() {
		return sort;
	}

	public int getId() {
		return id;
	}

	public int getSize() {
		return size;
	}

	public int getPage() {
		return page;
	}

}
