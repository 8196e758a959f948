/*
 * Startup screen that runs a chain of checks before it opens the main page. On create it reads a
 * device id, and a background task then tests network and server reachability. On success it
 * either goes straight to the user data step (when isNaverApp) or runs an update check, whose
 * callbacks show an update dialog or continue. The user data step makes sure a local user record
 * exists, a second background task then fetches the push status from the server, and the main page
 * opens 500 ms later. Failures show dialogs whose request codes drive the button callbacks, which
 * close the app or retry.
 */
package telrimex.srb.cococ.Activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import telrimex.srb.UpdateChecker.IUpdateUrlPositiveListener;
import telrimex.srb.UpdateChecker.UpdateChecker;
import telrimex.srb.UpdateChecker.UpdateCheckerResult;
import telrimex.srb.cococ.Bean.NameCode_Bean;
import telrimex.srb.cococ.Const;
import telrimex.srb.cococ.Fragments.FR_Dialog_AppUpdate;
import telrimex.srb.cococ.GCM.GCMPreferences;
import telrimex.srb.cococ.Handler.Handler_Push_Intro;
import telrimex.srb.cococ.My_App_Util;
import telrimex.srb.cococ.My_Application;
import telrimex.srb.cococ.R;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.telvimex.Util.Logging;
import com.telvimex.Util.My_Dao;
import com.telvimex.Util.My_OkHttp;
import com.telvimex.Util.My_Util;
import com.telvimex.View.AVLoadingIndicator.AVLoadingIndicatorView;
import com.telvimex.View.Material_Dialogs.fragment.SimpleDialogFragment;
import com.telvimex.View.Material_Dialogs.iface.ISimpleDialogListener;

import java.io.IOException;
import java.util.ArrayList;

/**
 * Implements three listeners: button callbacks from SimpleDialogFragment, results from the update
 * check, and the positive button of the update dialog.
 */
public class Coc_intro extends FragmentActivity implements ISimpleDialogListener, UpdateCheckerResult, IUpdateUrlPositiveListener {

    private static final String TAG = Coc_intro.class.getSimpleName();
    /**
     * Each dialog id also serves as the dialog's request code, so the button callbacks switch on
     * these same values to know which dialog was answered.
     */
    private static final int DIALOG_NETWORK_FAIL = 1;
    private static final int DIALOG_SERVER_DOWN = 2;
    private static final int DIALOG_DATA_ERROR = 3;
    private static final int DIALOG_USER_UPDATE_FAIL = 5;
    private static final int DIALOG_APP_UPDATE = 10;

    /**
     * Holds this activity as the context for dialogs, tasks, closeApp and finish, so inner tasks
     * and runnables can reach it.
     */
    private FragmentActivity act;

    private AVLoadingIndicatorView avl_loading;

    /**
     * Extras handed to the main page; handleActivityResult clears it, and startGoMainPage replaces
     * it with the intent extras when those are present.
     */
    private Bundle push_bundle;

    /**
     * Both task fields are kept only so closeAsyncTask can cancel a task that is still running;
     * each stays null until its step starts.
     */
    private CheckServerAsyncTask checkAsyncTask;
    private PushStatusCheckAsyncTask pushStatusCheckAsyncTask;
    private My_App_Util my_app_util;

    private My_Dao my_dao;
    private My_Util my_util;

    /**
     * May be null, so onResume checks it before sending the screen view.
     */
    private Tracker mTracker;

    @Override
    protected void onResume(){
        super.onResume();
        Logging.i(TAG, "Setting screen name: " + TAG);
        if (mTracker != null) {
            mTracker.setScreenName("Intro");
            mTracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling first means a running task gets onCancelled instead of onPostExecute and so
        // does not move on to later steps.
        closeAsyncTask();
        // The static reference is cleared only if it still points here, so a newer intro instance
        // that registered itself keeps its entry.
        if (Handler_Push_Intro.activity == this) Handler_Push_Intro.activity = null;
        super.onDestroy();
    }

    private void closeAsyncTask(){
        // Each guard covers both a step that never started (null) and a task that already
        // completed.
        if( checkAsyncTask != null && checkAsyncTask.getStatus() != AsyncTask.Status.FINISHED){
            checkAsyncTask.cancel(true);
        }
        if( pushStatusCheckAsyncTask != null && pushStatusCheckAsyncTask.getStatus() != AsyncTask.Status.FINISHED){
            pushStatusCheckAsyncTask.cancel(true);
        }
    }

    @Override
    public void onBackPressed() {
        closeAsyncTask();
        ((My_Application) getApplication()).closeApp(act);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.coc_intro);

        My_Application application = (My_Application) getApplication();
        mTracker = application.getDefaultTracker();

        act = this;
        my_util = My_Util.getInstance();
        my_dao = My_Dao.getInstance();
        my_app_util = new My_App_Util();

        avl_loading = (AVLoadingIndicatorView) findViewById(R.id.avl_loading);

        My_Application.setAppRunning(true);
        // Publishes this instance through a static field for Handler_Push_Intro; onDestroy undoes
        // it.
        Handler_Push_Intro.activity = this;

        setApplicationDeviceId();
    }

