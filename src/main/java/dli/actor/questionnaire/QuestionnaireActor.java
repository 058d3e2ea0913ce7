/*
 * Turns questionnaire requests into server calls. execute takes the questionnaire data from the
 * operation data, then either loads a questionnaire or sends its answers as a JSON request that
 * the operation data runs. Each call carries a listener that writes the outcome into the
 * questionnaire data when it fires: content, an error, a network error or a short status word for
 * answers. execute overwrites the operation data and questionnaire data fields on each call, and
 * the listeners read those fields when they fire, not when they are created.
 */
package dli.actor.questionnaire;

import android.content.Context;

import dli.actor.Actor;
import dli.actor.api.drupal.DrupalApiRequest;
import dli.core.app.api.drupal.DrupalApiResult;
import dli.mepub.controller.R;
import dli.model.QuestionnaireData;
import dli.model.action.IActionRequest;
import dli.model.operationdata.IOperationData;

import org.json.JSONException;
import org.json.JSONObject;

public class QuestionnaireActor extends Actor {

    private IOperationData op;
    private QuestionnaireData questionnaireData;
    /**
     * Used only to look up the localized timeout text.
     */
    private Context context;

    public QuestionnaireActor(Context context) {
        super();
        this.context = context;
    }

    @Override
    public boolean execute(IActionRequest request, IOperationData op) {
        this.op = op;
        // If the operation data carries no questionnaire data, or the action type matches neither
        // constant, the result is false and no error is reported.
        if (this.op instanceof QuestionnaireData.IQuestionnaireOperationDate) {
            questionnaireData = ((QuestionnaireData.IQuestionnaireOperationDate) op).getQuestionnaireData();
            switch (request.getActionType()){
                case QuestionnaireRequest.ACTION_QUESTIONNAIRE_LOAD:
                    // The cast relies on canDo having admitted only QuestionnaireRequest
                    // instances.
                    return loadQuestionnaire((QuestionnaireRequest) request);
                case QuestionnaireRequest.ACTION_ANS_SEND:
                    return sendAns((QuestionnaireRequest) request);
            }
        }
        return false;
    }

    @Override
    public boolean canDo(IActionRequest request) {
        return (request instanceof QuestionnaireRequest);
    }

    /**
     * Returns false in every branch, because the outcome arrives later through the questionnaire
     * data rather than through the return value. An id of 0 or below is reported at once as an
     * index error, and no server call is made.
     */
    private boolean loadQuestionnaire(QuestionnaireRequest request){
        if (request.getQuestionnaireID() > 0) {
            try {
                // The body carries the id as qid and the request's status under status, e.g.
                // {"qid":5,"status":1}.
                DrupalApiRequest dataRequest = new DrupalApiRequest(
                        "questionnaire/load_content",
                        new JSONObject()
                                .put("qid", request.getQuestionnaireID())
                                .put("status",request.getQuestionnaireStatus())
                );
                dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                    @Override
                    public void onTimeout() {
                        questionnaireData.questionnaireError(context.getString(R.string.timeout_try_again));
                    }

                    @Override
                    public void onResult(DrupalApiResult apiResult) {
                        if (apiResult.isSuccess()) {
                            try {
                                // A success without a JSON object is dropped, and a parse failure
                                // is only printed, so in either case the data object hears
                                // nothing.
                                if (apiResult.getJsonObject() != null) {
                                    questionnaireData.setQuestionnaireDate(apiResult.getJsonObject());
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else if (apiResult.getData() == null) {
                            // Failed results split on whether data came back: none goes to
                            // questionnaireError, some goes to netError.
                            questionnaireData.questionnaireError(apiResult.getMessages());
                        } else if (apiResult.getData() != null) {
                            questionnaireData.netError(apiResult.getMessages());
                        }
                    }
                });
                // The listener has to be set before this call, since it is the only way the
                // outcome is reported.
                op.executeAction(dataRequest);
            } catch (JSONException e) {
                this.questionnaireData.questionnaireError(e.getMessage());
            }
        } else {
            questionnaireData.questionnaireError("out of questionnaire index");
        }
        return false;
    }

    /**
     * Reports most outcomes through sendAnsIsSuccess as a status word: Success, AlreadyDone for a
     * failure with no data, Error when the body cannot be built, and not qid for an id of 0 or
     * below. Only timeouts and failures that carry data go to the error methods instead.
     */
    private boolean sendAns(QuestionnaireRequest request){
      if(request.getQuestionnaireID() > 0){
          try{
              // The answers object is sent whole under questions, next to qid.
              DrupalApiRequest dataRequest = new DrupalApiRequest(
                      "questionnaire/fill",
                      new JSONObject()
                              .put("qid",request.getQuestionnaireID())
                              .put("questions", request.getQuestions())
              );
              dataRequest.setApiListener(new DrupalApiRequest.ApiListener() {
                  @Override
                  public void onTimeout() {
                      questionnaireData.questionnaireError(context.getString(R.string.timeout_try_again));
                  }

                  @Override
                  public void onResult(DrupalApiResult apiResult) {
                      if (apiResult.isSuccess()) {
                          questionnaireData.sendAnsIsSuccess("Success");
                      } else if (apiResult.getData() == null) {
                          questionnaireData.sendAnsIsSuccess("AlreadyDone");
                      }else{
                          questionnaireData.netError(apiResult.getMessages());
                      }
                  }
              });
              op.executeAction(dataRequest);
          }catch (JSONException e){
              this.questionnaireData.sendAnsIsSuccess("Error");

          }
      }else{
          questionnaireData.sendAnsIsSuccess("not qid");
      }
        return false;
    }
}
