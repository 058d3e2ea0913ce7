/*
 * Turns MsgRequest actions into Drupal API calls and routes each reply into MsgWallData or
 * OfficialMsgData. execute acts only when the operation data exposes a message wall, and it stores
 * op and msgWall in fields that the anonymous listeners read when replies arrive. The two list
 * loaders keep page counters: a reset clears the stored list and starts at page 0, otherwise the
 * next page is requested, ten items per page. List replies always complete the action; detail,
 * book, sign and parent share calls only report to the wall and never call actionComolete.
 */
package dli.actor.msg;

import android.content.Context;
import android.os.Environment;

import dli.actor.Actor;
import dli.actor.api.drupal.ApiPagerListener;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.actor.book.BookLoaderRequest;
import dli.actor.net.DownloadListRequest;
import dli.actor.net.UrlDownloadRequest;
import dli.actor.trash.TrashClearRequest;
import dli.core.app.api.socket.IFileTransferListener;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.BookOpData;
import dli.model.DownloadList;
import dli.model.MsgWallData;
import dli.model.OfficialMsgData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;
import dli.model.operationdata.book.BookOperationData;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches MsgRequest actions for the message wall, official messages and parent share through
 * Drupal API calls. pageNo and msgID are instance state, so overlapping requests share them; a
 * sign reply marks its own request's message.
 */
public class MsgActor extends Actor
{
    private IOperationData op;
    private MsgWallData msgWall;
    private OfficialMsgData officialMsg;
    private Context context;
    /**
     * Wall list page; it is reloaded from msgWall on each non-reset load, so the page stored on
     * the wall is where paging continues.
     */
    private int pageNo;
    /**
     * Official list page; it grows by one per non-reset request and is overwritten by the page
     * number of each successful reply.
     */
    private int officialPageNo;
    /**
     * Last id sent by either sign call; the replies look the message up through their own request.
     */
    private int msgID;
    /**
     * Book folder on external storage, built on the first book load and reused afterward.
     */
    private File dir;

    public MsgActor(Context context) {
        this.context = context;
    }

    @Override
    public boolean execute(IActionRequest request, IOperationData op)
    {
        boolean rst = false;
        this.op = op;
        // Any other kind of operation data is ignored and false is returned.
        if (this.op instanceof MsgWallData.IMsgWallOperationData)
        {
            // msgWall is refreshed on every call, so listeners from earlier requests write to the
            // wall of the latest execute.
            msgWall = ((MsgWallData.IMsgWallOperationData)this.op).getMsgWallData();
            switch (request.getActionType())
            {
            case MsgRequest.ACTION_MESSAGE_LOAD_LIST:
                rst = loadMsgList((MsgRequest)request);
                // Only this case passes its result back; every other action leaves execute
                // returning false even when a call was sent.
                break;
            case MsgRequest.ACTION_MESSAGE_LOAD_DETAIL:
                loadMsgDetail((MsgRequest)request);
                break;
            case MsgRequest.ACTION_MESSAGE_LOAD_BOOK:
                loadMsgBook((MsgRequest)request);
                break;
            case MsgRequest.ACTION_MESSAGE_SIGN:
                signHomeWork((MsgRequest)request);
                break;
            case MsgRequest.ACTION_OFFICIAL_MESSAGE_LOAD_LIST:
                // The official listener reads the officialMsg field when its reply comes, so it
                // uses the value set by the latest official load.
                officialMsg = OfficialMsgData.getData(this.op);
                loadOfficialMsg((MsgRequest)request);
                break;
            case MsgRequest.ACTION_MESSAGE_PARENT_SHARE_ADD:
                parentShareAdd((MsgRequest)request);
                break;
            case MsgRequest.ACTION_MESSAGE_PARENT_SHARE_LOAD_CONTENT:
                parentShareLoadContent((MsgRequest)request);
                break;
            case MsgRequest.ACTION_MESSAGE_SIGN_MESSAGE:
                signMessage((MsgRequest)request);
                break;
            }
        }
        return rst;
    }

    @Override
    public boolean canDo(IActionRequest request)
    {
        return request instanceof MsgRequest;
    }


