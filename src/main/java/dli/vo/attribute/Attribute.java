/*
 * Base for named, typed attribute values that tell registered listeners when their content
 * changes. Subclasses store the value, and each setter calls contentChagned after updating it so
 * every listener receives this attribute. Name and type are fixed at construction; listeners live
 * in a set, so adding the same one twice keeps a single entry.
 */
package dli.vo.attribute;

import java.util.HashSet;
import java.util.Iterator;

/**
 * 属性表現の基底クラス。
 * 属性の名称を保持する。
 *
 */
public abstract class Attribute implements IAttribute
{
	private static final long 			serialVersionUID = 1L;
	
	
	/** 名称 */
    private 	String 							_name;
    /** タイプ */
    private 	String 							_type;
    
    /** リスナ */
    private 	HashSet<IAttributeListener>	_listener;
    
    
    
    /**
     * コンストラクタ
     * 
     * @param type			属性のタイプ
     * @param name			属性の名称
     */
    public Attribute(String type, String name)
    {
    	_name = name;
    	_type = type;
    	_listener = new HashSet<IAttributeListener>();
    }
    
    
    
    /*
     * テンプレートメソッド
     */
    
    /** {@inheritDoc} */
    @Override
	public abstract IAttribute clone();
    
    
    
    /*
     * public method
     */
    
    /** {@inheritDoc} */
    @Override
    public String getName()
    {
    	return _name;
    }
    
    /** {@inheritDoc} */
    @Override
    public String getType()
    {
    	return _type;
    }
    
    
    
    /*
     * protected method
     */
    
    /**
     * 内容が変更された際に使用する。
     * サブクラスは、内容が変更された直後に本メソッドを読んでイベントを配信させる。
     */
    protected final void contentChagned()
    {
    	Iterator<IAttributeListener>		it;
    	
    	
    	// Listeners are notified in no fixed order, since they sit in a HashSet; a listener that
    	// adds or removes listeners during its callback makes this iterator throw
    	// ConcurrentModificationException.
    	for (it = _listener.iterator(); it.hasNext();)
    	{
    		it.next().onAttributeChanged(this);
    	}
    }
    
    
    
	/*
     * IAttribute
     */

	/** {@inheritDoc} */
	@Override
	public void addAttributeChangeListener(IAttributeListener listener)
	{
		_listener.add(listener);
	}

	/** {@inheritDoc} */
	@Override
	public void removeAttributeChangeListener(IAttributeListener listener)
	{
		_listener.remove(listener);
	}
}
