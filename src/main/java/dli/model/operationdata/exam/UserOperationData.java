/*
 * Holds one user's ID, status, name, account and password, filled from a JSON object or set field
 * by field; getters return the stored values.
 */
package dli.model.operationdata.exam;

import dli.model.operationdata.OperationData;

import org.json.JSONObject;

public class UserOperationData extends OperationData
{
	private int uid, status;
	private String name, account, pass;
	
	public UserOperationData()
	{
		// The empty object makes optInt give 0 and optString give empty strings, so name becomes
		// "()"; uid and status are then set to 0 again.
		this( new JSONObject() );
		
		this .uid = 0;
		this.status = 0;
	}
	
	public UserOperationData( JSONObject object  )
	{
		// A missing or non-numeric uid or status becomes 0 through optInt; a null object throws
		// NullPointerException.
		this.uid = object.optInt("uid");
		this.status = object.optInt("status");
		this.account = object.optString("account");
		this.pass = object.optString("pass");
		// Builds the display name as chName(enName), e.g. chName "A" and enName "B" give "A(B)"; a
		// missing key contributes an empty string.
		this.name = object.optString("chName") + "(" + object.optString("enName") + ")";
	}
	
	public void setUID(int uid){ this.uid = uid;}
	
	public void setStatus( int status ){ this.status = status; }
	
	public void setName( String name ){ this.name = name; }
	
	public void setAccount( String  account ){ this.account = account; }
	
	public void setPassWord( String pass ){ this.pass = pass; }
	
	public int getUID(){ return this.uid; }
	
	public int getStatus(){ return this.status; }
	
	public String getName(){ return this.name; }
	
	public String getAccount(){ return this.account; }
	
	public String getPassWord(){ return this.pass; }
	
}
