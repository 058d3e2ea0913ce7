/*
 * Describes one app usage load. The action type picks overview, class ranking or class detail, and
 * the constructor chosen fills the fields that action reads.
 */
package dli.actor.api.schoolAdmin;

import dli.actor.book.ActionRequest;

public class AppUsageRequest extends ActionRequest{

	public final static int ACTION_OVERVIEW_LOAD = 0;
	public final static int ACTION_CLASS_RANK_LOAD = 1;
	public final static int ACTION_CLASS_DETAIL_LOAD = 2;
	
	private String search;
	private int sort;
	private int size;
	private int page;
	private int id;
	
	/**
	 * Ranking form: search, sort code and paging; id stays 0.
	 */
	public AppUsageRequest(int action,String search,int sort,int size, int page) {
		this.actionType = action;
		this.search = search;
		this.sort = sort;
		this.size = size;
		this.page = page;
	}
	
	/**
	 * Overview form: only the action type is set, and every other field keeps its default.
	 */
	public AppUsageRequest(int action) {
		this.actionType = action;
	}
	
	/**
	 * Detail form: class id and paging; search stays null and sort stays 0.
	 */
	public AppUsageRequest(int action,int id,int size,int page){
		this.actionType = action;
		this.id = id;
		this.size = size;
		this.page = page;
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
