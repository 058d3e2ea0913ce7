package dli.vo.attribute;

import java.io.Serializable;

/**
 * 属性表現で使用するインターフェース。
 * ページやページ項目が保持する属性で使用する。
 *
 */
public interface IAttribute extends Serializable
{
    /**
     * 属性の名称を取得する。
     * 
     * @return		属性の名称
     */
    public String getName();
    
    /**
     * 属性のタイプを取得する。
     * タイプは{@link AttributeTypeList}に定数として用意されているものを使う。
     * 
     * @return		属性のタイプ
     */
    public String getType();
    
    /**
     * 属性の値が同じかどうか判別する。
     * 
     * @param value		属性（比較対象）
     * @return			trueの場合同じ
     */
	public boolean equals(IAttribute value);
	
	/**
	 * クローンを作成し、値をコピーする。
	 * 
	 * @return		自分と値が同じクローン
	 */
	public IAttribute clone();
    
	/**
	 * 指定のオブジェクトに値をコピーする。
	 * 
	 * @param attr		値のコピー先のオブジェクト
	 * @return			値をコピーしたオブジェクト。コピーできない場合、null
	 */
	public IAttribute clone(IAttribute attr);
	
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
	
}
