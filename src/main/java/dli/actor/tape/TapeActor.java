/*
 * Handles tape requests: loading a card's data, uploading a recorded reply and signing a message.
 * On each call execute takes TapeData and MsgWallData from the operation data and dispatches by
 * action type. Upload runs in two stages: the file goes up through an UploadRequest, its listener
 * passes the returned string to submitTape, and a card/reply call with SubmitListener finishes the
 * job. Every upload that starts ends either in failed or in a successful stopMsgUpload, and both
 * complete the request, while load and sign report only through the data objects.
 */
package dli.actor.tape;

import android.content.Context;
import android.util.Log;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.actor.net.UploadRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.MsgWallData;
import dli.model.TapeData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class TapeActor extends Actor {

    private IOperationData op;
    private TapeData tapeData;
    private MsgWallData msgWall;
    /**
     * Used only to look up the localized timeout message.
     */
    private Context context;
    /**
     * Copied from each load request and read when a load result arrives, so a later load can
     * change how an earlier result is stored.
     */
    private boolean isUpdata;

    public TapeActor(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean execute(IActionRequest request, IOperationData op) {
        this.op = op;
        // If the operation data has no TapeData, or the action type is unknown, the result is
        // false and no error is reported.
        if (this.op instanceof TapeData.ITapeOperationData) {
            tapeData = ((TapeData.ITapeOperationData) this.op).getTapeData();
            msgWall = MsgWallData.getData(this.op);
            switch (request.getActionType()) {
                case TapeRequest.ACTION_TAPE_LOAD:
                    return loadTape((TapeRequest) request);
                case TapeRequest.ACTION_TAPE_UPLOAD:
                    // Upload reports true once the file is queued; its result arrives later through
                    // listeners.
                    return uploadTape((TapeRequest) request);
                case TapeRequest.ACTION_TAPE_SIGN:
                    signTape((TapeRequest) request);
                    // Sign keeps nothing waiting: its server call is a request of its own.
                    return false;
            }
        }
        return false;
    }

    @Override
    public boolean canDo(IActionRequest request) {
        return (request instanceof TapeRequest);
    }

    /**
     * Always returns false, since the outcome arrives through tapeData. A tape id of 0 or below is
     * reported as an index error, and no server call is made.
     */
    private boolean loadTape(TapeRequest request) {
        if (request.getTapeID() > 0) {
            this.isUpdata = request.isUpdata();
            try {
                // The request's uid is sent as data_id and mode is fixed at 1, e.g.
                // {"mid":7,"data_id":3,"mode":1}.
                DrupalApiRequest dataRequest = new DrupalApiRequest(
                        "card/load",
                        new JSONObject()
                                .put("mid", request.getTapeID())
                                .put("data_id", request.getUid())
                                .put("mode", 1)
                );
                dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {

                    @Override
                    public void onTimeout() {
                        tapeData.TapeError(context.getString(R.string.timeout_try_again));
                    }

                    @Override
                    public void onResult(DrupalApiResult apiResult) {
                        if (apiResult.isSuccess()) {
                            try {
                                if (apiResult.getJsonObject() != null) {
                                    // With isUpdata set, the same card JSON also refreshes the
                                    // message wall before the tape data.
                                    if (isUpdata) {
                                        msgWall.setMsgData(apiResult.getJsonObject());
                                        tapeData.setTapeDate(apiResult.getJsonObject());
                                    } else {
                                        tapeData.setTapeDate(apiResult.getJsonObject());
                                    }
                                }
                            } catch (JSONException e) {
                                // A parse failure is reported with the result's raw string.
                                e.printStackTrace();
                                tapeData.TapeError(apiResult.getString());
                            }
                        } else if (apiResult.getData() == null) {
                            // A failure with no data is a tape error; one that still carries data
                            // goes to netError.
                            tapeData.TapeError(apiResult.getMessages());
                        } else if (apiResult.getData() != null) {
                            tapeData.netError(apiResult.getMessages());
                        }
                    }
                });
                op.executeAction(dataRequest);
            } catch (JSONException e) {
                this.tapeData.TapeError(e.getMessage());
            }
        } else {
            tapeData.TapeError("out of tape index");
        }
        return false;
    }

    /**
     * Returns false without reporting anything when the message id is not on the wall. Only the
     * first file is uploaded, so the request needs at least one.
     */
    private boolean uploadTape(TapeRequest request) {
        JSONObject msg = msgWall.getMsgDataById(request.getMsgID());
        if (msg != null) {
            File[] files = request.getFiles();
            UploadRequest uploadRequest = new UploadRequest(files[0]);
            uploadRequest.setUploadListener(new UploadRequestListener(request));
            op.executeAction(uploadRequest);
            // Marks the message as uploading; failed or SubmitListener later clears the mark.
            msgWall.startMsgUpload(request.getMsgID());
            return true;
        }
        return false;
    }

    /**
     * Sends the first uploaded reference as the reply to message mid. reply_uid is added only for
     * a nonzero uid, e.g. uid 0 gives {"mid":4,"reply":uri}. An empty list fails the request with
     * a message.
     */
    private void submitTape(TapeRequest request, String... uris) {
        if (uris.length > 0) {
            try {
                JSONObject args = new JSONObject();
                args.put("mid", request.getMsgID());
                args.put("reply", uris[0]);
                if (request.getUid() != 0) {
                    args.put("reply_uid", request.getUid());
                }
                DrupalApiRequest dataRequest = new DrupalApiRequest("card/reply", args);
                dataRequest.setApiListener(new SubmitListener(request));
                op.executeAction(dataRequest);
            } catch (JSONException e) {
                failed(request);
                msgWall.msgError(e.getMessage());
            }
        } else {
            failed(request);
            msgWall.msgError("submit homework without file");
        }
    }

    /** A failed upload or reply ends the upload mark and completes the request. */
    private void failed(TapeRequest request) {
        msgWall.stopMsgUpload(request.getMsgID(), false);
        actionComolete(request);
    }

    private class SubmitListener implements DrupalApiRequest.ApiListener {

        private TapeRequest request;

        public SubmitListener(TapeRequest request) {
            this.request = request;
        }

        @Override
        public void onResult(DrupalApiResult apiResult) {
            Log.d("trace", "homework submit: " + apiResult.isSuccess());
            // Success clears the upload mark as successful and completes the request. Every other
            // outcome, including a timeout, goes through failed, so the mark is cleared in each
            // case.
            if (apiResult.isSuccess()) {
                msgWall.stopMsgUpload(this.request.getMsgID(), true);
                actionComolete(this.request);
            } else if (apiResult.getData() == null) {
                failed(this.request);
                msgWall.msgError(apiResult.getMessages());
            } else if (apiResult.getData() != null) {
                failed(this.request);
                msgWall.netError(apiResult.getMessages());
            }
        }

        @Override
        public void onTimeout() {
            failed(this.request);
            msgWall.msgError(context.getString(R.string.timeout_try_again));
        }
    }

    /**
     * Relays upload progress to the message wall and, on success, starts the reply stage with the
     * string the upload returned.
     */
    private class UploadRequestListener implements UploadRequest.UploadListener {
        private TapeRequest request;

        public UploadRequestListener(TapeRequest request) {
            this.request = request;
        }

        @Override
        public void onTimeout() {
            failed(this.request);
            msgWall.msgError(context.getString(R.string.timeout_try_again));
        }

        @Override
        public void onResult(DrupalApiResult apiResult) {
            if (apiResult.isSuccess()) {
                // The returned string becomes the reply value submitted to card/reply.
                submitTape(this.request, apiResult.getString());
            } else if (apiResult.getData() == null) {
                failed(this.request);
                msgWall.msgError(apiResult.getMessages());
            } else if (apiResult.getData() != null) {
                failed(this.request);
                msgWall.netError(apiResult.getMessages());
            }
        }

        @Override
        public void onProgress(int now, int limit) {
            // Progress passes through unchanged, e.g. 512 of 2048 when a quarter is done.
            msgWall.setMsgFileProgress(this.request.getMsgID(), now, limit);
        }

    }

    /**
     * A message id of 0 or below is reported as an index error and no call is made. This path
     * never completes the request.
     */
    private void signTape(TapeRequest request) {
        if (request.getMsgID() > 0) {
            // The result listener marks this request's message, even when a sign started later
            // is handled first.
            try {
                DrupalApiRequest dataRequest = new DrupalApiRequest(
                        "card/sign",
                        new JSONObject()
                                .put("mid", request.getMsgID())
                );
                dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {

                    @Override
                    public void onTimeout() {
                        msgWall.msgError(context.getString(R.string.timeout_try_again));
                    }

                    @Override
                    public void onResult(DrupalApiResult apiResult) {
                        if (apiResult.isSuccess()) {
                            try {
                                JSONObject msg = msgWall.getMsgDataById(request.getMsgID());
                                if (msg != null) {
                                    // Marks the local copy of the message as signed by setting
                                    // data.signed to 1, then stores it back so the wall holds the
                                    // change.
                                    msg.optJSONObject("data").put("signed", 1);
                                    msgWall.setMsgData(msg);
                                } else {
                                    msgWall.msgError("null message");
                                }
                            } catch (JSONException e) {
                                msgWall.msgError(e.getMessage());
                            }
                        } else if (apiResult.getData() == null) {
                            msgWall.msgError(apiResult.getMessages());
                        } else if (apiResult.getData() != null) {
                            msgWall.netError(apiResult.getMessages());
                        }
                    }
                });
                op.executeAction(dataRequest);
            } catch (JSONException e) {
                msgWall.msgError(e.getMessage());
            }
        } else {
            msgWall.msgError("out of message index");
        }
    }

}
