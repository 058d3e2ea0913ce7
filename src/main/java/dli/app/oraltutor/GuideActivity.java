/*
 * Shows the guide layout and gives its back view a GuideBackListener built with this activity.
 */
package dli.app.oraltutor;

import android.app.Activity;
import android.os.Bundle;

/**
 * 使用說明, closed by its back control.
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		findViewById(R.id.back).setOnClickListener(new GuideBackListener(this));
	}
}