    private boolean loadMsgList(MsgRequest request)
    {
        ApiPagerListener listener = new ApiPagerListener(request) {
            @Override
            public void onTimeout()
            {
                msgWall.msgListError(context.getString(R.string.timeout_refresh));

                // getRequest gives back the MsgRequest this listener was built with, so completion
                // targets that request even if another load has started since.
                actionComolete(getRequest());
            }

            @Override
            public void onResult(DrupalApiResult rst)
            {
                if (rst.isSuccess())
                {
                    try
                    {
                        JSONArray data = rst.getJsonArray();
                        if (data != null)
                        {
                            // The reply's page replaces the requested one and is saved on the
                            // wall; for example, a reply for page 2 stores 2, and the next
                            // non-reset load asks for page 3.
                            pageNo = rst.getPageNo();
                            msgWall.setPageNo(pageNo);
                            msgWall.msgListPager(data, pageNo + 1, rst.getPageMax());
                            actionComolete(getRequest());
                        }
                        else
                        {
                            msgWall.msgListError("null list");
                            actionComolete(getRequest());
                        }
                    }
                    catch (JSONException e)
                    {
                        msgWall.msgListError(e.getMessage());
                        actionComolete(getRequest());
                    }
                }
                else
                {
                    // A failed reply without data counts as a list error; one that carries data
                    // goes to netError instead.
                    if (rst.getData() == null)
                    {
                        msgWall.msgListError(rst.getMessages());
                    }
                    else if (rst.getData() != null)
                    {
                        msgWall.netError(rst.getMessages());
                    }
                    actionComolete(getRequest());
                }
            }
        };

        if (request.isReset())
        {
            // A reset also queues a trash clear for the same "oral/mepub" folder that loadMsgBook
            // downloads books into.
            op.executeAction(new TrashClearRequest(1, "oral/mepub"));
            msgWall.setMsgList(null);
            pageNo = 0;
        }
        else
        {
            // For example, a wall page of 4 makes this load request page 5.
            pageNo = msgWall.getPageNo();
            pageNo++;
        }

        return pagerMsgList(listener, pageNo);
    }

    /**
     * Builds the "card/feed" filter from whichever request fields are set and sends it with the
     * given page. Returns false only when the listener holds no request, after completing it.
     */
    private boolean pagerMsgList(ApiPagerListener listener, int pageNo)
    {
        MsgRequest request = (MsgRequest)listener.getRequest();
        boolean rst = true;
        if (request == null)
        {
            actionComolete(listener.getRequest());
            rst = false;
        }
        else
        {
            JSONObject args = new JSONObject();
            try
            {
                // Only true, non-zero and non-null values are added, so a field left unset stays
                // out of the filter.
                if (request.getNotify()) {
                    args.put("notify", request.getNotify());
                }
                if (request.getDate() != 0) {

                    args.put("date", request.getDate());

                }
                if (request.getType() != null ) {
                    // A first type entry of 1 to 4 sends the whole array as "situation"; any
                    // other first value sends it as "type". An empty array throws JSONException
                    // here.
                    if (request.getType().getInt(0) == 1 || request.getType().getInt(0) == 2 || request.getType().getInt(0) == 3 || request.getType().getInt(0) == 4) {
                        args.put("situation", request.getType());
                    } else {
                        args.put("type", request.getType());
                    }
                }
                if (request.getGroupID() != 0) {
                    args.put("gid", request.getGroupID());
                }
                if (request.getReplyState() != null ) {
                    args.put("reply_state", request.getReplyState());
                }
                // A homework state maps to reply_state and signed: "1" gives "0", "2" gives "3",
                // "3" gives "4" with signed 0, and "4" gives "4" with signed 1. For these four
                // values it replaces any reply_state set just above; other values add nothing
                // here.
                if (request.getHomeworkState() != null) {
                    if ("1".equals(request.getHomeworkState())) {
                        args.put("reply_state", "0");
                    } else if ("2".equals(request.getHomeworkState())) {
                        args.put("reply_state", "3");
                    } else if ("3".equals(request.getHomeworkState())) {
                        args.put("reply_state", "4");
                        args.put("signed", 0);
                    } else if ("4".equals(request.getHomeworkState())) {
                        args.put("reply_state", "4");
                        args.put("signed", 1);
                    }

                }
                // The homework state is also sent as it is, except "4", which goes out as "3" with
                // signed 1; "3" and "4" set signed again to the same value as above.
                if (request.getHomeworkState() != null)
                {
                    args.put("homeworkState", request.getHomeworkState());
                    if ("3".equals(request.getHomeworkState())) {
                        args.put("signed", 0);
                    } else if ("4".equals(request.getHomeworkState())) {
                        args.put("homeworkState", "3");
                        args.put("signed", 1);
                    }
                }
            }
            catch (JSONException e)
            {
                // After a JSON error the call is still sent with whatever arguments were added
                // before it.
                msgWall.msgListError(e.getMessage());
            }
            DrupalApiRequest apiRequest = new DrupalApiRequest("card/feed", args);
            // Ten items per page, starting from the given page number.
            apiRequest.setPager(10, pageNo);
            apiRequest.setApiListener(listener);
            op.executeAction(apiRequest);
            rst = true;
        }
        return  rst;
    }

