/*
 * Choice question item built from three item collections (topic, options and explain) and two
 * scalar attributes, an answer text and a numeric score. Each of the five is registered through
 * add in the constructor.
 */
package dli.vo.page.item;

import dli.vo.attribute.Numeric;
import dli.vo.attribute.PageItemCollection;
import dli.vo.attribute.Text;

/**
 * ページ項目 "ChoiceQuestion"
 */
public class ChoiceQuestion extends PageItemData
{
	private		PageItemCollection	_topic;
	private		PageItemCollection	_options;
	private		PageItemCollection	_explain;
	private		Text				_answer;
	private		Numeric				_score;
	
	
	public ChoiceQuestion(String id)
	{
		super("ChoiceQuestion", id);
		_topic = add(new PageItemCollection("topic"));
		_options = add(new PageItemCollection("options"));
		_explain = add(new PageItemCollection("explain"));
		_answer = add(new Text("answer"));
		_score = add(new Numeric("score"));
	}
	
	/**
	 * 題目（"topic" の最初の項目）
	 */
	public IPageItemData getTopic()
	{
		// Only the first item is read, so any later items in "topic" are ignored here.
		return _topic.getPageItemByIndex(0);
	}
	
	/**
	 * 選択肢（Group たち）
	 */
	public PageItemCollection getOptions()
	{
		return _options;
	}
	
	public Group getOption(int index)
	{
		// The result is cast to Group, so an option stored as an item of another type throws
		// ClassCastException here.
		return (Group)_options.getPageItemByIndex(index);
	}
	
	/**
	 * 解説（"explain" の最初の項目）
	 */
	public IPageItemData getExplain()
	{
		return _explain.getPageItemByIndex(0);
	}
	
	/**
	 * 正解の選択肢の ID
	 */
	public String getAnswer()
	{
		return _answer.getContent();
	}
	
	public double getScore()
	{
		return _score.getValue();
	}
}