    /**
     * A request code of 52 drops the stored push bundle, although startGoMainPage still uses the
     * intent extras if any exist.
     */
    public void handleActivityResult(int requestCode){
        if( requestCode == 52 ) {
            push_bundle = null;
        }
    }



    private void setApplicationDeviceId(){
        My_Application my_app = new My_Application();
        String device_id = my_app.getMyDeviceIDFromContext(act);
        // A null or blank device id stops startup with the data error dialog, whose only button
        // closes the app.
        if( my_util.strNotNullAndBlank(device_id) ){
            My_Application.setDEVICE_ID(device_id);
            initSetting();
        }else{
            showInfoDialog(DIALOG_DATA_ERROR);
        }
    }

    private void initSetting(){
        startCheckServerState();
    }

    private void startCheckServerState(){
        String check_server_url = "http://www.app-server.example/app/check_server.html";
        checkAsyncTask = new CheckServerAsyncTask();
        // The URL reaches CheckServerAsyncTask as params[0], and that task's result is passed to
        // checkServerCheckResult.
        checkAsyncTask.execute(check_server_url);
    }

    /**
     * Result codes are 0 for success, -1 for network failure and -2 for no server response; any
     * other value matches no case and leaves the spinner showing.
     */
    private void checkServerCheckResult(int result){
        Logging.i(TAG, "checkServerCheckResult Value : " + result);
        switch ( result ){
            case 0 :
                // When isNaverApp is true, the version check is skipped and startup goes straight
                // to the user data step.
                if(My_Application.isNaverApp()){
                    getUserData();
                }else{
                    startCheckAppVersion(false);
                }
                break;
            case -1 :
                stopAnim();
                showInfoDialog(DIALOG_NETWORK_FAIL);
                break;
            case -2 :
                stopAnim();
                showInfoDialog(DIALOG_SERVER_DOWN);
                break;
        }
    }

    /**
     * The only caller passes false, because the spinner is already visible from
     * CheckServerAsyncTask.onPreExecute; the outcome arrives through returnUpdatable or
     * returnPassUpdate.
     */
    private void startCheckAppVersion(boolean isRetry){
        Logging.i(TAG, "Start check App Version");
        String check_ver_url = "http://www.app-server.example/app/android_app_version.html";
        // The UpdateChecker is built with this activity as the result listener before the static
        // call starts the check.
        new UpdateChecker(act, this);
        UpdateChecker.startUpdateCheck(check_ver_url, Const.READ_VERSION_TAG);

        if (isRetry) {
            startAnim();
        }
    }

    @Override
    public void returnUpdatable(String update_url) {
        // The update dialog cannot be dismissed; its positive button reaches
        // onUpdateUrlPositiveButtonClicked and its negative reaches the default close branch, so
        // startup never continues from here.
        if( my_util.strNotNullAndBlank(update_url) ){
            FR_Dialog_AppUpdate.createBuilder(act, getSupportFragmentManager())
                .setTitle("업데이트 안내")
                .setMessage("신규 버전이 등록 되었습니다.\n\n원활한 사용을 위해 업데이트하여 주시기 바랍니다.")
                .setUpdateUrl(update_url)
                .setCancelable(false)
                .setPositiveButtonText("업데이트")
                .setNegativeButtonText("종료하기")
                .setRequestCode(DIALOG_APP_UPDATE)
                .showAllowingStateLoss();
        }else{
            showInfoDialog(DIALOG_DATA_ERROR);
        }
        stopAnim();
    }

    @Override
    public void returnPassUpdate() {
        // No update is needed, so the chain moves on to the user data step.
        getUserData();
    }



