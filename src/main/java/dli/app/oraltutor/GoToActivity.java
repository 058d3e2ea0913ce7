package dli.app.oraltutor;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

/**
 * 卡片連結
 * Shows the page a card links to ("gotoUri") under the card's title; pd stays up until the page
 * has loaded.
 */
public class GoToActivity extends Activity {

	View pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.go_to);
		setTitle(getIntent().getStringExtra("title"));
		pd = findViewById(R.id.pd);
		WebView web = (WebView) findViewById(R.id.goToWeb);
		web.setWebViewClient(new GoToActivityWebViewClient(this));
		// The client is set before loading starts, so it sees this load.
		web.loadUrl(getIntent().getStringExtra("gotoUri"));
	}
}
