/*
 * Group item whose type name is "homework.Rec"; it adds no attributes of its own.
 */
package dli.vo.page.item.homework;

import dli.vo.page.item.Group;

/**
 * ページ項目 "homework.Rec"：録音する項目たちのグループ
 */
public class Rec extends Group
{
	public Rec(String id)
	{
		super("homework.Rec", id);
	}
}
