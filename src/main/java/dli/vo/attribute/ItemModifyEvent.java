package dli.vo.attribute;

/**
 * アイテム内容変更を表すイベント情報
 * 
 *
 */
public class ItemModifyEvent
{
	/**
	 * These are the values returned by getActionType. Compare against these constants.
	 */
	public static final String				ACTION_ADD = "item_add";
	public static final String				ACTION_REMOVE = "item_remove";
	public static final String				ACTION_EMPTY = "item_empty";
	public static final String				ACTION_MOVE = "item_move";
	
	
	/** イベントのタイプ。本クラスの定数として用意されているものを使う。 */
	private String							_type;
	/** 変更の原因になったアイテム */
	private IAttributeHolder				_item;
	/** 変更後のインデックス */
	private int								_index;
	/** 変更前のインデックス */
	private int								_oIndex;
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param type				イベントのタイプ
	 */
	public ItemModifyEvent(String type)
	{
		// An EMPTY event has no item, uses index 0 and an old index of -1.
		this(type, null, 0, -1);
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param type				イベントのタイプ
	 * @param item				変更の原因になったアイテム
	 * @param index				変更の原因になったアイテムの変更後インデックス
	 */
	public ItemModifyEvent(String type, IAttributeHolder item, int index)
	{
		// An old index of -1 means there is no previous position. Only MOVE events supply a real
		// one.
		this(type, item, index, -1);
	}
	
	/**
	 * コンストラクタ
	 * 
	 * @param type				イベントのタイプ
	 * @param item				変更の原因になったアイテム
	 * @param index				変更の原因になったアイテムの変更後インデックス
	 * @param oldIndex			変更の原因になったアイテムの変更前インデックス
	 */
	public ItemModifyEvent(String type, IAttributeHolder item, int index, int oldIndex)
	{
		_type = type;
		_item = item;
		_index = index;
		_oIndex = oldIndex;
	}
	
	
	
	/*
	 * public method
	 */
	
	/**
	 * イベントのタイプを取得する。
	 * 
	 * @return		イベントのタイプ
	 */
	public String getActionType()
	{
		return _type;
	}
	
	/**
	 * 変更の原因になったアイテムを取得する。
	 * 
	 * @return		変更の原因になったアイテム
	 */
	public IAttributeHolder getItem()
	{
		return _item;
	}
	
	/**
	 * 変更の原因になったアイテムの変更後インデックスを取得する。
	 * 
	 * @return		変更の原因になったアイテムのインデックス
	 */
	public int getIndex()
	{
		return _index;
	}
	
	/**
	 * 変更の原因になったアイテムの変更前インデックスを取得する。
	 * 
	 * @return		変更の原因になったアイテムのインデックス
	 */
	public int getOIndex()
	{
		return _oIndex;
	}
}
