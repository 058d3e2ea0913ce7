/*
 * Shows a Flash movie page item as a screenshot with a centred play button, and plays the movie on
 * demand in a WebView. The three children are added bottom to top as WebView, screenshot and play
 * icon, so the hidden WebView lies beneath the other two. Tapping play loads an HTML page that
 * embeds the movie's source path, shows the WebView and hides the screenshot and button. stop()
 * blanks the WebView and brings back the still picture and the button.
 */
package dli.ui.pageitem;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import dli.mepub.controller.R;
import dli.vo.page.item.FlashMovie;
import dli.vo.page.item.IPageItemData;

import java.io.File;

@SuppressLint({ "SetJavaScriptEnabled", "ViewConstructor" })
public class FlashMovieView extends RelativeLayout {
	
	ImageView play;
	private ImageView screentShot;
	
	private WebView content = null;
	private FlashMovie movie;

	public FlashMovieView(IPageItemData pageItem) {
		super(PageItemViewFactory.getContext());
		movie = (FlashMovie) pageItem;
		
		// The order of these calls sets the stacking order, since later children draw above
		// earlier ones.
		initContent();
		initScreentShot();
		initPlay();
	}
	// =============
	// WebView施作,ScreentShot 截圖與Play 播放鍵施作 
	// =============
	public void stop() {
		if(content != null) {
			// Loading an empty page replaces the page holding the embedded movie.
			content.loadData("", "text/html", "utf-8");
			play.setVisibility(View.VISIBLE);
			content.setVisibility(View.INVISIBLE);
			screentShot.setVisibility(View.VISIBLE);
		}

	}
	private void initScreentShot() {
		screentShot = new ImageView(getContext());		
		File imgFile = new File(PageItemViewFactory.mediaDir() + movie.getScreenShotPath());
		// If the screenshot file is missing, the ImageView stays empty but is still added at full
		// size.
		if (imgFile.exists()) {
			Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
			screentShot.setImageBitmap(myBitmap);
		}
		addView(screentShot, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	protected void initContent() {
		
		content = new WebView(getContext());
		content.setVerticalScrollBarEnabled(false);
		content.setHorizontalScrollBarEnabled(false);
		
		content.getSettings().setAllowFileAccess(true);
		content.getSettings().setUseWideViewPort(true);
		content.getSettings().setLoadWithOverviewMode(true);
		content.getSettings().setJavaScriptEnabled(true);
		content.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// Plugins are switched on so the embed element can be handed to a plugin.
		content.getSettings().setPluginState(WebSettings.PluginState.ON);
		content.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		content.setBackgroundColor(Color.TRANSPARENT);
		content.setWebChromeClient(new WebChromeClient());
		
		content.setWebViewClient(new WebViewClient());
		content.setScrollbarFadingEnabled(false);
		content.setVisibility(View.INVISIBLE);
		
		addView(content, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}
	
	private void initPlay() {
		play = new ImageView(getContext());
		play.setImageResource(R.drawable.play_movie);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
		
		addView(play, params);
		play.setOnClickListener(playHandler);
	}
	public OnClickListener playHandler = new OnClickListener()
	{

		public void onClick(View v) {
			v.setVisibility(View.GONE);
			// The base URL is the media directory, so the relative source path in the embed tag
			// resolves against it.
			content.loadDataWithBaseURL(	"file:///" + PageItemViewFactory.mediaDir(), 
											swfHtml(), 
											"text/html",
											"utf-8",
											null);
			content.setVisibility(View.VISIBLE);
			screentShot.setVisibility(View.GONE);
		}
		
	};
	
	// Builds a page whose single embed fills the body. The source path is HTML-escaped so that
	// quotes or ampersands in it cannot break the src attribute.
	private String swfHtml() {
		String html = "<html>" +
				"<body align=\"center\" style=\" margin: 0px auto;\"><embed src=\"" +
				TextUtils.htmlEncode(String.valueOf(movie.getSourcePath())) +
				"\" align=\"center\" allowfullscreen=\"true\" quality=\"High\" " +
				"style =\"margin: 0px auto; width:100%; height:100%; \" SCALE=\"exactfit\" quality=\"High\" " +
				"pluginspage=\"http://www.macromedia.com/go/getflashplayer\" " +
				"type=\"application/x-shockwave-flash\" " +
				"wmode=\"transparent\">" +
				"</body>" +
				"</html>";
		return html;
	}
}
