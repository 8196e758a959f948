/*
 * Runs a WebView browser screen. onCreate configures the WebView, picks a start URL from the
 * launch extras, the saved state or Const.HOME_URL, and wires the toolbar buttons, a chrome
 * client, a view client and a JavaScript bridge. The view client sends non-web schemes (sms, tel,
 * mailto, intent and others) to outside apps. The chrome client turns page alerts, confirms,
 * prompts, file inputs and geolocation requests into native dialogs and permission chains, parking
 * the WebView's pending callbacks in fields that the dialog listeners, onActivityResult and
 * onRequestPermissionsResult later answer. Push consent and GCM token registration are checked at
 * startup, and a local broadcast receiver is registered and removed around onResume and onPause.
 */
package telrimex.srb.cococ.Activitys;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Browser;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import telrimex.srb.UpdateChecker.ActivityUpdateChecker;
import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.Fragments.FR_Dialog_JsPrompt;
import telrimex.srb.cococ.GCM.GCMPreferences;
import telrimex.srb.cococ.GCM.GCMRegistrationIntentService;
import telrimex.srb.cococ.GCM.PushMessage_Bean;
import telrimex.srb.cococ.Handler.App_Listener;
import telrimex.srb.cococ.Handler.IHomeUrlChangeListener;
import telrimex.srb.cococ.Handler.IInputTextDialogConfirmListener;
import telrimex.srb.cococ.My_App_Util;
import telrimex.srb.cococ.My_Application;
import telrimex.srb.cococ.My_SharedPreference;
import telrimex.srb.cococ.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.telvimex.Util.Logging;
import com.telvimex.Util.My_Dao;
import com.telvimex.Util.My_OkHttp;
import com.telvimex.Util.My_Util;
import com.telvimex.Util.RealPathUtil;
import com.telvimex.View.Material_Dialogs.fragment.SimpleDialogFragment;
import com.telvimex.View.Material_Dialogs.iface.ISimpleDialogListener;

import fr.castorflex.android.smoothprogressbar.SmoothProgressBar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * The dialog listener interfaces let the dialogs this screen shows report button presses back
 * through onPositiveButtonClicked, onNegativeButtonClicked and onInputTextConfirm, matched by the
 * DIALOG_* request codes below. IHomeUrlChangeListener lets App_Listener push a new address into
 * the open WebView.
 */