    private void loadMsgDetail(MsgRequest request)
    {
        // Ids of zero or below are rejected without a server call.
        if (request.getID() > 0)
        {
            try
            {
                JSONObject arg = new JSONObject()
                        .put("id", request.getID());
                DrupalApiRequest r = new DrupalApiRequest("message/content/get", arg);
                r.setApiListener(new DrupalApiRequest.ApiListener()
                {

                    @Override
                    public void onTimeout()
                    {
                        msgWall.msgError(context.getString(R.string.timeout_try_again));
                    }

                    @Override
                    public void onResult(DrupalApiResult rst)
                    {
                        // A successful reply replaces the wall entry through setMsgData.
                        if (rst.isSuccess())
                        {
                            try
                            {
                                JSONObject msg = rst.getJsonObject();
                                if (msg != null)
                                {
                                    // A successful reply without an object makes
                                    // getJsonObject throw, and that is reported as an error.
                                    msgWall.setMsgData(msg);
                                }
                            }
                            catch (JSONException e)
                            {
                                msgWall.msgError(e.getMessage());
                            }
                        }
                        else
                        {
                            msgWall.msgError(rst.getMessages());
                        }
                    }
                });
                op.executeAction(r);
            }
            catch (JSONException e)
            {
                msgWall.msgError(e.getMessage());
            }
        }
        else
        {
            msgWall.msgError("out of message index");
        }
    }

    /**
     * Finds the book named by the message's homework book_id; a file already in the folder is
     * loaded at once, otherwise it is first fetched from homework bookUrl into that file.
     */
    private void loadMsgBook(MsgRequest request)
    {
        JSONObject msg = msgWall.getMsgDataById(request.getID());
        if (msg != null)
        {
            JSONObject homework = msg.optJSONObject("homework");
            if (homework != null)
            {
                String bookID = homework.optString("book_id");
                if (dir == null)
                {
                    dir = new File(Environment.getExternalStorageDirectory(), "oral/mepub");
                }

                // exists is checked first, so mkdirs runs only when the folder is missing; a
                // folder that can't be created stops the load.
                if (dir.exists() || dir.mkdirs())
                {
                    File book = new File(dir, bookID);
                    // A book_id such as "../x" resolves outside the folder and is refused before
                    // any file is read or written.
                    if (!isInsideDir(dir, book))
                    {
                        msgWall.msgError("invalid book path");
                    }
                    else if (book.exists())
                    {
                        // Two kinds of book operation data are handled: BookOpData gets the path
                        // on itself and in the loader request, while BookOperationData gets it
                        // only on itself and the loader request carries null.
                        if (BookOpData.hasData(op))
                        {
                            BookOpData.getData(op).setBookPath(book.getPath());
                            op.executeAction(new BookLoaderRequest(BookLoaderRequest.ACTION_LOAD_BOOK, book.getPath()));
                        }
                        else if (op instanceof BookOperationData)
                        {
                            BookOperationData bod = (BookOperationData)op;
                            bod.setBookPath(book.getPath());
                            op.executeAction(new BookLoaderRequest(BookLoaderRequest.ACTION_LOAD_BOOK, null));
                        }
                        else
                        {
                            msgWall.msgError("book data op not found");
                        }
                    }
                    else
                    {
                        try
                        {
                            // A malformed bookUrl is reported as an error and nothing is
                            // downloaded.
                            URL url = new URL(homework.optString("bookUrl"));
                            if (DownloadList.hasData(op))
                            {
                                DownloadList dl = DownloadList.getData(op);
                                // With a download list the transfer runs as a tracked task with a
                                // finish listener; otherwise a plain UrlDownloadRequest is sent
                                // and no listener is attached here.
                                int task = dl.newTask(context, url, book);
                                // The finished download is loaded by the same request; a failed one
                                // leaves no partial file behind to be loaded later.
                                final int id = request.getID();
                                dl.getTask(task).addFileListener(new IFileTransferListener() {
                                    @Override
                                    public void onStart(long fileTotal) { }

                                    @Override
                                    public void onProgress(long transed) { }

                                    @Override
                                    public void onFinish(boolean result, String message) {
                                        if (result) {
                                            // The new LOAD_BOOK request runs this method again,
                                            // which now finds the file and takes the load branch.
                                            op.executeAction(new MsgRequest(MsgRequest.ACTION_MESSAGE_LOAD_BOOK, id));
                                        } else {
                                            book.delete();
                                            msgWall.msgError(message);
                                        }
                                    }
                                });
                                // The listener is attached before the request for the task is
                                // sent, so it is in place before that request is handled.
                                op.executeAction(new DownloadListRequest(task));
                            }
                            else
                            {
                                op.executeAction(new UrlDownloadRequest(url, book));
                            }
                        }
                        catch (MalformedURLException e)
                        {
                            msgWall.msgError(e.getLocalizedMessage());
                        }
                    }
                }
                else
                {
                    msgWall.msgError("can't create book download folder");
                }
            }
            else
            {
                msgWall.msgError("homework not found");
            }
        }
        else
        {
            msgWall.msgError("message not found");
        }
    }

