/*
 * Named attribute holding one rotation value that starts at 0.0; setRotation signals a content
 * change, and clone copies the value into a new Rotation of the same name.
 */
package dli.vo.attribute;

public class Rotation extends Attribute implements IAttribute {
	private static final long serialVersionUID = 1L;
	private double _rotation = 0.0;

	public Rotation(final String name) {
		super(AttributeTypeList.TYPE_ROTAION, name);
	}

	public double getRotation() {
		return _rotation;
	}
	
	public void setRotation(double rotation) {
		_rotation = rotation;
		
		contentChagned();
	}

	@Override
	public boolean equals(IAttribute value) {
		// Exact double comparison, so a NaN rotation is never equal, not even to itself.
		return value instanceof Rotation && _rotation == ((Rotation) value).getRotation();
	}

	@Override
	public IAttribute clone() {
		return clone(new Rotation(this.getName()));
	}

	@Override
	public IAttribute clone(IAttribute attr) {
		if (null == attr || !(attr instanceof Rotation)) {
			attr = null;
		} else {
			((Rotation) attr).setRotation(_rotation);
		}

		return attr;
	}
}
