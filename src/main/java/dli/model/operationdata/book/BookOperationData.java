/*
 * Adds book state to OperationData: the book value object, a path string and a current page
 * number. setBookData and setCurentPageNumber store the value, then synchronously call each
 * matching listener with it in registration order. setBookPath only stores. Getters return the
 * stored values unchanged.
 */
package dli.model.operationdata.book;

import dli.model.operationdata.OperationData;
import dli.vo.book.IBookData;

import java.util.ArrayList;

public class BookOperationData extends OperationData
{
	private IBookData _book;
	private String    _bookDataPath;
	private int		  _curentPage;
	
	private ArrayList<BookDataChangeListener>       bookDataChangeListener       =  new ArrayList<BookDataChangeListener>();
	private ArrayList<CurentPageNumberChangeListener> CurentPageNumberChangeListener = new ArrayList<CurentPageNumberChangeListener>();
	
	public void addBookDataChangeListener( BookDataChangeListener handler )
	{
		// indexOf relies on equals, so adding the same handler twice registers it once.
		if( bookDataChangeListener.indexOf( handler ) == -1 )
		{
			bookDataChangeListener.add( handler );
		}
	}
	public void addCurentPageNumberChangeListener( CurentPageNumberChangeListener handler )
	{
		if( CurentPageNumberChangeListener.indexOf( handler ) == -1 )
		{
			CurentPageNumberChangeListener.add( handler );
		}		
	}
	
	public void setBookData( IBookData vo )
	{
		this._book = vo;
		// Listeners fire even if vo is the same book as before, and a null vo is passed to them as
		// is.
		for( BookDataChangeListener handler : bookDataChangeListener )
		{
			handler.onBookDataChange( this._book );
		}
	}

	public void setCurentPageNumber( int number )
	{
		// No range check: any int, e.g. 0 or -1, is stored and sent to every page listener.
		this._curentPage = number;
		for( CurentPageNumberChangeListener handler : CurentPageNumberChangeListener )
		{
			handler.onCurentPageNumberChange( this._curentPage );
		}
	}
	
	public void setBookPath( String url )
	{
		this._bookDataPath = url;
	}
	
	public IBookData getBookData (  )
	{
		return _book;
	}
	
	public int getCurentPageNumber (  )
	{
		return _curentPage;
	}
	
	public String getBookPath (  )
	{
		return _bookDataPath;
	}
	
	public interface BookDataChangeListener     { public void onBookDataChange( IBookData vo ); }
	public interface CurentPageNumberChangeListener { public void onCurentPageNumberChange( int number ); }
}
