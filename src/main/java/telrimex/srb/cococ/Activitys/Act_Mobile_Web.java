/*
 * Full-screen WebView with JavaScript turned on. It loads the URL found in the launching intent's
 * extra.
 */
package telrimex.srb.cococ.Activitys;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.telvimex.Util.Logging;

import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.R;

/**
 * Shows the web page given in the Const.MOBILE_URL_DATA_KEY extra (a push message's content).
 */
public class Act_Mobile_Web extends FragmentActivity {
	
	private static final String TAG = Act_Mobile_Web.class.getSimpleName();
	
	private WebView mWebView;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_mobile_web);
		
		mWebView = (WebView) findViewById(R.id.webview_mobile);
		mWebView.getSettings().setJavaScriptEnabled(true);
		// Setting a WebViewClient keeps links inside this WebView instead of handing them to
		// another app.
		mWebView.setWebViewClient(new WebViewClient());
		
		String link_url = getIntent().getStringExtra(Const.MOBILE_URL_DATA_KEY);
		Logging.i(TAG, "link_url : " + link_url);
		// When the extra is missing, nothing is loaded and the page stays blank.
		if (link_url != null) {
			mWebView.loadUrl(link_url);
		}
	}
}
