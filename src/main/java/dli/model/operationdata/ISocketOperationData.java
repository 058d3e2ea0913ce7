/*
 * Contract for operation data that exposes a SocketData through getSocketData.
 */
package dli.model.operationdata;

import dli.model.SocketData;

public interface ISocketOperationData
{

	public abstract SocketData getSocketData();

}
