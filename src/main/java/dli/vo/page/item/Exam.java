/*
 * Exam item with a title, a collection of question items and a list of question IDs. size counts
 * the questions collection, and a question can be fetched either by position or by ID.
 */
package dli.vo.page.item;

import dli.vo.attribute.PageItemCollection;
import dli.vo.attribute.StringList;
import dli.vo.attribute.Text;

/**
 * ページ項目 "Exam"
 */
public class Exam extends PageItemData
{
	private		Text				_title;
	private		PageItemCollection	_questions;
	private		StringList			_quizList;
	
	
	public Exam(String id)
	{
		super("Exam", id);
		_title = add(new Text("title"));
		_questions = add(new PageItemCollection("questions"));
		_quizList = add(new StringList("quizList"));
	}
	
	public int size()
	{
		return _questions.size();
	}
	
	public String getTitle()
	{
		return _title.getContent();
	}
	
	public IPageItemData getQuestion(int index)
	{
		return _questions.getPageItemByIndex(index);
	}
	
	public IPageItemData getQuestion(String id)
	{
		return _questions.getPageItemById(id);
	}
	
	/**
	 * 出題する問題の ID たち（空なら全問を順に）
	 */
	public String[] getQuizList()
	{
		// The IDs are returned as stored; nothing here applies the empty-list rule or checks the
		// IDs against the questions.
		return _quizList.getList();
	}
}
