/*
 * A request keeps a set of attached actors and reports an integer action type.
 */
package dli.model.action;

import dli.actor.IActor;

public interface IActionRequest {
    void addActor(IActor actor);
    void removeActor(IActor actor);
    int getActionType();
    boolean keepWaiting();
}
