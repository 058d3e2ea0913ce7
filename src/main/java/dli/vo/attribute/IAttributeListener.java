package dli.vo.attribute;

/**
 * 属性変更イベントを受け取るインターフェース。
 * 
 *
 */
public interface IAttributeListener
{
	/**
	 * 属性変更を通知する。
	 * 
	 * @param attribute		変更された属性
	 */
	public void onAttributeChanged(IAttribute attribute);
}
