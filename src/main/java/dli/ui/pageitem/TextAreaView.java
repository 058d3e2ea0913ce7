package dli.ui.pageitem;

import android.webkit.WebView;

import dli.core.app.Compatibility;
import dli.vo.page.item.IPageItemData;
import dli.vo.page.item.TextArea;

public class TextAreaView extends PageItem {
	private WebView richText;
	private TextArea textArea;
	/**
	 * The HTML wrapper is static, so every instance shares it.
	 */
	private static String head, footer;
	
	public TextAreaView(IPageItemData item) {
		super(PageItemViewFactory.getContext(), item);		
		textArea = (TextArea) item;
		
		richText = new WebView(getContext());
		// The first instance builds the wrapper, and later ones reuse it.
		if (head == null) {
			head = "<html><head><meta name=\"viewport\" content=\"width=device-width, target-densitydpi=device-dpi\" />";
			head += "</head><body>";
			head += "<style>html, body, p, span{margin: 0; padding: 0; line-height: 1.2em;}</style>";
			footer = "</body></html>";
		}
		Compatibility.setWebViewTransparent(richText);
		richText.loadDataWithBaseURL("file://", head + textArea.getContent() + footer, "text/html", "utf-8", null);
		addView(richText);
	}
}
