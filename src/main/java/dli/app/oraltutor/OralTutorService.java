/*
 * Sets up the app's shared operation data once per process and then logs in the stored account in
 * use, stopping itself at every final outcome. onStartCommand calls initSingleton, which registers
 * listeners with Singleton. On a first start it builds the API client, the controller with its
 * actors and the operation data, then sends a connect request. If operation data already exists it
 * goes straight to checkAccount. A successful connect leads to checkAccount, which either logs in
 * the account in use or loads the account records and lets accountsListener continue the flow. The
 * login result arrives in userListener, which stops the service. The listeners are removed in
 * onDestroy.
 */
package dli.app.oraltutor;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import dli.actor.api.drupal.DrupalApiActor;
import dli.actor.api.drupal.DrupalConnectRequest;
import dli.actor.api.schoolAdmin.AdCarouselActor;
import dli.actor.api.schoolAdmin.AppUsageActor;
import dli.actor.api.schoolAdmin.ContactBookActor;
import dli.actor.attend.AttendActor;
import dli.actor.bonus.BonusTaskActor;
import dli.actor.bonus.UserBonusActor;
import dli.actor.book.BookDataActor;
import dli.actor.cart.CartActor;
import dli.actor.group.GroupsActor;
import dli.actor.msg.AssignListActor;
import dli.actor.msg.CommentActor;
import dli.actor.msg.HomeworkAcotr;
import dli.actor.msg.MsgActor;
import dli.actor.net.DownloadListActor;
import dli.actor.product.ProductActor;
import dli.actor.push.msg.PushMsgcheckActor;
import dli.actor.push.msg.PushMsgcheckRequest;
import dli.actor.questionnaire.QuestionnaireActor;
import dli.actor.sound.RecActor;
import dli.actor.tape.TapeActor;
import dli.actor.trash.TrashClearActor;
import dli.actor.user.DrupalUserActor;
import dli.actor.user.OfficialActor;
import dli.actor.user.PushMsgActor;
import dli.actor.user.SqliteAccountActor;
import dli.actor.user.SqliteAccountRequest;
import dli.actor.user.UserRequest;
import dli.app.view.notify.ImageToast;
import dli.core.app.api.drupal.DrupalApiClient;
import dli.core.app.api.drupal.DrupalService;
import dli.model.AccountsData;
import dli.model.DrupalServiceState;
import dli.model.DrupalUserData;
import dli.model.MsgWallData;
import dli.model.QuestionnaireData;
import dli.model.operationdata.IOperationData;
import dli.model.singleton.Controller;
import dli.model.singleton.Singleton;

import org.json.JSONObject;

/**
 * 起始服務
 * 用來處理初始化行為
 */
public class OralTutorService extends Service {
    /**
     * Set only when Singleton.debug is true. Every progress update reuses the id
     * R.id.start_service_notify, so each new text replaces the last one.
     */
    private NotificationManager notifyManager;
    private NotificationCompat.Builder mBuilder;
    /**
     * Shared operation data, either taken from Singleton or created in initSingleton. Every
     * listener reads AccountsData and DrupalUserData through it, so it must be set before any
     * callback runs.
     */
    private IOperationData op;
    /**
     * Becomes true only once initSingleton has registered the listeners. A start with a null
     * intent stops before that, and onDestroy then skips removal.
     */
    private boolean hasListener = false;

    /**
     * Receives the result of the DrupalConnectRequest sent in initSingleton. A failed connection
     * ends the service, since no login can follow.
     */
    private DrupalServiceState.ServiceListener servListener = new DrupalServiceState.ServiceListener() {
        @Override
        public void onConnect(boolean connect) {
            if (connect) {
                checkAccount();
            } else {
                //未連上, 關閉service
                Log.d("MVC", "startservice onConnect stop");
                stopSelf();
            }
        }
    };

    /**
     * Continues the flow after checkAccount triggers SqliteAccountRequest. An empty account list
     * ends the service; otherwise the in-use position decides whether to log in.
     */
    public AccountsData.AccountsListener accountsListener = new AccountsData.AccountsListener() {
        @Override
        public void onAccountsLoad() {
            if (AccountsData.getData(op).getAccounts().length() <= 0) {
                Log.d("MVC", "startservice onAccountsLoad stop");
                stopSelf();
            }
        }

        @Override
        public void onAccountInUse(int position) {
            // A negative position means no stored account is marked as in use. A non-negative
            // position whose data is null leads to no action here.
            if (position < 0) {
                Log.d("MVC", "startservice onAccountInUse stop");
                stopSelf();
            } else {
                JSONObject account = AccountsData.getData(op).getInUseData();
                if (account != null) {
                    loginAccount(account);
                }
            }

        }
    };

