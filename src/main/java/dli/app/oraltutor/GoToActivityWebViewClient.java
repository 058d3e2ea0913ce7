/*
 * WebView client that hides the activity's progress view pd each time a page finishes loading.
 */
package dli.app.oraltutor;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class GoToActivityWebViewClient extends WebViewClient {

	final GoToActivity activity;

	GoToActivityWebViewClient(GoToActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		activity.pd.setVisibility(View.GONE);

	}

}
