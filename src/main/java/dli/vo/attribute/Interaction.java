package dli.vo.attribute;

import dli.vo.interact.InteractionOrder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * インタラクション表す属性
 * 
 *
 */
public class Interaction extends Attribute implements IAttribute
{
	private static final long 		serialVersionUID = 1L;
	
	
	/** 持っているインタラクションオーダーたち */
	private 	List<InteractionOrder>	_orders;
	
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param name		属性の名称
	 */
	public Interaction(String name)
	{
		super(AttributeTypeList.TYPE_INTERACTION, name);
		_orders = new ArrayList<InteractionOrder>();
	}
	
	
	
	/*
	 * public method
	 */
	
	/**
	 * オーダーを持った数を取得する。
	 * 
	 * @return		オーダーを持った数
	 */
	public int size()
	{
		return _orders.size();
	}
	
	/**
	 * インタラクションオーダーを追加する。
	 * 
	 * @param order		インタラクションオーダー
	 * @return			trueの場合、追加に成功した
	 */
	public boolean addOrder(InteractionOrder order)
	{
		// A duplicate, judged by InteractionOrder.equals, is refused and no event fires.
		if (_orders.indexOf(order) != -1)
		{
			return false;
		}
		else
		{
			_orders.add(order);
			contentChagned();
		}
		
		return true;
	}
	
	/**
	 * インタラクションオーダーを削除する。
	 * 
	 * @param order		インタラクションオーダー
	 * @return			trueの場合、削除に成功した
	 */
	public boolean removeOrder(InteractionOrder order)
	{
		if (_orders.remove(order))
		{
			contentChagned();
			return true;
		}
		
		return false;
	}
	
	/**
	 * インタラクションオーダーを指定の位置に追加する。
	 * 
	 * @param order		インタラクションオーダー
	 * @param index		指定位置
	 * @return			trueの場合、追加に成功した
	 */
	public boolean addOrderAt(InteractionOrder order, int index)
	{
		// Out-of-range indexes are clamped: negative inserts at the front and size or more
		// appends. For example, with 3 orders, index 7 appends and index -2 inserts at 0.
		if (_orders.indexOf(order) == -1)
		{
			if(index < 0)
			{
				_orders.add(0, order);
			}
			else
			{
				if(index >= _orders.size())
				{
					_orders.add(order);
				}
				else
				{
					_orders.add(index, order);
				}
			}
			contentChagned();
			
			return true;
		}
		
		return false;
	}
	
	/**
	 * オーダーの順番を変更する。
	 * 
	 * @param from		変更元の位置
	 * @param to		変更先の位置
	 * @return			trueの場合、変更に成功した
	 */
	public boolean moveOrder(int from, int to)
	{
		if(from < 0 || from >= _orders.size() || to < 0 || to >= _orders.size())
		{
			return false;
		}
		
		// The order is removed before it is inserted, so "to" counts positions after the removal.
		// With [A,B,C], moveOrder(0,2) gives [B,C,A]. No change event fires.
		_orders.add(to, _orders.remove(from));
		
		return true;
	}
	
	/**
	 * 指定の位置のインタラクションオーダーを取得する。
	 * 位置が不正な場合、nullを返す。
	 * 
	 * @param index		指定位置
	 * @return			インタラクションオーダー
	 */
	public InteractionOrder getOrderByIndex(int index)
	{
		if (index < 0 || index >= _orders.size())
		{
			return null;
		}
		
		return _orders.get(index);
	}
	
	/**
	 * 指定のターゲットを持つインタラクションを検索する。
	 * 内部で、各インタラクションに対して{@link InteractionOrder#hasTarget(String, String)}を
	 * 実行した結果本メソッドの呼びだし元に当てはまるインタラクションを返す。
	 * 
	 * @param targetType		ターゲットの属性のタイプ
	 * @param targetID			ターゲットの属性のID
	 * @return					ターゲットの情報を持っているインタラクションたちのリスト
	 */
	public List<InteractionOrder> findByTarget(String targetType, String targetID)
	{
		List<InteractionOrder>			res;
		Iterator<InteractionOrder>		it;
		InteractionOrder				order;
		
		
		res = new ArrayList<InteractionOrder>();
		
		for(it = _orders.iterator(); it.hasNext();)
		{
			order = it.next();
			
			if(order.hasTarget(targetType, targetID))
			{
				res.add(order);
			}
		}
		
		return res;
	}
	
	
	
	/*
	 * IAttribute
	 */
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(IAttribute value)
	{
		if (!(value instanceof Interaction))
		{
			return false;
		}
		
		// Equality is positional, so the same orders in a different sequence are not equal.
		if (_orders.size() == ((Interaction)value).size())
		{
			for(int i = 0; i < _orders.size(); i++)
			{
				if (!(_orders.get(i).equals(((Interaction)value).getOrderByIndex(i))))
				{
					return false;
				}
			}
		}
		else
		{
			return false;
		}
		
		return true;
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone()
	{
		return clone(new Interaction(getName()));
	}
	
	/** {@inheritDoc} */
	@Override
	public IAttribute clone(IAttribute attr)
	{
		Iterator<InteractionOrder>		it;
		
		
		if(attr != null && attr instanceof Interaction)
		{
			// Orders are shared, not copied. addOrder skips orders the target already has and
			// fires one event for each order added.
			for(it = _orders.iterator(); it.hasNext();)
			{
				((Interaction)attr).addOrder(it.next());
			}
		}
		else
		{
			attr = null;
		}
		
		return attr;
	}
}
