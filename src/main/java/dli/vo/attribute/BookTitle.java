package dli.vo.attribute;

/**
 * タイトル
 * メイン、セカンドのタイトル情報と説明文を持つ
 *
 */
public class BookTitle extends Attribute implements IAttribute
{
	
	private static final long 		serialVersionUID = 1L;
	
	/** メインタイトル */
	private 	String					_mainTitle;
	/** セカンドタイトル */
	private 	String					_secondTitle;
	/** 説明文 */
	private 	String					_description;
	
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param name		属性の名称
	 */
	public BookTitle(String name)
	{
		// Empty strings rather than null, so that equals can call _mainTitle.equals without a null
		// check.
		this(name, "", "", "");
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param name				属性の名称
	 * @param mainTitle			メインタイトル
	 * @param secondTitle		セカンドタイトル
	 * @param description		説明文
	 */
	public BookTitle(String name, String mainTitle, String secondTitle, String description)
	{
		super(AttributeTypeList.TYPE_BOOK_TITLE, name);
		_mainTitle = mainTitle;
		_secondTitle = secondTitle;
		_description = description;
	}
	
	
	
	/*
	 * public method
	 */
	
	/**
	 * メインタイトルを取得する
	 * 
	 * @return		メインタイトル
	 */
	public String getMainTitle()
	{
		return _mainTitle;
	}
	
	/**
	 * メインタイトルを設定する
	 * 
	 * @param title		メインタイトル
	 */
	public void setMainTitle(String title)
	{
		_mainTitle = title;
		
		contentChagned();
	}
	
	/**
	 * セカンドタイトルを取得する
	 * 
	 * @return		セカンドタイトル
	 */
	public String getSecondTitle()
	{
		return _secondTitle;
	}
	
	/**
	 * セカンドタイトルを設定する
	 * 
	 * @param title		セカンドタイトル
	 */
	public void setSecondTitle(String title)
	{
		_secondTitle = title;
		
		contentChagned();
	}
	
	/**
	 * 説明文を取得する
	 * 
	 * @return		説明文
	 */
	public String getDescription()
	{
		return _description;
	}
	
	/**
	 * 説明文を設定する
	 * 
	 * @param description		説明文
	 */
	public void setDescription(String description)
	{
		_description = description;
		
		contentChagned();
	}
	
	
	
	/*
	 * IAttribute
	 */
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(IAttribute value)
	{
		// Each field is compared with String.equals on this object's value, so a title that was
		// set to null throws here instead of returning false.
		if ((value instanceof BookTitle)                  &&
			( _mainTitle.equals(((BookTitle)value)._mainTitle)) &&
			( _secondTitle.equals(((BookTitle)value)._secondTitle)) &&
			( _description.equals(((BookTitle)value)._description))
			)
		{
			return true;
		}
		
		return false;
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone()
	{
		return new BookTitle(getName(), _mainTitle, _secondTitle, _description);
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone(IAttribute attr)
	{
		// Each setter fires its own change event, so copying into a listened attribute notifies
		// three times.
		if(attr != null && attr instanceof BookTitle)
		{
			((BookTitle)attr).setMainTitle(_mainTitle);
			((BookTitle)attr).setSecondTitle(_secondTitle);
			((BookTitle)attr).setDescription(_description);
		}
		else
		{
			// A null or mismatched target gives null and nothing is copied.
			attr = null;		
		}
		
		return attr;
	}
}
