/*
 * Covers the home WebView screen through the clients Robolectric records on its WebView: start
 * opens it at HOME, and helpers push history entries, fire onPageFinished, ask the WebViewClient
 * about a link, or call the WebChromeClient's alert, confirm, file chooser and geolocation hooks.
 * Results come back through started(), which pops the next started intent, through the last
 * permission request, through dialogs read with text and press, and through answer, which collects
 * what callbacks hand back to the page. Tests cover the toolbar buttons, the two-press back exit,
 * link routing to other apps, the store fallback for intent links, JS dialogs, image picking and
 * location consent.
 */
package telrimex.srb.cococ.Activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import telrimex.srb.cococ.AppTestBase;
import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.GCM.GCMPreferences;
import telrimex.srb.cococ.Handler.App_Listener;
import telrimex.srb.cococ.My_SharedPreference;
import telrimex.srb.cococ.R;

public class Coc_home_Test extends AppTestBase {

	private static final String HOME = "http://m.mall.example/?android";
	private static final String PAGE = "http://m.mall.example/item?id=3";
	private static final int TITLE = android.support.v7.appcompat.R.id.alertTitle;

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Collects the values callbacks hand back, so "true" or "false" shows what an alert or
	 * geolocation request was answered with.
	 */
	private final StringBuilder answer = new StringBuilder();
	private Coc_home act;
	private WebView web;

	/** Home at HOME, push already decided so that no consent dialog sits on top. */
	private void start() {
		GCMPreferences.save_Push_Allow_State_Preferences(app, "Y");
		Intent intent = new Intent(app, Coc_home.class).putExtra(Const.MOBILE_URL_DATA_KEY, HOME);
		act = Robolectric.buildActivity(Coc_home.class, intent).setup().get();
		web = (WebView) act.findViewById(R.id.webview);
	}

	private void click(int id) {
		act.findViewById(id).performClick();
		idle();
	}

	/** Pages the WebView went through (Robolectric's loadUrl keeps no history). */
	private void visited(String... urls) {
		for (String url : urls) shadowOf(web).pushEntryToHistory(url);
	}

	private void pageFinished() {
		// Passes the WebView's current URL, so the screen reacts as if that page had just finished
		// loading.
		shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
	}

	private boolean link(String url) {
		// True means the screen handled the URL itself, usually by starting another app; false
		// lets the WebView load it.
		return shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
	}

	private WebChromeClient chrome() {
		return shadowOf(web).getWebChromeClient();
	}

	private Intent started() {
		return shadowOf(act).getNextStartedActivity();
	}