    /**
     * A login sends the push registration check (the device's id to the server); any login
     * outcome, success or error, ends the service; the start flow stops at this point.
     */
    public DrupalUserData.UserListener userListener = new DrupalUserData.UserListener() {
        @Override
        public void onUserLogin(boolean state) {
            // 登入後檢查推播註冊, 裝置的 id 送到伺服器
            if (state) {
                op.executeAction(new PushMsgcheckRequest(PushMsgcheckRequest.ACTION_PUSH_MSG_CHECK_ADD));
            }
            Log.d("MVC", "startservice onUserLogin stop");
            stopSelf();
        }

        @Override
        public void onUserError(String message) {
            Log.d("MVC", "startservice onUserError stop");
            stopSelf();
        }
    };

    /**
     * Both callbacks only defer to the base listener's behaviour. The listener is registered and
     * removed together with the others.
     */
    private QuestionnaireData.QuestionnaireListener questionnaireListener = new QuestionnaireData.QuestionnaireListener(){
        @Override
        public void onQuestionnaireDataLoaded(boolean isOK) {
            super.onQuestionnaireDataLoaded(isOK);

        }

        @Override
        public void onQuestionnaireDataLoadError(String msg) {
            super.onQuestionnaireDataLoadError(msg);
        }
    };

    /**
     * Both outcomes of a message list load end the service, whether it succeeds or fails.
     */
    private MsgWallData.MsgWallListener msgListener = new MsgWallData.MsgWallListener() {
        @Override
        public void onMsgListLoaded(boolean isPager) {
            Log.d("MVC", "startservice onMsgListLoaded stop");
            stopSelf();
        }

        @Override
        public void onMsgListError(String message) {
            Log.d("MVC", "startservice onMsgListError stop");
            stopSelf();
        }

    };

    /**
     * Called on each start with a non-null intent. It registers the listeners first, then either
     * builds all shared state or reuses what exists.
     */
    private void initSingleton() {
        Log.d("MVC", "initSingleton");
        // Singleton 通知設定
        Singleton.debug = getResources().getBoolean(R.bool.debug);
        if (Singleton.debug) {
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(getApplicationContext());
            Intent resultIntent = new Intent();
            stackBuilder.addNextIntent(resultIntent);
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(0,
                            PendingIntent.FLAG_UPDATE_CURRENT);
            notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // An ongoing notification shows the start flow's progress while debugging. onDestroy
            // cancels it.
            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentIntent(resultPendingIntent)
                    .setOngoing(true)
                    .setContentTitle("StartService");
        }
        // The listeners are registered before any request is executed below, so the connect,
        // account and login results reach this service.
        Singleton.addListener(this, servListener);
        Singleton.addListener(this, userListener);
        Singleton.addListener(this, msgListener);
        Singleton.addListener(this, accountsListener);
        Singleton.addListener(this, questionnaireListener);
        hasListener = true;
        op = Singleton.getOperationData();
        // A null op means the shared state does not exist yet. A non-null op means it was built
        // earlier, so only the account step is retried.
        if (op == null) {
            if (Singleton.debug) {
                mBuilder.setContentText("onCreate:新建操作資料");
                notifyManager.notify(R.id.start_service_notify, mBuilder.build());
            }
            //建立DrupalApiClient , 設定client給DrupalService
            DrupalApiClient client = new DrupalApiClient(DrupalApiClient.DEFAULT, getString(R.string.key), getString(R.string.pass));
            DrupalService.setClient(client);
            // 初始化操作資料與各個Actor
            op = new OralOperationData(getApplicationContext());
            Controller mController = new Controller(op, getApplicationContext());
            mController.addActor(new DrupalApiActor(getApplicationContext()));
            mController.addActor(new DrupalUserActor(getApplicationContext()));
            mController.addActor(new MsgActor(getApplicationContext()));
            mController.addActor(new BookDataActor(getApplicationContext()));
            mController.addActor(new DownloadListActor());
            mController.addActor(new RecActor());
            mController.addActor(new HomeworkAcotr(getApplicationContext()));
            mController.addActor(new SqliteAccountActor(getApplicationContext()));
            mController.addActor(new PushMsgActor(getApplicationContext()));
            mController.addActor(new PushMsgcheckActor(getApplicationContext()));
            mController.addActor(new TrashClearActor());
            mController.addActor(new OfficialActor(getApplicationContext()));
            mController.addActor(new GroupsActor(getApplicationContext()));
            mController.addActor(new QuestionnaireActor(getApplicationContext()));
            mController.addActor(new TapeActor(getApplicationContext()));
            mController.addActor(new UserBonusActor(getApplicationContext()));
            mController.addActor(new BonusTaskActor(getApplicationContext()));
            mController.addActor(new ProductActor(getApplicationContext()));
            mController.addActor(new CartActor(getApplicationContext()));
            mController.addActor(new AttendActor(getApplicationContext()));
            mController.addActor(new ContactBookActor(getApplicationContext()));
            mController.addActor(new AppUsageActor(getApplicationContext()));
            mController.addActor(new AdCarouselActor(getApplicationContext()));
            mController.addActor(new CommentActor(getApplicationContext()));
            mController.addActor(new AssignListActor(getApplicationContext()));

            // The controller is published to Singleton only after every actor has been added.
            Singleton.setController(mController);

            /* 連線設定 */
            int inUse = getResources().getInteger(R.integer.host);
            String host = getResources().getStringArray(R.array.hosts)[inUse];
            op.executeAction(new DrupalConnectRequest(host));
            if (Singleton.debug) {
                ImageToast.makeNormal(getApplicationContext(), host);
            }
        } else {
            if (Singleton.debug) {
                mBuilder.setContentText("onCreate:重試啟動流程");
                notifyManager.notify(R.id.start_service_notify, mBuilder.build());
            }
            // 操作資料已存在, 重試帳號流程
            checkAccount();
        }
        Log.d("MVC", "startservice onCreate end");
    }

