/*
 * Shows a web page in a WebView, using the URL and title from intent extras or the defaults below.
 * Links open inside the same WebView, and the home button steps back through the page history
 * before it closes the activity.
 */
package com.wellebex.stockwinner;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;

import com.wellebex.stockwinner.util.MenuItem;

import java.util.List;

public class HtmlActivity extends AbstractActivity {
	private WebView webView;
	
	private String defaultUrl = "http://wap.community.example/index.ftl";
	private String defaultTitle = "示例社区";

	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
		setContentView(R.layout.html_activity);

		webView = (WebView) findViewById(R.id.help_contents);
		webView.setWebViewClient(new HelpClient());

		// 显示放大缩小按钮，默认不显示
		webView.getZoomControls();
		webView.getSettings().setBuiltInZoomControls(true);

		// A missing "key_url" extra falls back to defaultUrl, and a missing title extra keeps
		// defaultTitle.
		String v = getIntent().getStringExtra("key_url");
	
		String t = getIntent().getStringExtra("activity_title_key");
		
		if(t != null){
			defaultTitle = t;
		}
		if(v == null){
			v = defaultUrl;
		}
		webView.loadUrl(v);

		//加载上下选择下拉框按钮
		loadContextMenuButton(null);
	}


	@Override
	protected View.OnClickListener getHomeBtnListener() {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Steps back through the pages viewed here, and finishes only when there is no
				// history left.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		};
	}


	@Override
	public CharSequence getCustomeTitle() {
		return defaultTitle;
	}

	private final class HelpClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// After each load, the window title is replaced by the page's own title.
			HtmlActivity.this.setTitle(view.getTitle());
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlConection) {
			// Returning true after loading the link in this view keeps navigation inside the
			// WebView instead of handing the link to another app.
			view.loadUrl(urlConection);
			return true;
		}
	}


	@Override
	public AdapterView.OnItemClickListener getMenuGridOnItemClickListener() {
		// Returning null means no click listener is set for the menu grid.
		return null;
	}


	@Override
	public List<MenuItem> getMoreMenuItems() {
		return Tools.getHtmlMM();
	}


	@Override
	protected List<MenuItem> getContextMenuItems() {
		return Tools.getHtmlCM();
	}
}