    private void getUserData() {
        // With no local user record, one is created for the current device id; if that fails, a
        // retry dialog appears and the push check is not started.
        boolean userDataExist = my_dao.checkUserExist();
        Logging.i(TAG, "userDataExist : " + userDataExist);
        if (!userDataExist) {
            boolean init_result = my_dao.initUserSetting(My_Application.getDEVICE_ID());
            Logging.i(TAG, "init_result : " + init_result);
            if (init_result) {
                startCheckPushStatus(false);
            } else {
                stopAnim();
                showInfoDialog(DIALOG_USER_UPDATE_FAIL);
            }
        } else {
            startCheckPushStatus(false);
        }
    }

    /**
     * isRetry only controls whether the spinner is shown in onPreExecute; every current caller
     * passes false.
     */
    private void startCheckPushStatus(boolean isRetry){
        Logging.i(TAG, "Start check Push Status");
        String device_id = My_Application.getDEVICE_ID();
        // The device id is read again from the static holder, so a blank value at this point ends
        // in the data error dialog.
        if( my_util.strNotNullAndBlank(device_id) ){
            pushStatusCheckAsyncTask = new PushStatusCheckAsyncTask(isRetry);
            pushStatusCheckAsyncTask.execute(device_id);
        }else{
            showInfoDialog(DIALOG_DATA_ERROR);
            stopAnim();
        }
    }

