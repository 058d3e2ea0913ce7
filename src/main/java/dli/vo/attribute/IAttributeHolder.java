package dli.vo.attribute;

/**
 * 属性を保持するインターフェース
 * 
 *
 */
public interface IAttributeHolder
{
	/**
	 * IDを取得する。
	 * IDは、ページ項目の識別に使用するもので、ユニークになっていなければならない。
	 * 
	 * @return		ID
	 */
	public String getId();
	
	/**
	 * 指定位置の属性を取得する。
	 * 
	 * @param index		位置
	 * @return			アイテムにセットされた属性
	 */
	public IAttribute getAttributeByIndex(int index);
	
	/**
	 * 指定の名称の属性を取得する。
	 * 
	 * @param name		属性名
	 * @return			アイテムにセットされた属性
	 */
	public IAttribute getAttribute(String name);
	
	/**
	 * 属性変更イベントリスナを追加する。
	 * 
	 * @param listener		リスナ
	 */
	public void addAttributeChangeListener(IAttributeListener listener);
	
	/**
	 * 属性変更イベントリスナを削除する。
	 * 
	 * @param listener		リスナ
	 */
	public void removeAttributeChangeListener(IAttributeListener listener);
	
	/**
	 * 属性の数を数える。
	 * 
	 * @return		属性の数
	 */
	public int countAttribute();
}
