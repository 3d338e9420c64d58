/*
 * Loads a map page from the app's bundled HTML assets into a WebView with JavaScript and built-in
 * zoom controls enabled. The activity registers itself with the page under the name javatojs, so
 * page scripts can call its public methods. Through those methods the page reads two fixed
 * coordinate strings from getXPoint and getYPoint. Callfunction goes the other way and asks the
 * page to run its own GetData function.
 */
package com.wellebex.stockwinner.map;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellebex.stockwinner.AbstractActivity;
import com.wellebex.stockwinner.R;

public class ShowMapActivity extends AbstractActivity{
	private WebView webView;
	/**
	 * Fixed coordinate strings handed to the page as they are; nothing in this class changes them.
	 */
	private String XPoint = "116.404";
	private String YPoint = "39.915";
	
	@Override
	public void onWellebexCreate(Bundle savedInstanceState) {
        setContentView(R.layout.map_showmapview);
        webView = (WebView) findViewById(R.id.mapWebview);
        webView.getZoomControls();
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // Page scripts reach getXPoint, getYPoint and the other public methods through the name
        // javatojs.
        webView.addJavascriptInterface(this,"javatojs");
        
        webView.loadUrl("file:///android_asset/html/map_baidu.html");
    }
	
	@Override
	public CharSequence getCustomeTitle() {
		return "网点位置";
	}
	
	private final class HelpClient extends WebViewClient{
		@Override
		public void onPageFinished(WebView view, String url) {
			// Copies the loaded page's title into the activity title.
			ShowMapActivity.this.setTitle(view.getTitle());
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String urlConection) {
			// Loads every link in this same WebView and returns true, so the link is not handed to
			// another app.
			view.loadUrl(urlConection);
			return true;
		}
	}

	public void Callfunction(){
		// Runs GetData in the page's script context by loading a javascript: URL; the page must
		// already be loaded and must define GetData.
		webView.loadUrl("javascript: GetData()");
	}
	
	/**
	 *JS调用此方法取得经纬度值
	 * */
	public Object getXPoint(){
		return XPoint;
	}
	
	/**
	 *JS调用此方法取得经纬度值
	 * */
	public Object getYPoint(){
		return YPoint;
	}
}