    private void startGoMainPage() {
        // The Handler is created on the main thread (this runs from onPostExecute), so the
        // runnable executes there after 500 ms.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        Bundle bundle_value = getIntent().getExtras();
                        // Intent extras, when present, override any push bundle set earlier.
                        if (bundle_value != null) push_bundle = bundle_value;
                        stopAnim();
                        my_app_util.startMainPage(act, push_bundle, Const.HOME_URL);
                        // Finishing the activity keeps the intro screen out of the back stack once
                        // the main page starts.
                        act.finish();
                    }
                }, 500);
    }

    private void startAnim(){
        avl_loading.setVisibility(View.VISIBLE);
    }

    private void stopAnim(){
        avl_loading.setVisibility(View.INVISIBLE);
    }



    // 간단한 dialog
    private void showInfoDialog(int dialog_id){
        // Every dialog is non-cancelable, so the user has to press a button; showAllowingStateLoss
        // lets a dialog appear even when a task finishes after the activity state has been saved.
        switch (dialog_id){
            case DIALOG_NETWORK_FAIL :

                SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                        .setTitle("네트워크 연결 오류")
                        .setMessage("Wi-Fi 수신 감도가 미약 하거나\n무선 네트워크 연결이 되지 않았습니다.\n\n확인 후 다시 실행해 주십시요.")
                        .setCancelable(false)
                        .setPositiveButtonText("종료하기")
                        .setRequestCode(DIALOG_NETWORK_FAIL)
                        .showAllowingStateLoss();

                break;
            case DIALOG_SERVER_DOWN :

                SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                        .setTitle("서버 연결 오류")
                        .setMessage("서버 연결이 원활하지 않습니다.\n잠시 후에 다시 시작해 주십시요.")
                        .setCancelable(false)
                        .setPositiveButtonText("종료하기")
                        .setRequestCode(DIALOG_SERVER_DOWN)
                        .showAllowingStateLoss();

                break;

            case DIALOG_DATA_ERROR :
                SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                        .setTitle("안내")
                        .setMessage("앱 데이터 확인에 실패하였습니다.")
                        .setCancelable(false)
                        .setPositiveButtonText("종료하기")
                        .setRequestCode(DIALOG_DATA_ERROR)
                        .showAllowingStateLoss();

                break;
            case DIALOG_USER_UPDATE_FAIL :
                SimpleDialogFragment.createBuilder(act, getSupportFragmentManager())
                        .setTitle("안내")
                        .setMessage("사용자 정보 초기화에 실패하였습니다.\n다시 시도해 주십시요.")
                        .setCancelable(false)
                        .setPositiveButtonText("다시 시도")
                        .setNegativeButtonText("종료하기")
                        .setRequestCode(DIALOG_USER_UPDATE_FAIL)
                        .showAllowingStateLoss();

                break;
        }
    }



    @Override
    public void onPositiveButtonClicked(int requestCode) {
        switch (requestCode){
            case DIALOG_NETWORK_FAIL :
                ((My_Application) getApplication()).closeApp(act);
                break;
            case DIALOG_SERVER_DOWN :
                ((My_Application) getApplication()).closeApp(act);
                break;
            case DIALOG_DATA_ERROR :
                ((My_Application) getApplication()).closeApp(act);
                break;
            case DIALOG_USER_UPDATE_FAIL :
                // Deleting the user data first makes getUserData take the create-record branch
                // again instead of finding a partial record.
                my_dao.deleteUserData();
                getUserData();
                break;
        }
    }

    @Override
    public void onNegativeButtonClicked(int requestCode) {
        switch (requestCode){
            // For the user-update dialog the negative button also deletes the data and retries;
            // every other request code, including DIALOG_APP_UPDATE, closes the app.
            case DIALOG_USER_UPDATE_FAIL :
                my_dao.deleteUserData();
                getUserData();
                break;
            default:
                ((My_Application) getApplication()).closeApp(act);
                break;
        }
    }

    @Override
    public void onNeutralButtonClicked(int requestCode) {

    }

    @Override
    public void onUpdateUrlPositiveButtonClicked(int requestCode, String url) {
        switch (requestCode){
            case DIALOG_APP_UPDATE :
                // With a blank URL nothing happens: no viewer opens and the app stays open.
                if( my_util.strNotNullAndBlank(url) ){
                    // ACTION_VIEW hands the update URL to whichever app handles it, and the app is
                    // then closed.
                    Intent app_Download = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(app_Download);
                    ((My_Application) getApplication()).closeApp(act);
                }
                break;
        }
    }

    class CheckServerAsyncTask extends AsyncTask<String, Integer, Integer> {
        @Override
        protected void onPreExecute() {
            startAnim();
        }

        @Override
        protected Integer doInBackground(String... params) {

            int error_state = 0; // 정상
            String parsing_url = params[0];
            Logging.i(TAG, "CheckServerAsyncTask url : " + parsing_url);

            // The network is tested first, so with no connection the result is -1 without any
            // server request.
            if(!((My_Application)act.getApplication()).checkNet()){
                error_state = -1; // 네트워크 오류
            }else if(!((My_Application)act.getApplication()).checkServer(parsing_url)){
                error_state = -2; // 서버 응답 오류
            }

            return error_state;
        }

        @Override
        protected void onPostExecute(Integer result) {
            checkServerCheckResult(result);
        }

        @Override
        protected void onCancelled() {
            // A cancellation is reported as a network failure, except when the activity is already
            // finishing, so closing the screen does not pop up a dialog.
            if (!act.isFinishing()) checkServerCheckResult(-1);
            super.onCancelled();
        }
    }



    private class PushStatusCheckAsyncTask extends AsyncTask<String, Void, Void> {

        /**
         * Set once by the constructor and read only in onPreExecute.
         */
        boolean isRetry = false;

        public PushStatusCheckAsyncTask(boolean isRetry) {
            this.isRetry = isRetry;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (isRetry) {
                startAnim();
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            String device_id = params[0];
            Logging.i(TAG, "PushStatusCheckAsyncTask : " + device_id);

            // Skips the request if the task was cancelled before doInBackground began.
            if (!isCancelled()) {

                // 서버에 보낼 파라미터 셋팅
                ArrayList<NameCode_Bean> httpParams = new ArrayList<NameCode_Bean>();
                httpParams.add(new NameCode_Bean("device_id", device_id));

                String serverUrl = "http://www.app-server.example/app/push_status_check.html";
                My_OkHttp my_HTTP = new My_OkHttp();

                try {
                    // Posts device_id as the only parameter using the EUC-KR text media type and
                    // returns the response body as a string.
                    String result = my_HTTP.getString2Post(serverUrl, httpParams, My_OkHttp.MEDIA_TYPE_TEXT_EUC_KR);
                    Logging.i(TAG, "Status result : " + result);

                    // Only enable or disable, matched case-insensitively, update the saved push
                    // preference; a blank or other reply keeps the previous value.
                    if( my_util.strNotNullAndBlank(result) ){
                        if( result.equalsIgnoreCase("enable") ){
                            GCMPreferences.save_Push_Allow_State_Preferences(act, Const.STATE_YES);
                        }else if( result.equalsIgnoreCase("disable") ){
                            GCMPreferences.save_Push_Allow_State_Preferences(act, Const.STATE_NO);
                        }
                    }
                } catch (IOException ex) {
                    // An IOException is only logged, so a failed status request still leads to the
                    // main page.
                    Logging.e(TAG, "AppVerCheckAsyncTask my_HTTP.getString2Get ex : ", ex);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result_value) {
            // Runs after every uncancelled completion, whether the status request succeeded or
            // not.
            startGoMainPage();
        }

        @Override
        protected void onCancelled() {
            // A cancelled push check does not navigate anywhere; the activity is already being
            // closed or destroyed.
            super.onCancelled();
        }
    }

}
