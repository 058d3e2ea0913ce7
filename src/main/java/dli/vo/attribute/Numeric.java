/*
 * Holds one double value as an attribute, starting at 0.0, and fires a change event each time
 * setValue stores a value, even an unchanged one.
 */
package dli.vo.attribute;

/**
 * 数値表す属性。
 * 数値を保持する。
 * 
 *
 */
public class Numeric extends Attribute implements IAttribute
{
	private static final long 		serialVersionUID = 1L;
	
	/** 数値 */
	private double					_value;
	
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param name		属性の名前
	 */
	public Numeric(String name)
	{
		super(AttributeTypeList.TYPE_NUMERIC, name);
		_value=0.0;
	}

	
	
	/*
	 * public method
	 */

	/**
	 * 数値を取得する
	 * 
	 * @return		数値
	 */
	public double getValue()
	{
		return _value;
	}
	
	/**
	 * 数値を設定する
	 * 
	 * @param value		数値
	 */
	public void setValue(double value)
	{
		_value = value;
		
		contentChagned();
	}
	
	
	
	/*
	 * IAttribute
	 */
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(IAttribute value)
	{
		// Compares with ==, so NaN never matches NaN and 0.0 matches -0.0.
		if ((value instanceof Numeric) &&
			_value == ((Numeric)value).getValue())
		{
			return true;
		}
		
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone()
	{
		// Copies through clone(attr), so the fresh instance's setValue fires an event while it has
		// no listeners attached.
		return clone(new Numeric(getName()));
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone(IAttribute attr)
	{
		if(attr != null && attr instanceof Numeric)
		{
			((Numeric)attr).setValue(_value);
		}
		else
		{
			attr = null;		
		}
		
		return attr;
	}
}
