/*
 * Receives the controller's operation data once a ControllerConnection binds.
 */
package dli.controller;

import dli.model.operationdata.IOperationData;

/**
 * 摘要類別抽像
 */
public interface IExcerpt {
	public void setOperationData(IOperationData operationData);
}
