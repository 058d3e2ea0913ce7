/*
 * Question item with a numeric "score"; the protected constructor lets question subclasses pass
 * their own type name while keeping the score.
 */
package dli.vo.page.item;

import dli.vo.attribute.Numeric;

/**
 * ページ項目 "Question"
 */
public class Question extends PageItemData
{
	private		Numeric		_score;
	
	
	public Question(String id)
	{
		this("Question", id);
	}
	
	protected Question(String type, String id)
	{
		super(type, id);
		_score = add(new Numeric("score"));
	}
	
	public double getScore()
	{
		return _score.getValue();
	}
}
