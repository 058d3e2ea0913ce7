package dli.vo.attribute;

/**
 * 色を表す属性
 */
public class Color extends Attribute implements IAttribute
{
	private static final long 		serialVersionUID = 1L;
	
	/** 色 */
	private 	int					_color;
	
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param name		属性の名称
	 */
	public Color(String name)
	{
		super(AttributeTypeList.TYPE_COLOR, name);
		// A new colour starts as opaque white.
		_color = android.graphics.Color.WHITE;
	}
	
	
	
	/*
	 * public method
	 */
	
	/**
	 * 色を取得する
	 * 
	 * @return		色
	 */
	public int getColor()
	{
		return _color;
	}
	
	/**
	 * 色を設定する
	 * 
	 * @param color		色
	 */
	public void setColor(int color)
	{
		_color = color;
		
		contentChagned();
	}
	
	
	
	/*
	 * IAttribute
	 */
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(IAttribute value)
	{
		if (value instanceof Color &&
			_color == ((Color)value)._color)
		{
			return true;
		}
		
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone()
	{
		Color		s;
		
		
		s = new Color(getName());
		s.setColor(_color);
		
		return s;
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone(IAttribute attr)
	{
		// The copy goes through setColor, so the target's listeners are notified.
		if(attr != null && attr instanceof Color)
		{
			((Color)attr).setColor(_color);
		}
		else
		{
			attr = null;		
		}
		
		return attr;
	}
}
