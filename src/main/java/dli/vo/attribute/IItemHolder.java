package dli.vo.attribute;

/**
 * アイテムを保持するクラス
 * 
 *
 */
public interface IItemHolder
{
	/**
	 * アイテムを追加する。
	 * 
	 * @param item 		属性
	 * @return 			trueの場合、追加された。
	 */
	public boolean addItem(IAttributeHolder item);
	
	/**
	 * アイテムを指定のインデックスに追加する。
	 * インデックスが不正な場合、末尾に追加される。
	 * 
	 * @param item 		属性
	 * @param index 	インデックス
	 * @return 			trueの場合、追加された。
	 */
	public boolean addItemAt(IAttributeHolder item, int index);
	
	/**
	 * アイテムを指定のインデックスに再設定する。
	 * インデックスが不正な場合、移動しない。
	 * 
	 * @param item 		属性
	 * @param index 	インデックス
	 * @return 			trueの場合、移動された。
	 */
	public boolean setItemAt(IAttributeHolder item, int index);
	
	/**
	 * 指定のアイテムを削除する。
	 * 
	 * @param item		属性
	 * @return 			trueの場合、削除された。
	 */
	public boolean removeItem(IAttributeHolder item);
	
	/**
	 * 指定のインデックスのアイテムを削除する。
	 * 
	 * @param index		インデックス
	 * @return 			trueの場合、削除された。
	 */
	public boolean removeItemByIndex(int index);
	
	/**
	 * 指定のアイテムIDを持つアイテムを削除する。
	 * 
	 * @param id 		ID
	 * @return 			trueの場合、削除された。
	 */
	public boolean removeItemById(String id);
	
	/**
	 * 指定インデックスの位置にあるアイテムを取得する。
	 * 
	 * @param index 	アイテムのインデックス
	 * @return 			対象のアイテム
	 */
	public IAttributeHolder getItemByIndex(int index);
	
	/**
	 * 指定IDのアイテムを取得する。
	 * 
	 * @param id 		アイテムID
	 * @return 			対象のアイテム
	 */
	public IAttributeHolder getItemById(String id);
	
	/**
	 * 指定のアイテムがこのクラスに登録されているかどうか調べる。
	 * 
	 * @param item		属性
	 * @return 			trueの場合、登録されている。
	 */
	public boolean hasItem(IAttributeHolder item);
	
	/**
	 * 指定のIDのアイテムがこのクラスにあるかかどうか調べる。
	 * 
	 * @param id 		アイテムID
	 * @return 			trueの場合、存在する。
	 */
	public boolean hasId(String id);
	
	/**
	 * 指定のアイテムの位置を取得する。
	 * 
	 * @param item		属性
	 * @return 			指定アイテムの位置。該当するものが無い場合、-1。
	 */
	public int getIndex(IAttributeHolder item);
	
	/**
	 * 所持しているアイテム数を数える。
	 * 
	 * @return 			アイテム数
	 */
	public int size();
	
	/**
	 * アイテム内容の変更通知を受け取るリスナを追加する。
	 * 既に登録済みのものの場合、なにもしない。
	 * 
	 * @param listener 	登録するリスナ
	 */
	public void addItemEventListener(IItemEventListener listener);
	
	/**
	 * アイテム内容の変更通知を受け取るリスナを削除する。
	 * 未登録のリスナの場合、なにもしない。
	 * 
	 * @param listener	削除するリスナ
	 */
	public void removeItemEventListener(IItemEventListener listener);
	
	/**
	 * アイテムリストを空にする。
	 */
	public void empty();
}
