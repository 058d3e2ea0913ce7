/*
 * Bundles an actor with the request and operation data it should handle, so execute can later log
 * the actor and hand back the actor's own result.
 */
package dli.model.action;

import android.util.Log;

import dli.actor.IActor;
import dli.model.operationdata.IOperationData;

public class ActionTask {
    private IActor actor;
    private IActionRequest request;
    private IOperationData data;

    public ActionTask(IActor actor,IActionRequest request,IOperationData data) {
        this.actor = actor;
        this.request = request;
        this.data = data;
    }

    public boolean execute() {
        Log.d("trace","execute:"+actor.toString());
        return actor.execute(request,data);
    }
}
