/*
 * Queues action requests against registered actors and runs them one at a time. The operation data
 * reports each request through onActionRequestSend, every accepting actor gets its own task, and
 * doAction drains the queue in arrival order. A task whose execute returns true holds the queue
 * until onActionComplete clears the flag and resumes draining.
 */
package dli.controller;

import android.util.Log;

import dli.actor.IActor;
import dli.actor.IActorListener;
import dli.model.action.ActionTask;
import dli.model.action.IActionRequest;
import dli.model.action.IActionRequestListener;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.OperationData;

import java.util.ArrayList;

public class Controller implements IActionRequestListener, IActorListener {
    private ArrayList<IActor> actors;
    private ArrayList<IExcerpt> excerpts;

    private IOperationData operationData;

    private ArrayList<ActionTask> actionTasks;

    private boolean isActionRunning;
    private ActionTask task;

    public Controller() {
        this(new OperationData());
    }

    public Controller(IOperationData data) {
        operationData = data;
        operationData.addActionRequestListener(this);

        actors = new ArrayList<IActor>();
        excerpts = new ArrayList<IExcerpt>();

        actionTasks = new ArrayList<ActionTask>();

        isActionRunning = false;
    }

    public void addActor(IActor actor) {
        // Each actor is kept in the list once, but the controller subscribes to its completion
        // events on every call.
        if (actors.indexOf(actor) == -1)
            actors.add(actor);

        actor.addActorListener(this);
    }

    public void removeActor(IActor actor) {
        actors.remove(actor);
    }

    public void addExcerpt(IExcerpt excerpt) {
        if (excerpts.indexOf(excerpt) == -1)
            excerpts.add(excerpt);
    }

    public void removeExcerpt(IExcerpt excerpt) {
        excerpts.remove(excerpt);
    }

    /** 取得數據操作 */
    public IOperationData getOperationData() {
        return operationData;
    }

    /* 外部要求要執行動作，加入至action列表中等待處理 */
    @Override
    public void onActionRequestSend(IActionRequest request) {
        // 找出能處理此要求的actor並加入任務列表，再嘗試執行
        for (IActor actor : actors) {
            // One request can yield several tasks when more than one actor accepts it. If no actor
            // accepts it, nothing is queued, but doAction still runs for earlier waiting tasks.
            if (actor.canDo(request)) {
                actionTasks.add(new ActionTask(actor, request, operationData));
            }
        }

        doAction();
    }

    /* 依照順序執行要求至Actor身上 */
    void doAction() {
        if (isActionRunning) {
            Log.d("trace", "block: isActionRunning");
        } else {
            if (actionTasks.size() > 0) {
                task = actionTasks.remove(0); // 移除並取出第一個任務
                // A false return lets the recursive call move straight on to the next task, and
                // each such task adds one stack frame until a task blocks or the queue empties.
                isActionRunning = task.execute();
                doAction();
            }
        }
    }

    /* 接收action執行完成 */
    @Override
    public void onActionComplete(IActor actor, IActionRequest request) {
        Log.d("trace", "onActionComplete:" + actor.toString());
        task = null;
        isActionRunning = false;
        doAction();
    }
}
