/*
 * Holds a ready flag that starts false and that only subclasses or package code can change.
 */
package dli.model;

public class Model
{
    private boolean readyFlag;
    public Model()
    {
        readyFlag = false;
    }
    
    public boolean isReady()
    {
        return readyFlag;
    }
    
    protected void setReady(boolean ready)
    {
        readyFlag = ready;
    }
}
