/*
 * Question item whose options are a string list, its answer a numeric position, its topic an image
 * path and its explanation a text. The score attribute comes from Question.
 */
package dli.vo.page.item;

import dli.vo.attribute.Numeric;
import dli.vo.attribute.SourcePath;
import dli.vo.attribute.StringList;
import dli.vo.attribute.Text;

/**
 * ページ項目 "ImgChoiceQuestion"
 */
public class ImgChoiceQuestion extends Question
{
	private		StringList	_options;
	private		Numeric		_answer;
	private		SourcePath	_topic;
	private		Text		_explain;
	
	
	public ImgChoiceQuestion(String id)
	{
		super("ImgChoiceQuestion", id);
		_options = add(new StringList("options"));
		_answer = add(new Numeric("answer"));
		_topic = add(new SourcePath("topic"));
		_explain = add(new Text("explain"));
	}
	
	public String[] getOptions()
	{
		return _options.getList();
	}
	
	/**
	 * 正解の選択肢の位置（0 から）
	 */
	public int getAnswer()
	{
		// The int cast truncates toward zero, so a stored 2.9 gives option 2.
		return (int)_answer.getValue();
	}
	
	/**
	 * 題目の画像のパス
	 */
	public String getTopic()
	{
		return _topic.getPath();
	}
	
	public String getExplain()
	{
		return _explain.getContent();
	}
}
