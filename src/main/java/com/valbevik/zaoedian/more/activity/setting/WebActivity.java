/*
 * Shows a web page in a WebView under a title bar. The title comes from the "title" extra, the
 * address from the "action" extra, and a progress bar tracks loading. Any click that reaches
 * onClick finishes the screen, and only the back button is registered for clicks.
 */
package com.valbevik.zaoedian.more.activity.setting;

import android.content.Intent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valbevik.utils.ActivityUtil;
import com.valbevik.utils.WebViewUtil;
import com.valbevik.widgets.activity.BaseActivity;
import com.valbevik.zaoedian.more.R;

public class WebActivity extends BaseActivity {
	private WebView mWebView;
	private ProgressBar pb;
	@Override
	public void initCreate() {
		setContentView(R.layout.activity_web);
		pb=(ProgressBar) findViewById(R.id.web_progress);
		Intent intent = getIntent();
		findViewById(R.id.zed_top_left_btn, true);
		mWebView = (WebView) findViewById(R.id.mWebView);
		((TextView)findViewById(R.id.zed_top_center_tip)).setText(intent.getStringExtra("title"));
		// Setting a WebViewClient makes links load inside this WebView instead of being handed to
		// another app.
		mWebView.setWebViewClient(new WebViewClient(){
		});
		WebViewUtil.setJavaScript(mWebView);
		mWebView.loadUrl(intent.getStringExtra("action"));
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				pb.setProgress(newProgress);
				// At 100 the page has loaded and the bar is hidden; any lower value shows the bar
				// again.
				if (newProgress == 100) {
					pb.setVisibility(View.GONE);
				} else {
					pb.setVisibility(View.VISIBLE);
				}
				super.onProgressChanged(view, newProgress);
			}
		});
	}

	@Override
	public void onClick(View v) {
		ActivityUtil.getInstance().finishThisActivity(this);
	}
}
