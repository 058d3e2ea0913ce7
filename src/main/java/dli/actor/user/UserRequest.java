/*
 * Request object for user actions, where each constructor fixes the action type and stores only
 * the fields that action uses.
 */
package dli.actor.user;

import dli.actor.book.ActionRequest;

public class UserRequest extends ActionRequest {
    public static final int ACTION_USER_UID = 0;
    public static final int ACTION_USER_LOAD = 1;
    public static final int ACTION_USER_LOGIN = 2;
    public static final int ACTION_USER_LOGOUT = 3;
    public static final int ACTION_USER_REGISTER = 4;

    private String name;
    private String pass;
    private String pass2;
    private boolean isRegister = false;


    /**
     * Used for actions without credentials, such as ACTION_USER_UID or ACTION_USER_LOAD; the type
     * is not checked.
     */
    public UserRequest(int action) {
        actionType = action;
    }

    public UserRequest(String name, String pass){
        actionType = ACTION_USER_LOGIN;
        this.name = name;
        this.pass = pass;
    }

    /**
     * Always sets ACTION_USER_REGISTER whatever isRegister holds; the flag is kept separately for
     * getIsRegister, and pass2 is stored alongside pass.
     */
    public UserRequest(String name,String pass,String pass2,boolean isRegister){
        actionType = ACTION_USER_REGISTER;
        this.name = name;
        this.pass = pass;
        this.pass2 = pass2;
        this.isRegister = isRegister;
    }

    public boolean getIsRegister(){
        return isRegister;
    }

    public String getName(){
        return name;
    }

    public String getPass(){
        return pass;
    }

    public String getPass2(){
        return pass2;
    }

}
