/*
 * Named attribute holding an ordered list of path strings addressed by index. Each mutator checks
 * the index first and returns false, changing nothing, when it is out of range. getPath returns an
 * empty string instead of failing.
 */
package dli.vo.attribute;

import java.util.LinkedList;
import java.util.List;

public class SourcePathList extends Attribute implements IAttribute {
	private static final long serialVersionUID = 1L;
	private List<String> _paths;

	public SourcePathList(final String name) {
		super(AttributeTypeList.TYPE_SOURCE_PATH_LIST, name);
		_paths = new LinkedList<String>();
	}
	
	public int size() {
		return _paths.size();
	}
	
	public void addPath(String path) {
		_paths.add(path);
		
		contentChagned();
	}

	/**
	 * An index past the end appends, so with 2 paths, index 5 puts the path at position 2; only a
	 * negative index is refused.
	 */
	public boolean addPathAt(String path, int index) {
		if (index < 0) {
			return false;
		}
		
		if (index >= _paths.size()) {
			_paths.add(path);
		} else {
			_paths.add(index, path);
		}
		
		contentChagned();
		
		return true;
	}
	
	public String getPath(int index) {
		if (index < 0 || index >= _paths.size()) {
			return "";
		}

		return _paths.get(index);
	}
	
	public boolean setPath(String path, int index) {
		if (index < 0 || index >= _paths.size()) {
			return false;
		}
		
		_paths.set(index, path);
		
		contentChagned();
		
		return true;
	}
	
	public boolean move(int from, int to) {
		if (from < 0 || from >= _paths.size() || to < 0 || to >= _paths.size()) {
			return false;
		}
		
		// Removing first and then inserting at the target works in either direction: with [a,b,c],
		// from 0 and to 2 gives [b,c] and then [b,c,a].
		_paths.add(to, _paths.remove(from));
		
		return true;
	}

	public boolean remove(int index) {
		if (index < 0 || index >= _paths.size()) {
			return false;
		}
		
		_paths.remove(index);
		
		contentChagned();
		
		return true;
	}
	
	public String[] getPaths() {
		String[] res = new String[_paths.size()];
		_paths.toArray(res);
		
		return res;
	}

	@Override
	public boolean equals(IAttribute value) {
		if (!(value instanceof SourcePathList)) {
			return false;
		}

		if (((SourcePathList) value).size() != _paths.size()) {
			return false;
		}

		for (int i = 0; i < _paths.size(); ++i) {
			if (!_paths.get(i).equals(((SourcePathList) value).getPath(i))) {
				return false;
			}
		}

		return true;
	}
	
	@Override
	public IAttribute clone() {
		return clone(new SourcePathList(this.getName()));
	}

	@Override
	public IAttribute clone(IAttribute attr) {
		if (null == attr || !(attr instanceof SourcePathList)) {
			attr = null;
		} else {
			// Appends each path after any the target already holds; clone() passes a fresh, empty
			// list.
			for (int i = 0; i < _paths.size(); ++i) {
				((SourcePathList) attr).addPath(_paths.get(i));
			}
		}

		return attr;
	}
}
