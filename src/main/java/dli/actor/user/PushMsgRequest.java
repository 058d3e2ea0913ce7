/*
 * Carries a push registration id, a key source number and, for deletion, an account, under one of
 * the two action types that PushMsgActor reads.
 */
package dli.actor.user;

import dli.actor.book.ActionRequest;

public class PushMsgRequest extends ActionRequest {
    public static final int ACTION_GCM_ADD_REGID = 0;
    public static final int ACTION_GCM_DEL_REGID = 1;


    private String account;
    private String regId;
    private int key_source;

    /**
     * Leaves account null, which suits the add action because it never reads account.
     */
    public PushMsgRequest (int actionType,String regId,int key_source){
        this.actionType = actionType;
        this.regId = regId;
        this.key_source = key_source;
    }

    public PushMsgRequest (int actionType,String regId,String account,int key_source){
        this.actionType = actionType;
        this.regId = regId;
        this.account = account;
        this.key_source = key_source;
    }

    public String getRegId() {
        return regId;
    }

    public String getAccount(){return account;}
    public int key_source(){return key_source;}
}
