/*
 * Maps action names to integer types through one shared static list, holds named arguments, and
 * keeps waiting while any actor is attached.
 */
package dli.model.action;

import dli.actor.IActor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class OriginalRequest implements IActionRequest {
    /**
     * Shared by every instance; a name's index in this list is its action type, and indexes are
     * handed out in first-seen order.
     */
    private static List<String> actionNameList = new ArrayList<String>();

    private int actionType;
    private HashMap<String, Object> args;
    private LinkedList<IActor> actors = new LinkedList<IActor>();

    public OriginalRequest(String action, HashMap<String, Object> args) {

        // For example, the first "a" gets 0 and then "b" gets 1; a later "a" finds 0 again without
        // growing the list.
        this.actionType = actionNameList.indexOf(action);
        if(this.actionType == -1) {
            actionNameList.add(action);
            this.actionType = actionNameList.size() - 1;
        }
        this.args = args;
    }

    @Override
    public int getActionType() {
        return this.actionType;
    }

    public String getActionName() { return actionNameList.get( this.actionType ); }

    public Object getArg(String name) {
        return this.args.get(name);
    }

    @Override
    public boolean keepWaiting() {
        return this.actors.size() > 0;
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