	private void back() {
		act.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	private void askLocation() {
		// The callback appends the allow flag, so answer reads "true" or "false" once the screen
		// has decided.
		chrome().onGeolocationPermissionsShowPrompt("http://m.mall.example", (origin, allow, retain) -> answer.append(allow));
		idle();
	}

	private void deny() {
		ShadowActivity.PermissionsRequest asked = shadowOf(act).getLastRequestedPermission();
		// Answers the most recent permission request with a single denial, whatever it asked for.
		act.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
		idle();
	}

	private void providers(boolean on) {
		LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, on);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, on);
		// Granting fine location keeps the screen from asking for it, so only provider state and
		// consent matter.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
	}

	@Test
	public void navButtonsFollowHistory() {
		start();
		assertEquals(HOME, shadowOf(web).getLastLoadedUrl());
		View prv = act.findViewById(R.id.prv_btn), next = act.findViewById(R.id.next_btn);
		// Two entries leave PAGE current with HOME behind it, so back is possible and forward is
		// not.
		visited(HOME, PAGE);
		pageFinished();
		assertTrue(prv.isEnabled());
		assertFalse(next.isEnabled());
		click(R.id.prv_btn);
		pageFinished();
		assertEquals(HOME, web.getUrl());
		assertFalse(prv.isEnabled());
		assertTrue(next.isEnabled());
		click(R.id.next_btn);
		assertEquals(PAGE, web.getUrl());
		// A third entry is pushed before home, and canGoBack being false afterwards shows the home
		// button leaves no history behind HOME.
		visited(PAGE + "&page=2");
		click(R.id.home_btn);
		assertEquals(HOME, web.getUrl());
		assertFalse(web.canGoBack());
		click(R.id.refresh_btn);
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}

	@Test
	public void shareSettingsAndClose() {
		start();
		click(R.id.share_btn);
		Intent chooser = started();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals(HOME, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
		click(R.id.setting_btn);
		assertEquals(Coc_Setting.class.getName(), started().getComponent().getClassName());
		click(R.id.close_btn);
		assertEquals("종료", text(act, TITLE));
		press(act, AlertDialog.BUTTON_POSITIVE);
		assertTrue(act.isFinishing());
	}

	@Test
	public void backKeyGoesBackThenClosesOnSecondPressWithinTwoSeconds() throws Exception {
		start();
		visited(HOME, PAGE);
		// the page has the focus (a real WebView takes it through its engine, which Robolectric leaves out)
		Method focus = View.class.getDeclaredMethod("handleFocusGainInternal", int.class, Rect.class);
		focus.setAccessible(true);
		focus.invoke(web, View.FOCUS_DOWN, null);
		back();
		assertEquals(HOME, web.getUrl());
		back();
		assertEquals("[ 뒤로 ] 버튼을 한번 더 누르시면 종료됩니다.", ShadowToast.getTextOfLatestToast());
		// 2100 ms passes the two-second window, so the next press only warns again, and the press
		// after it, inside the new window, closes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back();
		assertFalse(act.isFinishing());
		back();
		assertTrue(act.isFinishing());
	}

	@Test
	public void linksStayOrOpenTheirApps() {
		start();
		assertFalse(link(PAGE));
		assertTrue(link("http://m.mall.example/clip.mp4?t=1"));
		assertEquals("video/*", started().getType());
		assertTrue(link("sms:01012345678"));
		assertEquals(Intent.ACTION_SENDTO, started().getAction());
		assertTrue(link("mailto:help@mall.example"));
		assertEquals("mailto:help@mall.example", started().getDataString());
		// Dialing needs the telephony feature; with it but without CALL_PHONE the link is still
		// consumed and only a permission request is made.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
		assertTrue(link("tel:0212345678"));
		assertEquals(Manifest.permission.CALL_PHONE, shadowOf(act).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
		assertTrue(link("tel:0212345678"));
		assertEquals(Intent.ACTION_DIAL, started().getAction());
	}

	@Test
	public void intentLinkWithoutItsAppOpensStorePageOfItsPackage() throws Exception {
		start();
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName store = new ComponentName("com.example.store", "com.example.store.Store");
		pm.addActivityIfNotPresent(store);
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addCategory(Intent.CATEGORY_DEFAULT);
		market.addDataScheme("market");
		pm.addIntentFilterForActivity(store, market);
		// checkActivities makes startActivity fail for intents no registered activity handles, so
		// the scanner scheme finds nothing and only the market filter above matches.
		shadowOf(app).checkActivities(true);
		// the form the code reads: intent:<target>#Intent;package=<package>;end;
		assertTrue(link("intent:scanner://scan#Intent;package=com.example.scanner;end;"));
		assertEquals("market://details?id=com.example.scanner", started().getDataString());
	}

	@Test
	public void alertAndConfirmAnswerThePage() {
		start();
		chrome().onJsAlert(web, HOME, "저장되었습니다.", new JsResult(r -> answer.append(r.getResult())));
		assertEquals("저장되었습니다.", text(act, android.R.id.message));
		press(act, AlertDialog.BUTTON_POSITIVE);
		// An alert confirmed with the positive button hands true to the page.
		assertEquals("true", answer.toString());
		JsResult confirm = new JsResult(r -> { });
		chrome().onJsConfirm(web, HOME, "삭제할까요?", confirm);
		press(act, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(shadowOf(confirm).wasCancelled());
	}

	@Test
	public void pickedImageOrNothingGoesBackToPage() {
		start();
		shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
		List<Uri[]> picked = new ArrayList<Uri[]>();
		ValueCallback<Uri[]> callback = picked::add;
		Uri image = Uri.parse("content://media/external/images/media/7");
		chrome().onShowFileChooser(web, callback, null);
		ShadowActivity.IntentForResult chooser = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		// The picked image's data URI returns to the page as a one-element array.
		shadowOf(act).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(image));
		chrome().onShowFileChooser(web, callback, null);
		shadowOf(act).receiveResult(shadowOf(act).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// Each chooser call answers its callback exactly once: the image first, then null for the
		// cancel.
		assertEquals(2, picked.size());
		assertArrayEquals(new Uri[]{image}, picked.get(0));
		assertNull(picked.get(1));
	}

	@Test
	public void deniedPermissionsAnswerThePage() {
		start();
		// A saved "Y" consent skips the consent dialog, so the first permission request is the
		// location one.
		new My_SharedPreference().save_GeoLocation_Show_Preferences(act, "Y");
		askLocation();
		deny();
		assertEquals("false", answer.toString());
		List<Uri[]> picked = new ArrayList<Uri[]>();
		chrome().onShowFileChooser(web, picked::add, null);
		deny(); // camera, then the gallery is asked
		deny();
		// After both denials the page's callback is answered once, with null.
		assertEquals(1, picked.size());
		assertNull(picked.get(0));
	}

	@Test
	public void locationConsentSavedAndGrantedWithGpsOn() {
		start();
		providers(true);
		askLocation();
		assertEquals("위치 정보 사용 동의", text(act, TITLE));
		// Agreeing stores "Y" and, with providers on and permission granted, allows the origin.
		press(act, AlertDialog.BUTTON_POSITIVE);
		assertEquals("Y", new My_SharedPreference().load_GeoLocation_Show_Preferences(app));
		assertEquals("true", answer.toString());
	}

	@Test
	public void rememberedConsentWithGpsOffOffersSettings() throws Exception {
		start();
		new My_SharedPreference().save_GeoLocation_Show_Preferences(act, "Y");
		providers(false);
		askLocation();
		// With providers off the page is refused at once, before any button is pressed.
		assertEquals("false", answer.toString());
		assertEquals("설정 확인", dialog(act).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
		press(act, AlertDialog.BUTTON_POSITIVE);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
		// The page can also reach location settings through the NativeBridge JavaScript interface;
		// getMethod finds only public methods, and setAccessible lets the call through even when
		// the bridge class itself is not public.
		Object bridge = shadowOf(web).getJavascriptInterface("NativeBridge");
		Method open = bridge.getClass().getMethod("openLocSetting");
		open.setAccessible(true);
		open.invoke(bridge);
		idle();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());
	}

	@Test
	public void homeUrlHookLoadsInRunningHome() {
		start();
		// The listener singleton reaches the running home screen, which loads the new URL in its
		// WebView.
		App_Listener.getInstance().getHomeUrlChangeListener().onHomeUrlChanged(PAGE);
		assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
	}
}
