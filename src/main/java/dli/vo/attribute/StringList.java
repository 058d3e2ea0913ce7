/*
 * Named attribute holding an ordered list of strings; addItem and changeItem refuse a string
 * already present, while setItem and init store values as given. Each successful change signals
 * contentChagned, and getList hands out an array copy.
 */
package dli.vo.attribute;

import java.util.LinkedList;
import java.util.List;

public class StringList extends Attribute implements IAttribute {
	private static final long serialVersionUID = 1L;
	private List<String> _list;

	public StringList(final String name) {
		super(AttributeTypeList.TYPE_STRING_LIST, name);
		_list = new LinkedList<String>();
	}
	
	public int size() {
		return _list.size();
	}
	
	public void clear() {
		// An empty list is left as is and sends no change signal.
		if (_list.size() > 0) {
			_list.clear();
			
			contentChagned();
		}
	}

	public boolean addItem(String str) {
		if (_list.indexOf(str) != -1) {
			return false;
		}

		_list.add(str);
		
		contentChagned();
		
		return true;
	}

	public String getItem(int index) {
		// No range check: an out-of-range index throws IndexOutOfBoundsException from the list.
		return _list.get(index);
	}

	public boolean setItem(String str, int index) {
		if (index >= _list.size() || index < 0) {
			return false;
		}
		
		_list.set(index, str);
		
		contentChagned();
		
		return true;
	}
	
	public boolean changeItem(String oldStr, String newStr) {
		int index = _list.indexOf(oldStr);
		// Fails when the old string is absent or the new one already exists, so on [a,b] changing
		// a to b returns false.
		if (index == -1 || _list.indexOf(newStr) != -1) {
			return false;
		}
		
		_list.set(index, newStr);
		
		contentChagned();
		
		return true;
	}
	
	public boolean removeItem(int index) {
		if (index < 0 || index >= _list.size()) {
			return false;
		}
		
		_list.remove(index);
		
		contentChagned();
		
		return true;
	}
	
	public boolean removeItem(String item) {
		// Removes only the first matching entry.
		boolean res = _list.remove(item);
		if (res) {
			contentChagned();
		}

		return res;
	}

	public void init(String[] strAry) {
		// Replaces the whole content and signals a change even when the array is empty.
		_list.clear();
		for (int i = 0; i < strAry.length; ++i) {
			_list.add(strAry[i]);
		}
		
		contentChagned();
	}
	
	public String[] getList() {
		String[] res = new String[_list.size()];
		_list.toArray(res);
		
		return res;
	}

	@Override
	public boolean equals(IAttribute value) {
		if (!(value instanceof StringList)) {
			return false;
		}

		StringList tar = (StringList) value;
		if (size() != tar.size()) {
			return false;
		}

		for (int i = 0; i < size(); ++i) {
			if (!_list.get(i).equals(tar.getItem(i))) {
				return false;
			}
		}

		return true;
	}

	@Override
	public IAttribute clone() {
		return clone(new StringList(this.getName()));
	}

	@Override
	public IAttribute clone(IAttribute attr) {
		if (null == attr || !(attr instanceof StringList)) {
			attr = null;
		} else {
			((StringList) attr).init(getList());
		}

		return attr;
	}
}
