/*
 * Base for page item coders: it leaves encode and decode to subclasses and gives them a shared
 * lookup that turns a stored type name and id into a new, empty item of the matching class.
 * Subclasses also inherit the attribute encode and decode helpers of AttributeHolderCoder.
 */
package dli.vo.coder;

import android.util.Log;

import dli.vo.page.item.Audio;
import dli.vo.page.item.Button;
import dli.vo.page.item.ChoiceQuestion;
import dli.vo.page.item.Exam;
import dli.vo.page.item.FlashMovie;
import dli.vo.page.item.Group;
import dli.vo.page.item.IPageItemData;
import dli.vo.page.item.Image;
import dli.vo.page.item.ImageButton;
import dli.vo.page.item.ImgChoiceQuestion;
import dli.vo.page.item.Label;
import dli.vo.page.item.Movie;
import dli.vo.page.item.PageItemData;
import dli.vo.page.item.Question;
import dli.vo.page.item.SentenceFixQuestion;
import dli.vo.page.item.TextArea;
import dli.vo.page.item.Voice;
import dli.vo.page.item.homework.Rec;

public abstract class PageItemDataCoder extends AttributeHolderCoder implements
		IPageItemDataCoder {
	
	/**
	 * Type names are compared exactly and case-sensitively, and items from the homework package
	 * use the prefixed name, so "homework.Rec" builds a Rec while plain "Rec" matches nothing.
	 */
	protected IPageItemData getPageItemDataInstance(String type, String id) {
		PageItemData loadPageItemData = null;
		if ("Audio".equals(type)) {
			loadPageItemData = new Audio(id);
		} else if ("Button".equals(type)) {
			loadPageItemData = new Button(id);
		} else if ("ChoiceQuestion".equals(type)) {
			loadPageItemData = new ChoiceQuestion(id);
		} else if ("Exam".equals(type)) {
			loadPageItemData = new Exam(id);
		} else if ("FlashMovie".equals(type)) {
			loadPageItemData = new FlashMovie(id);
		} else if ("Group".equals(type)) {
			loadPageItemData = new Group(id);
		} else if ("Image".equals(type)) {
			loadPageItemData = new Image(id);
		} else if ("ImageButton".equals(type)) {
			loadPageItemData = new ImageButton(id);
		} else if ("Movie".equals(type)) {
			loadPageItemData = new Movie(id);
		} else if ("Question".equals(type)) {
			loadPageItemData = new Question(id);
		} else if ("TextArea".equals(type)) {
			loadPageItemData = new TextArea(id);
		} else if ("Voice".equals(type)) {
			loadPageItemData = new Voice(id);
		} else if ("Label".equals(type)) {
			loadPageItemData = new Label(id);
		} else if ("homework.Rec".equals(type)) {
			loadPageItemData = new Rec(id);
		} else if ("SentenceFixQuestion".equals(type)) {
			loadPageItemData = new SentenceFixQuestion(id);
		} else if ("ImgChoiceQuestion".equals(type)){
			loadPageItemData = new ImgChoiceQuestion(id);
		}
		else {
			// An unknown name is only logged, so callers receive null and must check for it.
			Log.d("trace", "unKnow PageItemData " + type);

		}
		return loadPageItemData;
	}
}
