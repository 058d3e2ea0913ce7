/*
 * Turns bonus and address-book requests into Drupal API calls and reports each outcome to the
 * caller's UserBonusData. execute checks that the operation data can supply a UserBonusData and
 * stores it and the operation data in fields. It then picks one private method by the request's
 * action type. Each method checks its input, builds a DrupalApiRequest for a fixed endpoint,
 * attaches a listener and hands the request to the operation data to run. The listener later sends
 * success, server failure, network failure and timeout to matching UserBonusData callbacks.
 */
package dli.actor.bonus;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.action.IActionRequest;
import dli.model.bonus.UserBonusData;
import dli.model.operationdata.IOperationData;

import org.json.JSONException;
import org.json.JSONObject;

public class UserBonusActor extends Actor {

    /**
     * Operation data from the latest execute call; the private methods pass their API requests to
     * it to be run.
     */
    private IOperationData op;
    /**
     * Replaced on each execute call. The anonymous listeners read this field when they fire, not
     * when they are created, so results go to the UserBonusData stored by the most recent execute.
     */
    private UserBonusData userBonusData;
    /**
     * Used only to look up the localized timeout message.
     */
    private Context context;

    public UserBonusActor(Context context) {
        this.context = context;
    }

    @Override
    public boolean execute(final IActionRequest iActionRequest, IOperationData operationData) {
        op = operationData;

        // A request whose operation data cannot supply a UserBonusData is ignored, and no callback
        // is made.
        if (op instanceof UserBonusData.IUserBonusDataOperationData) {
            userBonusData = ((UserBonusData.IUserBonusDataOperationData) op).getUserBonusData();
            // The casts assume a UserBonusRequest, which is what canDo admits; an action type that
            // matches no case does nothing.
            switch (iActionRequest.getActionType()) {
                case UserBonusRequest.ACTION_USERBONUS_LOAD:
                    loadUserBonus((UserBonusRequest) iActionRequest);
                    break;

                case UserBonusRequest.ACTION_USERBONUS_ACCEPT:
                    accept((UserBonusRequest) iActionRequest);
                    break;

                case UserBonusRequest.ACTION_USERBONUSLOG_LOAD:
                    loadBonusLog((UserBonusRequest) iActionRequest);
                    break;

                case UserBonusRequest.ACTION_USERUPCOMING_LOAD:
                    loadBonusUpcomming((UserBonusRequest) iActionRequest);
                    break;

                case UserBonusRequest.ACTION_USERADDRESSBOOK_LOAD:
                    loadAddressBook((UserBonusRequest) iActionRequest);
                    break;

                case UserBonusRequest.ACTION_USERADDRESSBOOK_MOTIFY:
                    addressMotify((UserBonusRequest) iActionRequest);
                    break;
            }
        }
        // Returns false for every request, whether or not it was dispatched.
        return false;
    }

    @Override
    public boolean canDo(IActionRequest actionRequest) {
        return actionRequest instanceof UserBonusRequest;
    }

