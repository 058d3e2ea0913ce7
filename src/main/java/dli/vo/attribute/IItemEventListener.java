package dli.vo.attribute;

/**
 * アイテムのイベントを受け取るリスナ
 *
 */
public interface IItemEventListener
{
	/**
	 * アイテムリストに変更があった時呼びだされる。
	 * 
	 * @param event				イベント
	 */
	public void onItemModified(ItemModifyEvent event);
}
