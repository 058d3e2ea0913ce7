/*
 * Named attribute holding a text string that starts empty; setContent signals a content change,
 * equals compares with String.equals, and clone copies the content into a new Text of the same
 * name.
 */
package dli.vo.attribute;

public class Text extends Attribute implements IAttribute {
	private static final long serialVersionUID = 1L;
	private String _content = "";

	public Text(final String name) {
		super(AttributeTypeList.TYPE_TEXT, name);
	}

	public String getContent() {
		return _content;
	}
	
	public void setContent(String content) {
		_content = content;
		
		contentChagned();
	}
	
	@Override
	public boolean equals(IAttribute value) {
		return value instanceof Text && _content.equals(((Text) value).getContent());
	}

	@Override
	public IAttribute clone() {
		return clone(new Text(this.getName()));
	}

	@Override
	public IAttribute clone(IAttribute attr) {
		// A null or non-Text target gives null.
		if (null == attr || !(attr instanceof Text)) {
			attr = null;
		} else {
			((Text) attr).setContent(this._content);
		}
		
		return attr;
	}
}
