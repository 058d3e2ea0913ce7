/*
 * Named attribute holding one path string that starts empty; setPath signals a content change,
 * equals compares the strings with String.equals, and clone copies the path into a new SourcePath.
 */
package dli.vo.attribute;

public class SourcePath extends Attribute implements IAttribute {
	private static final long serialVersionUID = 1L;
	private String _path = "";

	public SourcePath(final String name) {
		super(AttributeTypeList.TYPE_SOURCE_PATH, name);
	}
	
	public String getPath() {
		return _path;
	}

	public void setPath(String path) {
		_path = path;
		
		contentChagned();
	}

	@Override
	public boolean equals(IAttribute value) {
		return value instanceof SourcePath && _path.equals(((SourcePath) value).getPath());
	}

	@Override
	public IAttribute clone() {
		return clone(new SourcePath(this.getName()));
	}

	@Override
	public IAttribute clone(IAttribute attr) {
		// A null or non-SourcePath target yields null and is left untouched.
		if (null == attr || !(attr instanceof SourcePath)) {
			attr = null;
		} else {
			((SourcePath) attr).setPath(this._path);
		}

		return attr;
	}
}
