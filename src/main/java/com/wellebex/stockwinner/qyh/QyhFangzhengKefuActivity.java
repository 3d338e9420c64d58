/*
 * Shows a bundled HTML page from the app's assets in a WebView. The page comes from the
 * REQUESTED_PAGE_KEY intent extra, or from DEFAULT_PAGE when that extra is absent or empty. Saved
 * state takes precedence over both so the visited history survives recreation. The hardware back
 * key and the back button move through the page history, HelpClient updates the title and back
 * button after each load, and the done button closes the activity.
 */
package com.wellebex.stockwinner.qyh;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.HelpActivity;
import com.wellebex.stockwinner.R;

/**
 * Displays web pages.
 */
public class QyhFangzhengKefuActivity extends AbstractActivity {

	/**
	 * Requested page names are resolved relative to this asset folder.
	 */
	private static final String BASE_URL = "file:///android_asset/html/";
	public static final String DEFAULT_PAGE = "fangzhengkefu.html";
	public static final String REQUESTED_PAGE_KEY = "requested_page_key";
	private static final String TAG = HelpActivity.class.getName();

	private WebView webView;
	private Button backButton;

	/** Called when the activity is first created. */
	@Override
	public void onWellebexCreate(Bundle icicle) {
		setContentView(R.layout.help);
		webView = (WebView) findViewById(R.id.help_contents);
		webView.setWebViewClient(new HelpClient());
		webView.getZoomControls();
		webView.getSettings().setBuiltInZoomControls(true);

		Intent intent = getIntent();
		if (icicle != null) {
			webView.restoreState(icicle);
		} else if (intent != null) {
			String page = intent.getStringExtra(REQUESTED_PAGE_KEY);
			if (page != null && page.length() > 0) {
				webView.loadUrl(BASE_URL + page);
			} else {
				webView.loadUrl(BASE_URL + DEFAULT_PAGE);
			}
		} else {
			webView.loadUrl(BASE_URL + DEFAULT_PAGE);
		}

		backButton = (Button) findViewById(R.id.back_button);
		backButton.setOnClickListener(backListener);
		Button doneButton = (Button) findViewById(R.id.done_button);
		doneButton.setOnClickListener(doneListener);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onSaveInstanceState(Bundle state) {
		// Saves the WebView history so onWellebexCreate can restore it.
		webView.saveState(state);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean back = false;
		// Back first steps through the WebView history and leaves the activity only when there is
		// no earlier page.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			back = true;
		} else {
			back = super.onKeyDown(keyCode, event);
		}
		return back;
	}

	private final View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View view) {
			webView.goBack();
		}
	};

	private final View.OnClickListener doneListener = new View.OnClickListener() {
		public void onClick(View view) {
			finish();
		}
	};

	/**
	 * Web client for in-app navigation
	 */
	private final class HelpClient extends WebViewClient {
		@Override
		public void onPageFinished(WebView view, String url) {
			setTitle(view.getTitle());
			// After each load the back button is enabled only if there is an earlier page to
			// return to.
			backButton.setEnabled(view.canGoBack());
		}
	}

	@Override
	public CharSequence getCustomeTitle() {
		return "示例客服";
	}
}
