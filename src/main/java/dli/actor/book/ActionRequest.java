/*
 * Base request that holds an action type for subclasses to set and tracks the actors still working
 * on it.
 */
package dli.actor.book;

import dli.actor.IActor;
import dli.model.action.IActionRequest;

import java.util.LinkedList;

public class ActionRequest implements IActionRequest {
    protected int actionType;
    private LinkedList<IActor> actors = new LinkedList<>();

    @Override
    public int getActionType() {
        return actionType;
    }

    @Override
    public boolean keepWaiting() {
        // True while any actor remains registered; LinkedList.remove drops one occurrence, so an
        // actor added twice must be removed twice.
        return (actors.size() > 0);
    }

    @Override
    public void addActor(IActor actor) {
        actors.add(actor);
    }

    @Override
    public void removeActor(IActor actor) {
        actors.remove(actor);
    }

}
