package dli.vo.attribute;

/**
 * 位置表す属性
 * 
 *
 */
public class Position extends Attribute implements IAttribute
{
	private static final long 		serialVersionUID = 1L;
		
	/** Y値 */
	private double					_y;
	/** X値 */
	private double					_x;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param name		属性の名前
	 */
	public Position(String name)
	{	
		super(AttributeTypeList.TYPE_POSITION, name);
		_y=0.0;
		_x=0.0;
	}
	
	
	
	/*
	 * public method
	 */
	
	/**
	 * X値を取得する
	 * 
	 * @return		X値
	 */
	public double getX()
	{
		return _x;
	}
	
	/**
	 * Y値を取得する
	 * 
	 * @return		Y値
	 */
	public double getY()
	{
		return _y;
	}
	
	/**
	 * 位置を設定する
	 * 
	 * @param x		X値
	 * @param y		Y値
	 */
	public void setPosition(double x, double y)
	{
		// Both coordinates are set before the single change event, so listeners never see one axis
		// updated without the other.
		_x = x;
		_y = y;
		
		contentChagned();
	}

	
	/*
	 * IAttribute
	 */
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(IAttribute value)
	{
		if (!(value instanceof Position))
		{
			return false;
		}
		
		// Exact double comparison, so positions that differ only by rounding are not equal.
		return _x == ((Position)value).getX() && _y == ((Position)value).getY();
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone()
	{
		return clone(new Position(getName()));
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone(IAttribute attr)
	{
		if(attr != null && attr instanceof Position)
		{
			((Position)attr).setPosition(_x, _y);
		}
		else
		{
			attr = null;		
		}
		
		return attr;
	}
}
