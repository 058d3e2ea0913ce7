/*
 * Sentence fixing question item with a topic text, an area list, an option list, an answer text, a
 * numeric choice limit and a feature text. These are all added after the score that Question
 * registers.
 */
package dli.vo.page.item;

import dli.vo.attribute.Numeric;
import dli.vo.attribute.StringList;
import dli.vo.attribute.Text;

/**
 * ページ項目 "SentenceFixQuestion"
 */
public class SentenceFixQuestion extends Question
{
	private		Text		_topic;
	private		StringList	_area;
	private		StringList	_options;
	private		Text		_answer;
	private		Numeric		_choiceLimit;
	private		Text		_feature;
	
	
	public SentenceFixQuestion(String id)
	{
		super("SentenceFixQuestion", id);
		_topic = add(new Text("topic"));
		_area = add(new StringList("area"));
		_options = add(new StringList("options"));
		_answer = add(new Text("answer"));
		_choiceLimit = add(new Numeric("choiceLimit"));
		_feature = add(new Text("feature"));
	}
	
	/**
	 * 文
	 */
	public String getTopic()
	{
		return _topic.getContent();
	}
	
	/**
	 * 直す部分の文字位置たち（10 進の文字列）
	 */
	public String[] getArea()
	{
		// The positions come back as strings, and nothing here converts them to numbers, so each
		// caller must parse them.
		return _area.getList();
	}
	
	public String[] getOptions()
	{
		return _options.getList();
	}
	
	public String getAnswer()
	{
		return _answer.getContent();
	}
	
	public double getChoiceLimit()
	{
		return _choiceLimit.getValue();
	}
	
	public String getFeature()
	{
		return _feature.getContent();
	}
}
