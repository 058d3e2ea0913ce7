/*
 * Named on/off attribute that starts false; setValue signals a content change, equals compares the
 * flags, and clone copies the flag into a new Switch of the same name or returns null for a null
 * or non-Switch target.
 */
package dli.vo.attribute;

public class Switch extends Attribute implements IAttribute {
	private static final long serialVersionUID = 1L;
	private boolean _value = false;

	public Switch(final String name) {
		super(AttributeTypeList.TYPE_SWITCH, name);
	}

	public boolean getValue() {
		return _value;
	}
	
	public void setValue(boolean value) {
		_value = value;
		
		contentChagned();
	}

	@Override
	public boolean equals(IAttribute value) {
		return value instanceof Switch && _value == ((Switch) value).getValue();
	}

	@Override
	public IAttribute clone() {
		return clone(new Switch(this.getName()));
	}

	@Override
	public IAttribute clone(IAttribute attr) {
		if (null == attr || !(attr instanceof Switch)) {
			attr = null;
		} else {
			((Switch) attr).setValue(this._value);
		}
		
		return attr;
	}
}
