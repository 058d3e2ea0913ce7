/*
 * Named attribute holding a list of integers; clone copies the values into a fresh ArrayList, so a
 * clone never shares its list with the source.
 */
package dli.vo.attribute;

import java.util.ArrayList;

public class QuizList extends Attribute implements IAttribute {
	private static final long serialVersionUID = 1L;
	private ArrayList<Integer> _list;

	public QuizList(final String name) {
		super(AttributeTypeList.TYPE_QUIZLIST, name);
		_list = new ArrayList<Integer>();
		
		if (null == _list) {
			_list = new ArrayList<Integer>();
		}
	}

	@Override
	public boolean equals(IAttribute value) {
		return false;
	}

	public void setList(ArrayList<Integer> list) {
		// Keeps the caller's list itself, so later edits made through that reference do not go
		// through contentChagned.
		_list = list;
		
		contentChagned();
	}
	
	public ArrayList<Integer> getList() {
		return _list;
	}
	
	@Override
	public IAttribute clone() {
		return clone(new QuizList(this.getName()));
	}

	@Override
	public IAttribute clone(IAttribute attr) {
		if (null == attr || !(attr instanceof QuizList)) {
			attr = null;
		} else {
			((QuizList) attr).setList(new ArrayList<Integer>(_list));
		}

		return attr;
	}
}