    /**
     * Loads the user's bonus summary from bonus/load with a body of {"uid": uid}; for example, uid
     * 42 sends {"uid":42}. A uid of 0 or below fails at once with a fixed message and sends
     * nothing.
     */
    private boolean loadUserBonus(UserBonusRequest bonusRequest) {
        if (bonusRequest.getUid()>0) {
            try {
                DrupalApiRequest apiRequest = new DrupalApiRequest("bonus/load", new JSONObject().put("uid", bonusRequest.getUid()));
                apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onResult(DrupalApiResult apiResult) {
                        if (apiResult.isSuccess()) {
                            try {
                                // A successful reply without a JSON object produces no callback. A
                                // JSONException while reading the reply is only printed, so
                                // userBonusData is not told either.
                                if (apiResult.getJsonObject() != null)
                                    userBonusData.onUserBonusDataLoaded(apiResult.getJsonObject());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            // On failure, a null data payload counts as a server-reported error
                            // and goes to this method's own error callback, while a failure that
                            // still carries data goes to onNetError; every listener in this class
                            // uses the same split.
                            if (apiResult.getData() == null)
                                userBonusData.onUserBonusDataLoadedError(apiResult.getMessages());
                            else if (apiResult.getData() != null)
                                userBonusData.onNetError(apiResult.getMessages());
                        }
                    }

                    @Override
                    public void onTimeout() {
                        // A timeout reuses the load-error callback with the localized retry
                        // message.
                        userBonusData.onUserBonusDataLoadedError(context.getString(R.string.timeout_try_again));
                    }
                });
                // The outcome reaches userBonusData only through the listener; this method's
                // return value does not reflect it.
                op.executeAction(apiRequest);

            } catch (JSONException e) {
                userBonusData.onUserBonusDataLoadedError(e.getMessage());
            }
        }else
            userBonusData.onUserBonusDataLoadedError("Load UserBonus Error");
        return false;
    }

    /**
     * Activates the bonus through bonus/activate. The body carries only the uid; the request's
     * agreement flag is not sent.
     */
    private boolean accept(UserBonusRequest bonusRequest) {
        if (bonusRequest.getUid()>0) {
            try {
                DrupalApiRequest apiRequest = new DrupalApiRequest("bonus/activate", new JSONObject().put("uid", bonusRequest.getUid()));
                apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onResult(DrupalApiResult apiResult) {
                        if (apiResult.isSuccess()) {
                            try {
                                // The reply's content is not passed on: any non-null JSON object
                                // counts as acceptance and calls onUserAccept(true).
                                if (apiResult.getJsonObject() != null)
                                    userBonusData.onUserAccept(true);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (apiResult.getData() == null)
                                userBonusData.onUserAcceptError(apiResult.getMessages());
                            else if (apiResult.getData() != null)
                                userBonusData.onNetError(apiResult.getMessages());
                        }
                    }

                    @Override
                    public void onTimeout() {
                        userBonusData.onUserAcceptError(context.getString(R.string.timeout_try_again));
                    }
                });
                op.executeAction(apiRequest);

            } catch (JSONException e) {
                userBonusData.onUserAcceptError(e.getMessage());
            }
        }else
            userBonusData.onUserAcceptError("Accept Error");
        return false;
    }

    /**
     * Fetches the bonus history from bonus/log and reads the reply as a JSON array rather than an
     * object.
     */
    private boolean loadBonusLog(UserBonusRequest bonusRequest) {
        if (bonusRequest.getUid()>0) {
            try {
                DrupalApiRequest apiRequest = new DrupalApiRequest("bonus/log", new JSONObject().put("uid", bonusRequest.getUid()));
                apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onResult(DrupalApiResult apiResult) {
                        if (apiResult.isSuccess()) {
                            try {
                                if (apiResult.getJsonArray() != null)
                                    userBonusData.onUserBonusLogLoad(apiResult.getJsonArray());
                            } catch (JSONException e) {
                                // Unlike the bonus-load and accept listeners, a parse failure here
                                // is reported through the log-error callback as well as printed.
                                userBonusData.onUserBonusLogError(e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            if (apiResult.getData() == null)
                                userBonusData.onUserBonusLogError(apiResult.getMessages());
                            else if (apiResult.getData() != null)
                                userBonusData.onNetError(apiResult.getMessages());
                        }
                    }

                    @Override
                    public void onTimeout() {
                        userBonusData.onUserBonusLogError(context.getString(R.string.timeout_try_again));
                    }
                });
                op.executeAction(apiRequest);

            } catch (JSONException e) {
                userBonusData.onUserBonusLogError(e.getMessage());
            }
        }else
            userBonusData.onUserBonusLogError("Load BonusLog Error");
        return false;
    }


    /**
     * Fetches upcoming bonus entries from bonus/upcoming, with the same array handling as the log
     * loader but its own upcoming callbacks.
     */
    private boolean loadBonusUpcomming(UserBonusRequest bonusRequest) {
        if (bonusRequest.getUid()>0) {
            try {
                DrupalApiRequest apiRequest = new DrupalApiRequest("bonus/upcoming", new JSONObject().put("uid", bonusRequest.getUid()));
                apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onResult(DrupalApiResult apiResult) {
                        if (apiResult.isSuccess()) {
                            try {
                                if (apiResult.getJsonArray() != null)
                                    userBonusData.onUserUpcomingLoad(apiResult.getJsonArray());
                            } catch (JSONException e) {
                                userBonusData.onUserUpcomingError(e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            if (apiResult.getData() == null)
                                userBonusData.onUserUpcomingError(apiResult.getMessages());
                            else if (apiResult.getData() != null)
                                userBonusData.onNetError(apiResult.getMessages());
                        }
                    }

                    @Override
                    public void onTimeout() {
                        userBonusData.onUserUpcomingError(context.getString(R.string.timeout_try_again));
                    }
                });
                op.executeAction(apiRequest);

            } catch (JSONException e) {
                userBonusData.onUserUpcomingError(e.getMessage());
            }
        }else
            userBonusData.onUserUpcomingError("Load Upcoming Error");
        return false;
    }

    /**
     * Loads the address book from shop/account/addressbook and reads the reply as a JSON object;
     * parse failures are reported to the address-book error callback.
     */
    private boolean loadAddressBook(UserBonusRequest bonusRequest) {
        if (bonusRequest.getUid()>0) {
            try {
                DrupalApiRequest apiRequest = new DrupalApiRequest("shop/account/addressbook", new JSONObject().put("uid", bonusRequest.getUid()));
                apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onResult(DrupalApiResult apiResult) {
                        if (apiResult.isSuccess()) {
                            try {
                                if (apiResult.getJsonObject() != null)
                                    userBonusData.onAddressBookLoaded(apiResult.getJsonObject());
                            } catch (JSONException e) {
                                userBonusData.onAddressBookError(e.getMessage());
                                e.printStackTrace();
                            }
                        } else {
                            if (apiResult.getData() == null)
                                userBonusData.onAddressBookError(apiResult.getMessages());
                            else if (apiResult.getData() != null)
                                userBonusData.onNetError(apiResult.getMessages());
                        }
                    }

                    @Override
                    public void onTimeout() {
                        userBonusData.onAddressBookError(context.getString(R.string.timeout_try_again));
                    }
                });
                op.executeAction(apiRequest);

            } catch (JSONException e) {
                userBonusData.onAddressBookError(e.getMessage());
            }
        }else
            userBonusData.onAddressBookError("Load AddressBook Error");
        return false;
    }



    /**
     * Saves an edited address by sending the request's address object as the body of
     * shop/account/edit_addressbook. It checks the address for null rather than the uid, because
     * the address constructor leaves uid at 0. No put call is made, so there is no outer
     * JSONException catch.
     */
    private boolean addressMotify(UserBonusRequest bonusRequest) {
        if (bonusRequest.getAddress()!=null) {
                DrupalApiRequest apiRequest = new DrupalApiRequest("shop/account/edit_addressbook", bonusRequest.getAddress());
                apiRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onResult(DrupalApiResult apiResult) {
                        if (apiResult.isSuccess()) {
                            try {
                                // As in the bonus load, a parse failure while reading the reply is
                                // only printed.
                                if (apiResult.getJsonObject() != null)
                                    userBonusData.onAddressMotify(apiResult.getJsonObject());
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            if (apiResult.getData() == null)
                                userBonusData.onAddressMotifyError(apiResult.getMessages());
                            else if (apiResult.getData() != null)
                                userBonusData.onNetError(apiResult.getMessages());
                        }
                    }

                    @Override
                    public void onTimeout() {
                        userBonusData.onAddressMotifyError(context.getString(R.string.timeout_try_again));
                    }
                });
                op.executeAction(apiRequest);

        }else
            userBonusData.onAddressMotifyError("Load UserBonus Error");
        return false;
    }

}
