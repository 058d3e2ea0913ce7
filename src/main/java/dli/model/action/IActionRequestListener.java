/*
 * Callback that is notified when an action request is sent out.
 */
package dli.model.action;

public interface IActionRequestListener {
    void onActionRequestSend(IActionRequest request);
}