    /**
     * Compares canonical paths, so ".." parts and symbolic links are resolved first. The trailing
     * separator keeps the folder itself and siblings out: with base /sd/oral/mepub, the file
     * /sd/oral/mepub2/b fails the prefix "/sd/oral/mepub/" and gives false. Any IOException also
     * gives false.
     */
    private static boolean isInsideDir(File base, File file)
    {
        try
        {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.startsWith(basePath + File.separator);
        }
        catch (IOException e)
        {
            return false;
        }
    }

    private void signHomeWork(MsgRequest request)
    {
        if (request.getID() > 0)
        {
            // The reply marks this request's message, even when a later sign request comes in
            // between.
            msgID = request.getID();
            try
            {
                JSONObject arg = new JSONObject()
                        .put("messageId", msgID);
                // This endpoint takes the id as "messageId", while signMessage's endpoint takes it
                // as "mid".
                DrupalApiRequest r = new DrupalApiRequest("homework/rec/sign", arg);
                r.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onTimeout() {
                        msgWall.msgError(context.getString(R.string.timeout_try_again));
                    }

                    @Override
                    public void onResult(DrupalApiResult rst) {
                        // On success the cached message's "data" object gets signed 1 and is
                        // stored back; a message no longer on the wall is skipped.
                        if (rst.isSuccess()) {
                            try {
                                JSONObject msg = msgWall.getMsgDataById(request.getID());
                                if (msg != null) {
                                    msg.optJSONObject("data").put("signed", 1);
                                    msgWall.setMsgData(msg);
                                }
                            } catch (JSONException e) {
                                msgWall.msgError(e.getMessage());
                            }
                        } else {
                            msgWall.msgError(rst.getMessages());
                        }
                    }
                });
                op.executeAction(r);
            }
            catch (JSONException e)
            {
                msgWall.msgError(e.getMessage());
            }
        }
        else
        {
            msgWall.msgError("out of message index");
        }
    }

    private boolean loadOfficialMsg(MsgRequest request)
    {
        ApiPagerListener listener = new ApiPagerListener(request) {
            @Override
            public void onTimeout()
            {
                // Mirrors the wall list listener but writes to officialMsg and sends every
                // failure, with or without data, to officialMsgError.
                officialMsg.officialMsgError(context.getString(R.string.timeout_refresh));

                actionComolete(getRequest());
            }

            @Override
            public void onResult(DrupalApiResult rst)
            {
                if (rst.isSuccess())
                {
                    try
                    {
                        JSONArray data = rst.getJsonArray();
                        if (data != null)
                        {
                            // The reply's page is written back here; for example, a reply for page
                            // 1 makes the next non-reset load ask for page 2.
                            officialPageNo = rst.getPageNo();
                            officialMsg.msgListPager(data, officialPageNo + 1, rst.getPageMax());
                            actionComolete(getRequest());
                        }
                        else
                        {
                            officialMsg.officialMsgError("null list");
                            actionComolete(getRequest());
                        }
                    }
                    catch (JSONException e)
                    {
                        officialMsg.officialMsgError(e.getMessage());
                        actionComolete(getRequest());
                    }
                }
                else
                {
                    officialMsg.officialMsgError(rst.getMessages());
                    actionComolete(getRequest());
                }
            }
        };

        // Unlike the wall list, paging continues from this actor's own officialPageNo field.
        if (request.isReset())
        {

            // Unlike the wall reset, no trash clear is queued.
            officialMsg.setList(null);
            officialPageNo = 0;
        }
        else
        {
            officialPageNo++;
        }

        return pagerOfficialMsg(listener, officialPageNo);
    }

    private boolean pagerOfficialMsg(ApiPagerListener listener, int pageNo)
    {
        MsgRequest request = (MsgRequest)listener.getRequest();
        boolean rst = true;
        if (request == null)
        {
            actionComolete(listener.getRequest());
            rst = false;
        }
        else
        {
            DrupalApiRequest apiRequest = null;
            try {
                // Filters by group id with broadcast set to 1, paged ten at a time like the wall
                // list.
                apiRequest = new DrupalApiRequest("msg_card/card_list/get_card_list/search", new JSONObject().put("gid", request.getGroupID()).put("broadcast", 1));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            apiRequest.setPager(10, pageNo);
            apiRequest.setApiListener(listener);
            op.executeAction(apiRequest);
        }
        return  rst;
    }

    /**
     * Posts the group id, the text and parent_share_id to "parent_share/add"; success only
     * notifies the wall through msgParentShareAdd and uses nothing from the reply.
     */
    private void parentShareAdd(MsgRequest request)
    {
        try {
            DrupalApiRequest r = new DrupalApiRequest("parent_share/add", new JSONObject().put("gid", request.getGroupID()).put("content", request.getContent()).put("parent_share_id", request.getParentShareId()));
            r.setApiListener(new DrupalApiRequest.ApiListener() {
                @Override
                public void onResult(DrupalApiResult drupalApiResult) {
                    if (drupalApiResult.isSuccess()) {
                        msgWall.msgParentShareAdd();
                    } else {
                        msgWall.msgError(drupalApiResult.getMessages());
                    }
                }

                @Override
                public void onTimeout() {
                    msgWall.msgError(context.getString(R.string.timeout_try_again));
                }
            });

            op.executeAction(r);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void parentShareLoadContent(MsgRequest request) {
        try {
            DrupalApiRequest r = new DrupalApiRequest("parent_share/load_content", new JSONObject().put("gid", request.getGroupID()));
            r.setApiListener(new DrupalApiRequest.ApiListener() {
                @Override
                public void onResult(DrupalApiResult drupalApiResult) {
                    if (drupalApiResult.isSuccess()) {
                        try {
                            JSONObject resp = drupalApiResult.getJsonObject();
                            // The four fields are read with opt getters, so missing keys give
                            // those getters' defaults instead of an exception.
                            msgWall.msgParentShareLoadContent(resp.optString("task"), resp.optBoolean("isFull"), resp.optString("total"), resp.optInt("status"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        msgWall.msgError(drupalApiResult.getMessages());
                    }
                }

                @Override
                public void onTimeout() {
                    msgWall.msgError(context.getString(R.string.timeout_try_again));
                }
            });

            op.executeAction(r);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Confirms a card through "msg_card/card/confirm"; on success the cached message's data gets
     * signed 1 and modify 0 before it is stored back.
     */
    private void signMessage(MsgRequest request)
    {
        if (request.getID() > 0)
        {
            // As with signHomeWork, the reply updates this request's message.
            msgID = request.getID();
            try
            {
                JSONObject arg = new JSONObject()
                        .put("mid", msgID);
                DrupalApiRequest r = new DrupalApiRequest("msg_card/card/confirm", arg);
                r.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onTimeout() {
                        msgWall.msgError(context.getString(R.string.timeout_try_again));
                    }

                    @Override
                    public void onResult(DrupalApiResult rst) {
                        if (rst.isSuccess()) {
                            try {
                                JSONObject msg = msgWall.getMsgDataById(request.getID());
                                if (msg != null) {
                                    msg.optJSONObject("data").put("signed", 1);
                                    msg.optJSONObject("data").put("modify", 0);
                                    msgWall.setMsgData(msg);
                                }
                            } catch (JSONException e) {
                                msgWall.msgError(e.getMessage());
                            }
                        } else {
                            msgWall.msgError(rst.getMessages());
                        }
                    }
                });
                op.executeAction(r);
            }
            catch (JSONException e)
            {
                msgWall.msgError(e.getMessage());
            }
        }
        else
        {
            msgWall.msgError("out of message index");
        }
    }
}
