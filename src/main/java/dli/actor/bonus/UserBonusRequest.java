/*
 * Carries the parameters for one bonus or address-book action to UserBonusActor, which dispatches
 * on the action type set by the constructor that built it.
 */
package dli.actor.bonus;

import dli.actor.book.ActionRequest;

import org.json.JSONObject;

public class UserBonusRequest extends ActionRequest {
    /**
     * Compared against getActionType in UserBonusActor.execute, one per handler, so the values
     * must stay distinct.
     */
    public static final int ACTION_USERBONUS_LOAD           = 0x01;
    public static final int ACTION_USERBONUS_ACCEPT         = 0x02;
    public static final int ACTION_USERBONUSLOG_LOAD        = 0x03;
    public static final int ACTION_USERUPCOMING_LOAD        = 0x04;
    public static final int ACTION_USERADDRESSBOOK_LOAD     = 0x05;
    public static final int ACTION_USERADDRESSBOOK_MOTIFY   = 0x06;

    private int uid;
    private int bonus;
    private JSONObject address;
    private boolean agreement;

    public UserBonusRequest(int uid) {
        this.uid = uid;
        actionType = ACTION_USERBONUS_LOAD;
    }

    public UserBonusRequest(boolean agreement, int uid) {
        this.uid = uid;
        this.agreement = agreement;
        actionType = ACTION_USERBONUS_ACCEPT;
    }

    /**
     * Used for the log, upcoming and address-book loads, which have no constructor of their own; a
     * type that matches no constant is ignored by the actor.
     */
    public UserBonusRequest(int uid, int actionType) {
        this.uid = uid;
        this.actionType = actionType;
    }

    /**
     * Leaves uid at 0, so the address-edit handler checks the address instead of the uid.
     */
    public UserBonusRequest(JSONObject address) {
        this.address = address;
        actionType = ACTION_USERADDRESSBOOK_MOTIFY;
    }

    public int getUid() {
        return uid;
    }

    public int getBonus() {
        return bonus;
    }

    public boolean isAgreement() {
        return agreement;
    }

    public JSONObject getAddress() {
        return address;
    }
}