    /**
     * Acts on one of three account-record states: loaded, loading, or not loaded yet. Only the
     * loaded state leads directly to a login or a stop.
     */
    private void checkAccount() {
        // 繼續後續動作
        if (AccountsData.getData(op).isReady()) {
            // 帳號記錄已載入, 不需再取
            JSONObject account = AccountsData.getData(op).getInUseData();
            if (account != null) {
                loginAccount(account);
            } else {
                // 沒有使用中的帳號, 結束服務
                Log.d("MVC", "startservice checkAccount stop");
                stopSelf();
            }
        } else if (AccountsData.getData(op).isLoading()) {
            // Nothing is sent while a load is already running. accountsListener picks up the flow
            // when that load completes.
            Log.d("MVC", "startservice checkAccount waiting");
        } else {
            // 帳號記錄尚未載入, 觸發載入
            op.executeAction(new SqliteAccountRequest());
            if (Singleton.debug) {
                mBuilder.setContentText("載入帳號記錄");
                notifyManager.notify(R.id.start_service_notify, mBuilder.build());
            }
        }
    }

    // 登入帳號
    private void loginAccount(JSONObject account) {
        // The stored "account" value is compared with the logged-in user's "name". For example,
        // both being "abc" means no new login is needed.
        String accname = account.optString("account");
        JSONObject udata = DrupalUserData.getData(op).getUserData();
        // No user is logged in yet, so a login request is sent with the stored account and
        // password. Its result arrives in userListener.
        if (udata == null) {
            op.executeAction(new UserRequest(account.optString("account"), account.optString("pass")));
            if (Singleton.debug) {
                mBuilder.setContentText("登入帳號...");
                notifyManager.notify(R.id.start_service_notify, mBuilder.build());
            }
        } else if (udata.optString("name").equals(accname)) {
            // 帳號與目前登入相同
            Log.d("MVC", "startservice loginAccount skip login");
            // The user is already logged in with the right account, so the service ends without
            // sending another request.
            stopSelf();
        } else {
            // 登入帳號與切換帳號同動作
            op.executeAction(new UserRequest(account.optString("account"), account.optString("pass")));
            if (Singleton.debug) {
                mBuilder.setContentText("切換帳號...");
                notifyManager.notify(R.id.start_service_notify, mBuilder.build());
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the service after its process was
        // killed. In that case the service stops instead of running setup again.
        if (intent != null) {
            Log.d("MVC", "startservice onStartCommand: " + intent.toString());
            initSingleton();
        } else {
            Log.d("MVC", "startservice onStartCommand: null");
            stopSelf();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d("MVC", "startservice onDestroy");
        // Removal mirrors the five registrations in initSingleton.
        if (hasListener) {
            Singleton.removeListener(this, servListener);
            Singleton.removeListener(this, userListener);
            Singleton.removeListener(this, msgListener);
            Singleton.removeListener(this, accountsListener);
            Singleton.removeListener(this, questionnaireListener);
        }
        // notifyManager is still null when debug is off. It is fetched here so the cancel call
        // runs in every case.
        if (notifyManager == null) {
            notifyManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notifyManager.cancel(R.id.start_service_notify);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }
}
