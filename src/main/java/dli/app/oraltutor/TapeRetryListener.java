/*
 * Handles the retry button on TapeActivity. It hides the button and shows the loading view if the
 * layout has one. It then resends the tape request for the activity's msgID and uid, or only shows
 * a loading toast while op is still null.
 */
package dli.app.oraltutor;

import android.view.View;

import dli.actor.tape.TapeRequest;
import dli.app.view.notify.ImageToast;

class TapeRetryListener implements View.OnClickListener {
    final TapeActivity activity;
    TapeRetryListener(TapeActivity activity_){
        activity = activity_;

    }
    @Override
    public void onClick(View v) {
        activity.retry.setVisibility(View.GONE);
        // The loading view is optional in the layout, so it is looked up and checked for null
        // before being shown.
        if (activity.findViewById(R.id.loading) != null) {
            activity.findViewById(R.id.loading).setVisibility(View.VISIBLE);
        }
        if (activity.op == null) {
            ImageToast.makeNormal(activity.getApplicationContext(), R.string.loading);
        } else {
            activity.op.executeAction(new TapeRequest(activity.msgID, activity.uid, false));
        }
    }
}