public class Coc_home extends ActivityUpdateChecker implements
        ActivityCompat.OnRequestPermissionsResultCallback,
        ISimpleDialogListener,
        IInputTextDialogConfirmListener,
        IHomeUrlChangeListener {

    private static String TAG = "Coc_home";
    /**
     * The activity itself, kept so anonymous listeners and inner classes can pass it as the
     * Context for dialogs, toasts, intents and permission requests.
     */
    private Activity act;

    /**
     * my_util and my_dao come from getInstance in onCreate, while my_app_util and
     * my_sharedPreference are created fresh for each activity instance.
     */
    private My_App_Util my_app_util;
    private My_SharedPreference my_sharedPreference;
    private My_Util my_util;
    private My_Dao my_dao;

    /**
     * Created during construction on the main thread, so runnables posted to it from AndroidBridge
     * run on the UI thread rather than on the thread that WebView uses to call JavaScript
     * interface methods.
     */
    private final Handler javascriptHandler = new Handler();

    /**
     * Distinct request codes let onRequestPermissionsResult tell which flow to resume. The Play
     * Services code is only handed to the error dialog in checkPlayServices.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 90;
    private static final int REQUEST_PERMISSIONS_CALL_PHONE = 100;
    private static final int REQUEST_PERMISSIONS_LOCATION = 101;
    private static final int REQUEST_PERMISSIONS_CAMERA = 102;
    private static final int REQUEST_PERMISSIONS_READ_GALLERY = 103;

    private static final String TYPE_IMAGE = "image/*";

    /**
     * Milliseconds within which a second back press closes the app. It is also the delay after
     * which mTimerHandler disarms the first press.
     */
    private static final int BACK_KEY_TIMEOUT = 2000;
    private static final int MSG_TIMER_EXPIRED = 1;

    /**
     * Markers used to split an intent: URL by hand in shouldOverrideUrlLoading: the custom URL
     * lies between the prefix and "#Intent;", and the store fallback package lies between
     * "#Intent;" and ";end;".
     */
    private static final String INTENT_PROTOCOL_START = "intent:";
    private static final String INTENT_PROTOCOL_INTENT = "#Intent;";
    private static final String INTENT_PROTOCOL_END = ";end;";
    private static final String GOOGLE_PLAY_STORE_PREFIX = "market://details?id=";

    /**
     * One request code serves both upload paths, the Lollipop and later array callback and the
     * older single-Uri callback. onActivityResult treats any other code, or a non-OK result, as a
     * cancel and answers the pending callbacks with null.
     */
    private static final int INPUT_FILE_REQUEST_CODE = 1;

    /**
     * Bundle key for mOpenUrl in onSaveInstanceState. onCreate reads it back only when the launch
     * intent carries no extras.
     */
    private static final String KEY_OPEN_URL = "key_open_url";

    /**
     * Request codes for the SimpleDialogFragment and prompt dialogs. The button callbacks switch
     * on them to decide which pending action to complete.
     */
    private static final int DIALOG_NOTIFICATION_AGREE = 1;

    private static final int DIALOG_ALERT_MESSAGE = 11;
    private static final int DIALOG_CONFIRM = 12;
    private static final int DIALOG_JS_PROMPT = 13;
    private static final int DIALOG_CLOSE_APP = 14;

    private static final int DIALOG_ASK_PRIVATE_LOCATION_AGREE = 15;
    private static final int DIALOG_GPS_SETTING = 16;

    private Tracker mTracker;

    private ImageView home_btn;
    private ImageView prv_btn;
    private ImageView next_btn;
    private ImageView share_btn;
    private ImageView setting_btn;
    private ImageView refresh_btn;
    private ImageView close_btn;
    private SmoothProgressBar loading_pb;

    /**
     * Kept so the second back press can cancel the hint toast before the app closes.
     */
    private Toast close_toast;

    /**
     * Start URL picked in onCreate. Only onCreate assigns it, so it stays the first address while
     * the user navigates inside the page.
     */
    private String mOpenUrl;

    /**
     * Pending answers for a page's alert or confirm (mResult) and prompt (mPromptResult). The page
     * script waits until confirm() or cancel() is called from a dialog callback, and a newer alert
     * or confirm overwrites mResult.
     */
    private JsResult mResult;
    private JsPromptResult mPromptResult;

    private BroadcastReceiver mRegistrationBroadcastReceiver;
    /**
     * Guards registerReceiver so the calls from onCreate and onResume do not register the receiver
     * twice. onPause resets it after unregistering.
     */
    private boolean isReceiverRegistered;

    /**
     * mCameraPhotoPath holds a "file:" URI string for the temp image that the camera was asked to
     * write, and getResultUri falls back to it when the picker returns no data. mUploadMessage
     * (before Lollipop) and mFilePathCallback (Lollipop and later) are the WebView's pending
     * upload callbacks, nulled after they are answered.
     */
    private String mCameraPhotoPath;
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;

    /**
     * Provider states and the geolocation request parked by onGeolocationPermissionsShowPrompt
     * while the consent, permission and provider checks run. startGetLocationInfo answers the
     * callback and clears origin and callback.
     */
    private boolean gps_enabled = false;
    private boolean network_enabled = false;
    private String myOrigin;
    private GeolocationPermissions.Callback myGeolocationCallback;
    private LocationManager lm;

    private WebView mWebView;
    /**
     * Latest view-count request started from a notification. onDestroy cancels it if it has not
     * finished.
     */
    private NotificationViewCountUpAsyncTask viewCountUpAsyncTask;

    /**
     * Sends a "Main" screen view to Analytics when a tracker exists, resumes the JavaScript timers
     * paused in onPause, and re-registers the receiver that onPause removed.
     */
    @Override
    protected void onResume() {
        Logging.i(TAG, ">>>>>>>>>>>>>>>>> onResume : ");
        super.onResume();
        // Google 애널리틱스에 스크린이 보였음을 알린다.
        if (mTracker != null) {
            mTracker.setScreenName("Main");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
        if (mWebView != null)
            mWebView.resumeTimers();

        registerReceiver();
    }

    /**
     * Interrupts a view-count task that is still running, then wipes WebView history and cache
     * before the activity is torn down.
     */
    @Override
    protected void onDestroy() {
        if (viewCountUpAsyncTask != null && viewCountUpAsyncTask.getStatus() != AsyncTask.Status.FINISHED) {
            viewCountUpAsyncTask.cancel(true);
        }
        // 웹 캐시 청소
        clearCache();

        super.onDestroy();
    }

    /**
     * 웹브라우저 캐시 청소
     */
    private void clearCache() {
        // clearCache(true) also deletes files cached on disk, not just in memory. All three calls
        // are skipped when no WebView was found.
        if (mWebView != null) {
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearView();
        }
    }

    /**
     * Undoes what onResume sets up: the receiver is removed and the flag reset so the next
     * registerReceiver call adds it again. pauseTimers pauses JavaScript timers for every WebView
     * in the process, not only this one.
     */
    @Override
    protected void onPause() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        isReceiverRegistered = false;

        if (mWebView != null)
            mWebView.pauseTimers();
        super.onPause();
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coc_home);

        // The tracker comes from the application object. onResume reports the screen view with it
        // and skips that step when it is null.
        My_Application application = (My_Application) getApplication();
        mTracker = application.getDefaultTracker();

        act = this;
        my_util = My_Util.getInstance();
        my_dao = My_Dao.getInstance();

        my_app_util = new My_App_Util();
        my_sharedPreference = new My_SharedPreference();

        mWebView = (WebView) findViewById(R.id.webview);
        mWebView.setVerticalScrollbarOverlay(true);

        // JavaScript is needed for the page dialogs, file inputs, geolocation and the NativeBridge
        // interface that the clients set up below.
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // HTML5 (파일 API)설정
        mWebView.getSettings().setAllowFileAccess(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setAllowContentAccess(true);
        }
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE); // 자원을 얻어오기는 하지만, 캐쉬에 남기지는 않음.

        // 뷰 크기를 웹 페이지에 맞춤
        mWebView.getSettings().setUseWideViewPort(true);
        // 화면크기에 맞게 자동 줌조절
        mWebView.getSettings().setLoadWithOverviewMode(true);

        // 줌 컨트롤 부여 (핀치동작 가능)
        mWebView.getSettings().setSupportZoom(true);

        // 줌 컨트롤 숨기기
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays enabled while the on-screen zoom buttons are hidden, on API levels
        // above 11.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        // HTML5 Local Storage API사용( HTML5 Application Cache)
        mWebView.getSettings().setDomStorageEnabled(true);

        // enable navigator.geolocation
        mWebView.getSettings().setGeolocationEnabled(true);

        // 랜더링 우선순위 처리를 위한 HW랜더링 설정
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        // 하드웨어 가속 처리
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        // Fixing text zoom at 100% keeps the system font-size setting from rescaling page text.
        // Versions before API 14 use the older TextSize setting instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mWebView.getSettings().setTextZoom(100);
        } else {
            mWebView.getSettings().setTextSize(WebSettings.TextSize.NORMAL);
        }

        loading_pb = (SmoothProgressBar) findViewById(R.id.ProgressBar);

        home_btn = (ImageView) findViewById(R.id.home_btn);
        prv_btn = (ImageView) findViewById(R.id.prv_btn);
        next_btn = (ImageView) findViewById(R.id.next_btn);
        share_btn = (ImageView) findViewById(R.id.share_btn);
        refresh_btn = (ImageView) findViewById(R.id.refresh_btn);
        setting_btn = (ImageView) findViewById(R.id.setting_btn);
        close_btn = (ImageView) findViewById(R.id.close_btn);

        // The chrome client handles JS dialogs, uploads, geolocation and progress, and the view
        // client decides which URLs leave the WebView. The bridge exposes openLocSetting to page
        // script as NativeBridge.openLocSetting().
        mWebView.setWebChromeClient(new CustomWebChromeClient());
        mWebView.setWebViewClient(new CustomWebViewClient());
        mWebView.addJavascriptInterface(new AndroidBridge(), "NativeBridge");

        // Start URL precedence: launch extras first, then the saved state, then Const.HOME_URL. If
        // the extras exist but lack MOBILE_URL_DATA_KEY, getString yields null, the saved URL is
        // not consulted, and the toast below is shown instead of a page load.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            mOpenUrl = bundle.getString(Const.MOBILE_URL_DATA_KEY);
        } else if (savedInstanceState != null) {
            mOpenUrl = savedInstanceState.getString(KEY_OPEN_URL);
        } else {
            mOpenUrl = Const.HOME_URL;
        }

        if (my_util.strNotNullAndBlank(mOpenUrl)) {
            mWebView.loadUrl(mOpenUrl);
        } else {
            Toast toast = Toast.makeText(act, "사이트 주소를 찾을 수가 없습니다.", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }


        // Listens for the local "registrationComplete" broadcast. If the default preferences say
        // the token was not sent to the server, the push state is stored as STATE_FAIL, so the
        // next checkPushSetting retries registration.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                if (intent.getAction().equals("registrationComplete")) {
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act.getApplicationContext());
                    boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
                    if (!sentToken) {
                        pushStateUpdate(Const.STATE_FAIL);
                    }
                }
            }
        };

        // Registered before initSetting, which may start the registration service whose completion
        // this receiver waits for. The flag stops the later onResume call from adding it again.
        registerReceiver();
        initSetting();

        // Makes this activity the target of App_Listener's home URL changes, which arrive in
        // onHomeUrlChanged.
        App_Listener.getInstance().setIHomeUrlChangeListener(this);  // ActivityHomeUrlChangeListener setup

    }

    /**
     * Saves the start URL plus the WebView's back/forward state. onCreate reads KEY_OPEN_URL only
     * when the launch intent has no extras.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_OPEN_URL, mOpenUrl);
        if (mWebView != null)
            mWebView.saveState(outState);
    }

    /**
     * Runs after onCreate has already called loadUrl. A non-empty bundle has its saved
     * back/forward state restored into the same WebView.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (!savedInstanceState.isEmpty()) {
            mWebView.restoreState(savedInstanceState);
        }
    }

    /**
     * Loads the new address in the existing WebView rather than opening another screen. Values
     * failing strNotNullAndBlank are ignored.
     */
    @Override
    public void onHomeUrlChanged(String openUrl) {
        if (my_util.strNotNullAndBlank(openUrl)) {
            Logging.i(TAG, " --------- openUrl  : " + openUrl);
            if (mWebView != null) {
                mWebView.loadUrl(openUrl);
            }
        }
    }


    private void registerReceiver() {
        if (!isReceiverRegistered) {
            LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                    new IntentFilter("registrationComplete"));
            isReceiverRegistered = true;
        }
    }

    /**
     * Called once from onCreate, after the button fields and the WebView have been looked up,
     * because setNavigationButton dereferences them.
     */
    private void initSetting() {
        setNavigationButton();
        checkPushSetting();
    }

    private void setNavigationButton() {

        home_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Moves back by the current index to the first history entry: at index 3 it calls
                // goBackOrForward(-3). It then clears the back/forward list.
                WebBackForwardList web_history_list = mWebView.copyBackForwardList();
                if (web_history_list != null) {
                    mWebView.goBackOrForward(-web_history_list.getCurrentIndex());
                    mWebView.clearHistory();
                }
            }
        });

        // prv_btn and next_btn are enabled or disabled by updateUI each time a page finishes
        // loading.
        prv_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWebView.goBack();
            }
        });


        next_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWebView.goForward();
            }
        });

        share_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                shareTextUrl();
            }
        });


        setting_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                goSettingPage();
            }
        });

        refresh_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                mWebView.reload();
            }
        });

        // Asks before closing. The dialog's positive button reaches app.closeApp through
        // DIALOG_CLOSE_APP, and its negative button has no case, so it only dismisses.
        close_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showCloseDialog();
            }
        });
    }


    /**
     * Three-way branch on the stored push state. Nothing stored, or STATE_NOTHING, shows the
     * consent dialog. STATE_FAIL is downgraded to STATE_NO and token registration is retried. Any
     * other stored value refreshes the token if needed and opens a notification carried by the
     * launch intent, so a notification is opened only in this last branch.
     */
    public void checkPushSetting() {
        String push_state = GCMPreferences.load_Push_Allow_State_Preferences(act);
        Logging.i(TAG, " ------------------------ push_state  : " + push_state);

        if (my_util.strIsNullAndBlank(push_state) || push_state.equals(Const.STATE_NOTHING)) {
            // 푸시 등록하지 않음
            showInfoDialog(DIALOG_NOTIFICATION_AGREE);
        } else if (push_state.equals(Const.STATE_FAIL)) {
            // 기기에서 푸시 수신 불가상태
            pushStateUpdate(Const.STATE_NO);
            // 토큰 가져오기
            tryGCMTokenRegistration();
        } else {
            // 푸시수신 상태
            tryGCMTokenUpdate();
            showNotificationMessage();
        }
    }

    /**
     * Reads a PushMessage_Bean under "key_notification_message". The class loader must be set
     * first so the bundle can unparcel this app-defined class. A non-blank content_url opens that
     * web page and, when the message has a uid, reports a view; otherwise the whole bundle goes to
     * the notification message page.
     */
    private void showNotificationMessage() {
        // 알림 데이터 유무 확인
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // 번들 클래스 로더 처리후 데이터 얻기
            bundle.setClassLoader(PushMessage_Bean.class.getClassLoader());
            PushMessage_Bean get_data = bundle.getParcelable("key_notification_message");
            if (get_data != null) {

                String content_url = get_data.getContent_url();
                if (my_util.strNotNullAndBlank(content_url)) {
                    // 상세보기 페이지로 이동
                    my_app_util.startMobileWebPage(act, content_url);
                    // uid 가 있으면 메시지수신 카운트 업데이트
                    if (my_util.strNotNullAndBlank(get_data.getUid())) {
                        startMessageViewCountUp(get_data.getUid());
                    }
                } else {
                    // 상세보기 페이지로 이동
                    my_app_util.startNotificationMessagePage(act, bundle);
                }
            }
        }
    }

    /**
     * The uid is appended to Const.PUSH_VIEW_COUNT_URL, so uid "42" requests PUSH_VIEW_COUNT_URL +
     * "42". Only the latest task is kept in the field for onDestroy to cancel.
     */
    private void startMessageViewCountUp(String uid) {
        // 메시지 조회 카운트 API 실행
        String view_count_url = Const.PUSH_VIEW_COUNT_URL + uid;
        viewCountUpAsyncTask = new NotificationViewCountUpAsyncTask();
        viewCountUpAsyncTask.execute(view_count_url);
    }

    /**
     * Fire-and-forget GET on a background thread. The response is discarded and an IOException is
     * only logged, so a failed count has no effect on the screen.
     */
    private class NotificationViewCountUpAsyncTask extends AsyncTask<String, Integer, Void> {
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            // Expects exactly one argument, the full URL passed by startMessageViewCountUp.
            String call_url = params[0];
            Logging.i(TAG, "ViewCountUpAsyncTask > " + call_url);
            My_OkHttp my_HTTP = new My_OkHttp();
            try {
                my_HTTP.getString2Get(call_url);
            } catch (IOException e) {
                Logging.e(TAG, "getServerCodeCount Data Error > ", e);
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }


    /**
     * Writes the state both to the local push preferences and, through My_Dao, under the device
     * id. Blank states are ignored and neither store is touched.
     */
    private void pushStateUpdate(String state) {
        if (my_util.strNotNullAndBlank(state)) {
            GCMPreferences.save_Push_Allow_State_Preferences(act, state);

            my_dao.setPushState(My_Application.getDEVICE_ID(), state);
        }
    }

    /**
     * Returns true only on ConnectionResult.SUCCESS. For problems the user can fix, it shows the
     * Play Services error dialog but still returns false, so callers skip registration on this
     * pass.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Logging.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Starts the registration service whenever Play Services is available, unlike
     * tryGCMTokenUpdate, which starts it only when no usable stored id exists.
     */
    private void tryGCMTokenRegistration() {
        if (checkPlayServices()) {
            // Start IntentService to register this application with GCM.
            Intent intent = new Intent(this, GCMRegistrationIntentService.class);
            startService(intent);
        } else {
            Logging.i(TAG, "No valid Google Play Services APK found.");
            Toast.makeText(act, "Google Play Services가 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    private void tryGCMTokenUpdate() {
        if (checkPlayServices()) {
            String mRegistrationId = getRegistrationId(getApplicationContext());
            Logging.i(TAG, "mRegistrationId : " + mRegistrationId);

            // A blank id from getRegistrationId means there is none or it was saved under another
            // app version, so registration runs again.
            if (my_util.strIsNullAndBlank(mRegistrationId)) {
                // Start IntentService to register this application with GCM.
                Intent intent = new Intent(this, GCMRegistrationIntentService.class);
                startService(intent);
            }
        } else {
            Logging.i(TAG, "No valid Google Play Services APK found.");
            Toast.makeText(act, "Google Play Services가 설치되어 있지 않습니다.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The stored id counts only if it is non-blank and was saved under the current app version.
     * With appVersion 5 stored and a current version of 6, it returns "" and forces a new
     * registration. The context argument is used only for the version lookup.
     */
    private String getRegistrationId(Context context) {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(act.getApplicationContext());
        // Check if app was updated; if so, it must clear registration ID
        // since the existing regID is not guaranteed to work with the new app version.
        String registrationId = sharedPreferences.getString("registration_id", "");
        if (my_util.strIsNullAndBlank(registrationId)) {
            Logging.i(TAG, "Registration not found.");
            return "";
        }

        int registeredVersion = sharedPreferences.getInt("appVersion", Integer.MIN_VALUE);
        int currentVersion = My_Application.getIntAppVersion(context);
        Logging.i(TAG, "registeredVersion : " + registeredVersion + " / currentVersion : " + currentVersion);
        if (registeredVersion != currentVersion) {
            Logging.i(TAG, "App version changed.");
            return "";
        }

        return registrationId;
    }


    /**
     * Any result other than an OK for INPUT_FILE_REQUEST_CODE answers both pending upload
     * callbacks with null and clears them. The WebView expects every upload callback to be
     * answered, and the permission-denied path in onRequestPermissionsResult calls this method
     * with RESULT_CANCELED to cancel. On success, Lollipop and later deliver a one-element array
     * to mFilePathCallback, and older versions a single Uri to mUploadMessage.
     */
    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != INPUT_FILE_REQUEST_CODE || resultCode != RESULT_OK) {
            if (mFilePathCallback != null)
                mFilePathCallback.onReceiveValue(null);
            if (mUploadMessage != null)
                mUploadMessage.onReceiveValue(null);

            mFilePathCallback = null;
            mUploadMessage = null;

            super.onActivityResult(requestCode, resultCode, data);
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mFilePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            // The array can hold a single null when neither returned data nor a camera path
            // exists.
            Uri[] results = {getResultUri(data)};
            mFilePathCallback.onReceiveValue(results);
            mFilePathCallback = null;
        } else {
            if (mUploadMessage == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            Uri result = getResultUri(data);
            Logging.d(getClass().getName(), "openFileChooser : " + result);
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /**
     * Prefers the Uri returned by the picker: Lollipop and later use the data string as is, while
     * older versions resolve it to a file-system path and prefix "file:". When no data comes back,
     * as can happen with a camera capture written to EXTRA_OUTPUT, it falls back to
     * mCameraPhotoPath, or to null if that is unset.
     */
    private Uri getResultUri(Intent data) {
        Uri result = null;
        if (data != null && !TextUtils.isEmpty(data.getDataString())) {
            String filePath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                filePath = data.getDataString();
            } else {
                filePath = "file:" + RealPathUtil.getRealPath(Coc_home.this, data.getData());
            }
            result = Uri.parse(filePath);
        } else {
            if (mCameraPhotoPath != null) {
                result = Uri.parse(mCameraPhotoPath);
            }
        }

        return result;
    }

    // Create an image file
    private File createImageFile() throws IOException {
        // The name is "IMG_", a yyyyMMdd_HHmmss timestamp and "_", to which createTempFile adds a
        // random part and ".jpg". The file is created empty in the public Pictures directory, and
        // an IOException is thrown if it cannot be written there.
        @SuppressLint("SimpleDateFormat") String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "IMG_" + timeStamp + "_";
        File storageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return File.createTempFile(imageFileName, ".jpg", storageDir);
    }

    /**
     * First step of the upload permission chain on API 23 and later: camera, then read storage,
     * then imageChooser. After a camera request, onRequestPermissionsResult moves on to the
     * storage check whatever the camera answer was. Below API 23 the chooser opens at once.
     */
    private void checkGetCameraPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(act, Manifest.permission.CAMERA);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.CAMERA)) {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CAMERA);
                } else {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CAMERA}, REQUEST_PERMISSIONS_CAMERA);
                }
            } else {
                checkGetGalleryPermission();
            }
        } else {
            imageChooser();
        }
    }

    /**
     * A storage denial ends in onRequestPermissionsResult, which cancels the pending upload
     * through onActivityResult.
     */
    private void checkGetGalleryPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheck = ContextCompat.checkSelfPermission(act, Manifest.permission.READ_EXTERNAL_STORAGE);
            if (permissionCheck != PackageManager.PERMISSION_GRANTED) {

                if (ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_READ_GALLERY);

                } else {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_PERMISSIONS_READ_GALLERY);
                }

            } else {
                imageChooser();
            }
        } else {
            imageChooser();
        }

    }

    private void imageChooser() {
        // Create camera captured image file path and name
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {

            // Create the File where the photo should go
            File photoFile = null;
            try {
                photoFile = createImageFile();
                takePictureIntent.putExtra("PhotoPath", mCameraPhotoPath);
            } catch (IOException ex) {
                // Error occurred while creating the File
                Logging.e(getClass().getName(), "Unable to create Image File", ex);
            }

            // Continue only if the File was successfully created
            if (photoFile != null) {
                mCameraPhotoPath = "file:" + photoFile.getAbsolutePath();
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
            } else {
                // Without a file the camera has nowhere to write, so it is dropped from the
                // chooser.
                takePictureIntent = null;
            }
        }

        // Create file chooser intent
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType(TYPE_IMAGE);

        Intent[] intentArray;
        if (takePictureIntent != null) {
            intentArray = new Intent[]{takePictureIntent};
        } else {
            // An empty array keeps EXTRA_INITIAL_INTENTS present when the camera entry is dropped.
            intentArray = new Intent[0];
        }

        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "이미지 선택");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentArray);

        startActivityForResult(chooserIntent, INPUT_FILE_REQUEST_CODE);
    }

    /**
     * The stored consent must equal STATE_YES, ignoring case, to go straight to the permission
     * check. Any other value shows the consent dialog, which continues in the positive or negative
     * button callback.
     */
    private void checkPrivateInfoLocationAgree() {
        String mLocationAgree = my_sharedPreference.load_GeoLocation_Show_Preferences(act);
        Logging.i(TAG, ">>>>>>>>>>>>>>  checkLocationAgree : " + mLocationAgree);

        if (mLocationAgree.equalsIgnoreCase(Const.STATE_YES)) {
            checkGetLocationPermission();
        } else {
            showInfoDialog(DIALOG_ASK_PRIVATE_LOCATION_AGREE);
        }
    }

    /**
     * On API 23 and later without fine location, asks through the system dialog, first showing an
     * indefinite Snackbar with the rationale when the platform says one is due. The answer resumes
     * in onRequestPermissionsResult. When the permission is already held, or below API 23, it goes
     * straight to startGetLocationInfo.
     */
    private void checkGetLocationPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);

            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted and must be requested.
                if (ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    Logging.i(TAG, "Displaying Location permission rationale to provide additional context.");
                    Snackbar.make(mWebView,
                            R.string.permission_location_rationale,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_LOCATION);
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_PERMISSIONS_LOCATION);
                }
            } else {
                startGetLocationInfo();
            }
        } else {
            startGetLocationInfo();
        }
    }

    /**
     * Answers the parked geolocation request. It is allowed only when both the GPS and network
     * providers are on; otherwise it is refused and the settings dialog appears. retain=false
     * means the WebView asks again on later requests, and clearing origin and callback afterwards
     * keeps the same request from being answered twice.
     */
    private void startGetLocationInfo() {
        if (isGpsAndNetworkEnabled()) {
            Logging.i(TAG, ">>>>>>>>>>>>>>  isGpsAndNetworkEnabled");
            myGeolocationCallback.invoke(myOrigin, true, false);
        } else {
            Logging.i(TAG, ">>>>>>>>>>>>>>  showGPSSettingDialog");
            myGeolocationCallback.invoke(myOrigin, false, false);
            showInfoDialog(DIALOG_GPS_SETTING);
        }

        myOrigin = null;
        myGeolocationCallback = null;
    }

    /**
     * The LocationManager is fetched on first use and then reused. Exceptions from
     * isProviderEnabled are swallowed and leave the earlier field values in place. Both providers
     * must be on: GPS on with network off returns false.
     */
    private boolean isGpsAndNetworkEnabled() {
        boolean result = false;
        if (lm == null)
            lm = (LocationManager) act.getSystemService(Context.LOCATION_SERVICE);

        // GPS 프로바이더 사용유무
        try {
            gps_enabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
            network_enabled = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        } catch (Exception ex) {
        }

        if (gps_enabled && network_enabled) {
            result = true;
        }

        return result;
    }

    /**
     * Builds one of three non-cancelable two-button dialogs. Its request code routes the button
     * press back to onPositiveButtonClicked or onNegativeButtonClicked, and any other id shows
     * nothing.
     */
    private void showInfoDialog(int dialog_id) {
        String msg;
        switch (dialog_id) {
                case DIALOG_NOTIFICATION_AGREE:
                    SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                            .setTitle("안내")
                            .setMessage("알림을 허용하시면 『 " + getResources().getString(R.string.app_name) + " 』에서 제공하는 공지사항 및 정보를 수신하실 수 있습니다")
                            .setCancelable(false)
                            .setPositiveButtonText("허용")
                            .setNegativeButtonText("허용 안 함")
                            .setRequestCode(DIALOG_NOTIFICATION_AGREE)
                            .show();
                    break;
                case DIALOG_GPS_SETTING:  // GPS 사용 설정
                    msg = "현재 위치를 찾을수 없습니다.\n\n『위치 정보 사용 환경』을 확인 후 검색 해 주십시오.";
                    SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                            .setTitle("안내")
                            .setMessage(msg)
                            .setCancelable(false)
                            .setPositiveButtonText("설정 확인")
                            .setNegativeButtonText("취소")
                            .setRequestCode(DIALOG_GPS_SETTING)
                            .show();
                    break;
                case DIALOG_ASK_PRIVATE_LOCATION_AGREE:  // 위치 정보 사용 동의
                    SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                            .setTitle("위치 정보 사용 동의")
                            .setMessage("현재 위치 정보를 사용하고자 합니다.\n\n* 주변 정보 검색을 위해서만 사용됨.")
                            .setCancelable(false)
                            .setPositiveButtonText("동의")
                            .setNegativeButtonText("동의안함")
                            .setRequestCode(DIALOG_ASK_PRIVATE_LOCATION_AGREE)
                            .showAllowingStateLoss();
                    break;
        }
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode) {
            // Consent to push: store STATE_YES, then start token registration.
            case DIALOG_NOTIFICATION_AGREE:
                pushStateUpdate(Const.STATE_YES);
                // 토큰 가져오기
                tryGCMTokenRegistration();
                break;

            case DIALOG_CLOSE_APP:
                My_Application app = (My_Application) getApplication();
                app.closeApp(act);
                break;

            // Alert and confirm both call confirm() on the parked JsResult so the page script
            // continues. For a confirm this makes confirm() return true in the page.
            case DIALOG_ALERT_MESSAGE:
                if (mResult != null) {
                    Logging.i(TAG, ">>>>>>>>>>>>>> Alert onPositiveButtonClicked : " + mResult);
                    mResult.confirm();
                }
                break;

            case DIALOG_CONFIRM:
                if (mResult != null) {
                    Logging.i(TAG, ">>>>>>>>>>>>>> CONFIRM onPositiveButtonClicked : " + mResult);
                    mResult.confirm();
                }
                break;
            // Remember the consent so later requests skip this dialog, then go on to the runtime
            // permission.
            case DIALOG_ASK_PRIVATE_LOCATION_AGREE:
                my_sharedPreference.save_GeoLocation_Show_Preferences(act, Const.STATE_YES);
                checkGetLocationPermission();
                break;
            case DIALOG_GPS_SETTING:
                goLocationSetting();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        switch (requestCode) {
            // Declining push still records STATE_NO and starts token registration.
            case DIALOG_NOTIFICATION_AGREE:
                pushStateUpdate(Const.STATE_NO);
                tryGCMTokenRegistration();
                break;
            case DIALOG_CONFIRM:
                if (mResult != null) {
                    Logging.i(TAG, ">>>>>>>>>>>>>> CONFIRM onNegativeButtonClicked : " + mResult);
                    // Makes the page's confirm() return false.
                    mResult.cancel();
                }
                break;
            case DIALOG_JS_PROMPT:
                if (mPromptResult != null) {
                    Logging.i(TAG, ">>>>>>>>>>>>>> JS_PROMPT onNegativeButtonClicked : " + mPromptResult);
                    mPromptResult.cancel();
                }
                break;
            // Refuses the parked geolocation request and stores STATE_NO. Because
            // checkPrivateInfoLocationAgree shows the dialog for anything but STATE_YES, the next
            // location request asks again.
            case DIALOG_ASK_PRIVATE_LOCATION_AGREE:
                myGeolocationCallback.invoke(myOrigin, false, false);
                my_sharedPreference.save_GeoLocation_Show_Preferences(act, Const.STATE_NO);
                break;
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    /**
     * Positive path of the JS prompt dialog: the typed text becomes the value that the page's
     * prompt() returns.
     */
    @Override
    public void onInputTextConfirm(int requestCode, String inputText) {
        switch (requestCode) {
            case DIALOG_JS_PROMPT:
                if (mPromptResult != null) {
                    mPromptResult.confirm(inputText);
                }
                break;
        }
    }

    /**
     * Opens the system location-source settings. It is used by the positive button of the GPS
     * setting dialog.
     */
    private void goLocationSetting() {
        // 위치정보 설정 화면으로 이동 함.
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        if (intent != null) {
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            act.startActivity(intent);
        }
    }

    /**
     * Once CALL_PHONE is held, or below API 23, it opens the dialer with the tel: URL through
     * ACTION_DIAL, so the user still places the call. When a request is made instead, the URL is
     * not kept, and onRequestPermissionsResult only shows a Snackbar, so the user taps the link
     * again after granting.
     */
    private void checkGetCallPermission(final String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = checkSelfPermission(Manifest.permission.CALL_PHONE);

            if (permissionState != PackageManager.PERMISSION_GRANTED) {
                // Permission is not granted and must be requested.
                if (ActivityCompat.shouldShowRequestPermissionRationale(act, Manifest.permission.CALL_PHONE)) {
                    Logging.i(TAG, "Displaying call permission rationale to provide additional context.");
                    Snackbar.make(mWebView,
                            R.string.permission_call_rationale,
                            Snackbar.LENGTH_INDEFINITE)
                            .setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS_CALL_PHONE);
                                }
                            })
                            .show();
                } else {
                    ActivityCompat.requestPermissions(act, new String[]{Manifest.permission.CALL_PHONE}, REQUEST_PERMISSIONS_CALL_PHONE);
                }
            } else {
                Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                act.startActivity(intent);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_DIAL,Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            act.startActivity(intent);
        }
    }

    /**
     * Routes by request code. Call only reports the outcome. Location goes on to
     * startGetLocationInfo or refuses the parked callback. Camera always moves on to the storage
     * check. Storage opens the chooser or cancels the upload. grantResults can be empty when the
     * request is interrupted, which counts as a denial here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        /*
         * Check which permission request this result belongs to.
         */
        if (requestCode == REQUEST_PERMISSIONS_CALL_PHONE) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logging.i(TAG, "Call permission has now been granted. Retry");
                Snackbar.make(mWebView, R.string.permission_available_call, Snackbar.LENGTH_SHORT).show();
            } else {
                Logging.i(TAG, "Call permission was NOT granted.");
                Snackbar.make(mWebView, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
            }

        } else if (requestCode == REQUEST_PERMISSIONS_LOCATION) {

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Logging.i(TAG, "LOCATION permission has now been granted. Retry");
                Snackbar.make(mWebView, R.string.permission_available_location, Snackbar.LENGTH_SHORT).show();
                startGetLocationInfo();
            } else {
                Logging.i(TAG, "LOCATION permission was NOT granted.");
                Snackbar.make(mWebView, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
                myGeolocationCallback.invoke(myOrigin, false, false);
            }

        } else if (requestCode == REQUEST_PERMISSIONS_CAMERA) { // 카메라 권한을 사용되었으면 이미지 읽기 권한만 요청함.

            checkGetGalleryPermission();

        } else if (requestCode == REQUEST_PERMISSIONS_READ_GALLERY) { // 카메라 / 이미지 읽기 권한 요청 이후 다음 작업 이어감.

            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                imageChooser();
            } else {
                Snackbar.make(mWebView, R.string.permissions_not_granted, Snackbar.LENGTH_SHORT).show();
                // 권한이 없으면 이미지 선택을 취소한 것처럼 페이지에 빈 값을 돌려줌.
                onActivityResult(INPUT_FILE_REQUEST_CODE, RESULT_CANCELED, null);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Called from onPageFinished, so the back and forward buttons track the WebView history after
     * every page load.
     */
    private void updateUI() {
        prv_btn.setEnabled(mWebView.canGoBack());
        next_btn.setEnabled(mWebView.canGoForward());
    }

    /**
     * mIsBackKeyPressed marks one back press waiting for a second, and mCurrentTimeInMillis
     * records when that first press happened.
     */
    private boolean mIsBackKeyPressed = false;
    private long mCurrentTimeInMillis = 0;

    /**
     * Back first walks WebView history when the WebView has focus and can go back. Otherwise the
     * first press shows a toast and arms the flag, and a second press within BACK_KEY_TIMEOUT
     * closes the app: a press at t=0 and another at t=1500 ms gives 1500 <= 0 + 2000, so the app
     * closes. Back is consumed in every branch by returning true.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_BACK:

                    if (mWebView.isFocused() && mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {

                        if (mIsBackKeyPressed == false) {
                            mIsBackKeyPressed = true;
                            mCurrentTimeInMillis = Calendar.getInstance().getTimeInMillis();
                            // back 버튼 도움말
                            close_toast = Toast.makeText(act, "[ 뒤로 ] 버튼을 한번 더 누르시면 종료됩니다.", Toast.LENGTH_SHORT);
                            close_toast.show();
                            startTimer();
                        } else {
                            mIsBackKeyPressed = false;
                            // A second press that arrives too late only disarms the flag, so the
                            // next press starts over as a first press.
                            if (Calendar.getInstance().getTimeInMillis() <= mCurrentTimeInMillis + BACK_KEY_TIMEOUT) {
                                if (close_toast.getView() != null) {
                                    close_toast.cancel();
                                }
                                My_Application app = (My_Application) getApplication();
                                app.closeApp(act);
                            }
                        }

                    }
                    return true;
            }

        }
        return super.onKeyDown(keyCode, event);

    }

    /**
     * Built on the main thread with the default constructor, so MSG_TIMER_EXPIRED, sent by
     * startTimer, disarms the back-press flag on the UI thread.
     */
    private Handler mTimerHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_TIMER_EXPIRED:
                    mIsBackKeyPressed = false;
                    break;
            }
        }
    };

    private void startTimer() {
        mTimerHandler.sendEmptyMessageDelayed(MSG_TIMER_EXPIRED, BACK_KEY_TIMEOUT);
    }

    private void showCloseDialog() {
        SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                .setTitle("종료")
                .setMessage("[ " + act.getResources().getString(R.string.app_name) + " ] 를 종료하시겠습니까?")
                .setCancelable(true)
                .setPositiveButtonText(android.R.string.ok)
                .setNegativeButtonText(android.R.string.cancel)
                .setRequestCode(DIALOG_CLOSE_APP)
                .show();
    }

    /**
     * Shares the current page URL as plain text through a chooser, and does nothing while the
     * WebView has no URL. FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET clears the sharing activity from
     * this task when the task is reset, such as on a relaunch from the launcher.
     */
    private void shareTextUrl() {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        final String current_url = mWebView.getUrl();
        if (my_util.strNotNullAndBlank(current_url)) {
            // Add Extra
            share.putExtra(Intent.EXTRA_SUBJECT, "광주맛집 리뷰, " + act.getResources().getString(R.string.app_name));
            share.putExtra(Intent.EXTRA_TEXT, current_url);

            // Show Chooser popup.
            startActivity(Intent.createChooser(share, "현재 페이지 공유하기"));
        }
    }

    private void goSettingPage() {
        my_app_util.goSettingPage(act);
    }

    /**
     * Only calls super. Whether a rotation recreates the activity depends on the manifest's
     * configChanges.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Returning false lets the WebView load the URL itself, and true means the app handled it. Web
     * URLs stay in the WebView except video files, which open in an outside player. sms:, tel:,
     * mailto: and other schemes go to outside apps, and intent: URLs are split by hand above API
     * 18. Any exception, including ActivityNotFoundException when no app matches, is logged and
     * the URL is swallowed by returning true.
     */
    private class CustomWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Logging.i(TAG, "  >>>> url : " + url);
            Intent intent;

            boolean returnValue = false;

            try {
                if (url.startsWith("http://")
                        || url.startsWith("https://")
                        || url.startsWith("about:")) {

                    if (my_util.isVideoFile(url)) {
                        Logging.i(TAG, "  >>>>>>>>>>>> video");
                        intent = new Intent(Intent.ACTION_VIEW);
                        Uri video_uri = Uri.parse(url);
                        intent.setDataAndType(video_uri, "video/*");
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        returnValue = true;
                    } else {
                        returnValue = false;
                    }

                } else if (url.startsWith("sms:")) {

                    Logging.i(TAG, "  >>>>>>>>>>>> sms");
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    returnValue = true;

                } else if (url.startsWith("tel:")) {

                    Logging.i(TAG, "  >>>>>>>>>>>> tel");
                    // 전화번호 url 이 붙은 경우, Dialer로 전달되도록 함.
                    boolean hasPhone = getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
                    if (hasPhone) {
                        // 통화 클릭 이벤트 처리를 위한 권한처리
                        checkGetCallPermission(url);
                    } else {
                        intent = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    }

                    returnValue = true;

                } else if (url.startsWith("mailto:")) {

                    Logging.i(TAG, "  >>>>>>>>>>>> mailto");
                    // 이메일 처리
                    intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    returnValue = true;

                } else if (url.startsWith(INTENT_PROTOCOL_START)) {

                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                        final int customUrlStartIndex = INTENT_PROTOCOL_START.length();
                        final int customUrlEndIndex = url.indexOf(INTENT_PROTOCOL_INTENT);
                        if (customUrlEndIndex < 0) {
                            returnValue = false;
                        } else {
                            final String customUrl = url.substring(customUrlStartIndex, customUrlEndIndex);
                            try {
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(customUrl));
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                final int packageStartIndex = customUrlEndIndex + INTENT_PROTOCOL_INTENT.length();
                                final int packageEndIndex = url.indexOf(INTENT_PROTOCOL_END);

                                // Without ";end;" the package part runs to the end of the URL.
                                final String packageName = url.substring(packageStartIndex, (packageEndIndex < 0) ? url.length() : packageEndIndex);
                                intent = new Intent(Intent.ACTION_VIEW, Uri.parse(GOOGLE_PLAY_STORE_PREFIX + packageName.replace("package=", "")));
                                startActivity(intent);
                            }
                            returnValue = true;
                        }
                    } else {

                        // API 18 and below hand the whole intent: URL to ACTION_VIEW.
                        // EXTRA_APPLICATION_ID tags the request with this package so a browser can
                        // reuse one window for it.
                        intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                        intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        returnValue = true;

                    }

                } else {

                    // Any other scheme, such as market:, is offered to whatever app can view it.
                    Logging.i(TAG, "  >>>>>>>>>>>> Exist");
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    returnValue = true;

                }

            } catch (Exception ex) {
                Logging.i(TAG, ex.getMessage());
                returnValue = true;
            }

            Logging.i(TAG, "return value : " + returnValue);
            return returnValue;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Logging.d(TAG, "onPageStarted");
        }

        /**
         * Only shows a toast. The failing URL, code and description are not used.
         */
        @Override
        public void onReceivedError(final WebView view, int errorCode, String description, String failingUrl) {
            Toast.makeText(act, "데이터를 불러오지 못하였습니다.\n잠시후에 다시 시작해 주십시요", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            updateUI();
        }
    }

    private class CustomWebChromeClient extends WebChromeClient {

        /**
         * window.close() from the page finishes the whole activity, since pop-ups share this one
         * WebView (see onCreateWindow).
         */
        @Override
        public void onCloseWindow(WebView w) {
            super.onCloseWindow(w);
            Logging.i(TAG, ">>>>>>>>>>>>>>>>>> onCloseWindow");
            finish();
        }

        /**
         * Instead of creating a second WebView, hands the current view back through the transport,
         * so a window.open or target=_blank page loads in this same view.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
            view.setWebChromeClient(this);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(view);
            resultMsg.sendToTarget();
            return false;
        }


        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            mUploadMessage = uploadMsg;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(TYPE_IMAGE);
            startActivityForResult(Intent.createChooser(intent, "이미지 선택"), INPUT_FILE_REQUEST_CODE);
        }

        /**
         * Forwards with an empty capture value to the three-argument form.
         */
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openFileChooser(uploadMsg, acceptType, "");
        }

        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            Logging.d(getClass().getName(), "openFileChooser : " + acceptType + "/" + capture);
            mUploadMessage = uploadFile;
            imageChooser();
        }

        /**
         * Lollipop and later entry. A callback still pending from an earlier chooser is answered
         * with null first, so it is not left unanswered when the field is overwritten. Returning
         * true commits to calling filePathCallback later, which onActivityResult does on success,
         * cancel or permission denial.
         */
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            Logging.i(TAG, "WebViewActivity A>5, OS Version : " + Build.VERSION.SDK_INT + "\t onSFC(WV,VCUB,FCP), n=3");
            if (mFilePathCallback != null) {
                mFilePathCallback.onReceiveValue(null);
            }
            mFilePathCallback = filePathCallback;

            checkGetCameraPermission();

            return true;
        }


        /**
         * Parks the origin and callback in fields for the asynchronous consent, permission and
         * provider chain. A second prompt before the first finishes overwrites them.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, final GeolocationPermissions.Callback callback) {

            myOrigin = origin;
            myGeolocationCallback = callback;
            checkPrivateInfoLocationAgree();

        }


        /**
         * Overrides WebChromeClient without the annotation. Progress runs from 0 to 100, and the
         * bar is hidden only at 100.
         */
        public void onProgressChanged(WebView view, int progress) {

            loading_pb.setProgress(progress);
            if (progress == 100) {
                loading_pb.setVisibility(View.GONE);
            } else {
                loading_pb.setVisibility(View.VISIBLE);
            }
        }


        /**
         * Returning true tells the WebView the app will finish the dialog. The page's script waits
         * until onPositiveButtonClicked calls mResult.confirm(), and the dialog cannot be
         * cancelled, so OK is the only way out.
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            mResult = result;

            SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                    .setTitle("안내")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButtonText(android.R.string.ok)
                    .setRequestCode(DIALOG_ALERT_MESSAGE)
                    .show();

            return true;
        }

        /**
         * OK reaches confirm() and Cancel reaches cancel() through the DIALOG_CONFIRM cases,
         * making the page's confirm() return true or false.
         */
        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            mResult = result;

            SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                    .setTitle("안내")
                    .setMessage(message)
                    .setCancelable(false)
                    .setPositiveButtonText(android.R.string.ok)
                    .setNegativeButtonText(android.R.string.cancel)
                    .setRequestCode(DIALOG_CONFIRM)
                    .show();

            return true;
        }


        /**
         * A cancelable dialog prefilled with defaultValue. Confirming passes the text through
         * onInputTextConfirm to confirm(text); Cancel calls cancel() through
         * onNegativeButtonClicked, and the page's prompt() then returns null.
         */
        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
            mPromptResult = result;

            FR_Dialog_JsPrompt.createBuilder(act, getSupportFragmentManager())
                    .setTitle("안내")
                    .setMessage(message)
                    .setCancelable(true)
                    .setDefaultInputText(defaultValue)
                    .setPositiveButtonText("확인")
                    .setNegativeButtonText("취소")
                    .setRequestCode(DIALOG_JS_PROMPT)
                    .show();

            return true;
        }

    }


    private class AndroidBridge {

        @JavascriptInterface
        public void openLocSetting() {

            // Interface methods are called on a WebView background thread, so starting the
            // settings activity is posted to javascriptHandler to run on the UI thread.
            javascriptHandler.post(new Runnable() {
                @Override
                public void run() {
                    // 위치정보 설정 화면으로 이동 함.
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    act.startActivity(intent);
                }
            });
        }
    }

}
