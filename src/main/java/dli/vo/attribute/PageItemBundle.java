/*
 * Keeps an ordered list of page item ID strings without duplicates as an attribute value.
 * addBundle rejects a string already present, so the list behaves as an ordered set; lookup by
 * index returns null outside the range instead of throwing.
 */
package dli.vo.attribute;

import java.util.ArrayList;
import java.util.List;

/**
 * ページ項目コンテナ。
 * ページ項目コレクションとの違いは、コレクションがPageItemを持っているのに対して、
 * こちらはPageItemのID（マスタIDとセットアイテムIDの連結したもの）を持っていること。
 *
 */
public class PageItemBundle extends Attribute implements IAttribute
{
	
	private static final long		serialVersionUID = 1L;
	
	/** ページ項目ID */
	private				List<String>	_bundles;
	
	
	
	/**
	 * コンストラクタ
	 * 
	 * @param name		属性の名称
	 */
	public PageItemBundle(String name)
	{
		super(AttributeTypeList.TYPE_PAGEITEM_BUNDLE, name);
		_bundles = new ArrayList<String>();
	}
	
	
	
	/*
	 * public method
	 */
	
	/**
	 * ページ項目IDを加える。
	 * すでに同じ値が存在した場合、追加しない。
	 * 
	 * @param masterId			ページ項目ID
	 * @return					trueの場合、追加された
	 */
	public boolean addBundle(String masterId)
	{
		if (_bundles.indexOf(masterId) != -1)
		{
			return false;
		}
		
		_bundles.add(masterId);
		return true;
	}
	
	/**
	 * ページ項目IDを削除する。
	 * 
	 * @param masterId			ページ項目ID
	 * @return					trueの場合、削除された
	 */
	public boolean removeBundle(String masterId)
	{
		// List.remove(Object) removes the first equal string and returns false if none matches.
		return _bundles.remove(masterId);
	}
	
	/**
	 * ページ項目IDを保持しているかどうか確認する。
	 * 
	 * @param masterId		確認するページ項目ID
	 * @return				trueの場合、指定のページ項目IDを持っている
	 */
	public boolean hasBundle(String masterId)
	{
		return _bundles.indexOf(masterId) != -1;
	}
	
	/**
	 * 指定された位置にあるページ項目IDを取得する。
	 * 範囲外を指定した場合、nullを返す。
	 * 
	 * @param index			指定位置
	 * @return				指定位置にあるページ項目ID
	 */
	public String getBundleByIndex(int index)
	{
		if(index < 0 || index >= _bundles.size())
		{
			return null;
		}
		
		return _bundles.get(index);
	}
	
	/**
	 * ページ項目IDを保持した数を返す。
	 * 
	 * @return				保持した数
	 */
	public int size()
	{
		return _bundles.size();
	}
	
	/**
	 * 配列形式でページ項目IDを取得する。
	 * 
	 * @return		ページ項目IDの配列
	 */
	public String[] getContent()
	{
		String[]			res;
		
		
		res = new String[_bundles.size()];
		// The array is sized exactly to the list, so toArray fills and returns that same array; an
		// empty bundle gives a zero-length array.
		return _bundles.toArray(res);
	}
	
	
	
	/*
	 * IAttribute
	 */
	
	/** {@inheritDoc} */
	@Override
	public boolean equals(IAttribute value)
	{
		if (!(value instanceof PageItemBundle))
		{
			return false;
		}
		
		if (_bundles.size() == ((PageItemBundle)value).size())
		{
			for(int i = 0; i < _bundles.size(); i++)
			{
				// Order is ignored: ["a","b"] equals ["b","a"] because each of the other's IDs
				// only has to appear somewhere here; with no duplicates and equal sizes this
				// amounts to set equality.
				if (_bundles.indexOf(((PageItemBundle)value).getBundleByIndex(i)) == -1)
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
	public IAttribute clone(IAttribute attr)
	{
		if(attr != null && attr instanceof PageItemBundle)
		{
			// Merges rather than replaces: copying ["a","b"] into a bundle holding ["b","c"] gives
			// ["b","c","a"], since addBundle skips "b".
			for(int i = 0; i < _bundles.size(); i++)
		    {
				((PageItemBundle)attr).addBundle(_bundles.get(i));
		    }
		}
		else
		{
			attr = null;		
		}
		
		return attr;
	}

	/** {@inheritDoc} */
	@Override
	public IAttribute clone()
	{
		return clone(new PageItemBundle(getName()));
	}
	

}
