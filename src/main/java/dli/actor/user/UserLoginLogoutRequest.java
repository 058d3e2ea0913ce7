/*
 * Holds an account and password under a login or logout action type.
 */
package dli.actor.user;

import dli.actor.book.ActionRequest;
import dli.model.action.IActionRequest;

public class UserLoginLogoutRequest extends ActionRequest implements IActionRequest {


    private String _account;
    private String _password;
    public static final int USER_LOGIN = 0;
    public static final int USER_LOGOUT = 1;


    /**
     * The action is stored as given, without checking it against USER_LOGIN or USER_LOGOUT.
     */
    public UserLoginLogoutRequest(int action,String account,String password) {
        actionType = action;
        _account = account;
        _password = password;
    }

    public String getAccount()
    {
        return _account;
    }

    public String getPassword()
    {
        return _password;
    }
}
