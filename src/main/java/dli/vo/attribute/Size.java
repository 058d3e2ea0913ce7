/*
 * Named attribute holding a width and height that both start at 0; setSize changes them together
 * with one content-change signal, and clone passes both to the target's setSize.
 */
package dli.vo.attribute;

public class Size extends Attribute implements IAttribute {
	private static final long serialVersionUID = 1L;
	private double _width;
	private double _height;

	public Size(final String name) {
		super(AttributeTypeList.TYPE_SIZE, name);
		_width = 0;
		_height = 0;
	}
	
	public double getWidth() {
		return _width;
	}
	
	public double getHeight() {
		return _height;
	}

	public void setSize(double width, double height) {
		_width = width;
		_height = height;
		
		contentChagned();
	}

	@Override
	public boolean equals(IAttribute value) {
		// Returns false for a non-Size value; otherwise true only when both dimensions match
		// exactly as doubles.
		return !(value instanceof Size) ? false : _width == ((Size) value).getWidth() && _height == ((Size) value).getHeight();
	}

	@Override
	public IAttribute clone() {
		return clone(new Size(this.getName()));
	}

	@Override
	public IAttribute clone(IAttribute attr) {
		if (null == attr || !(attr instanceof Size)) {
			attr = null;
		} else {
			((Size) attr).setSize(_width, _height);
		}

		return attr;
	}
}
