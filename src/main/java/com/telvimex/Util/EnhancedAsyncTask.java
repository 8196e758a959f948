package com.telvimex.Util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;

import java.lang.ref.WeakReference;

/**
 * 대상 Activity 를 약한 참조로 들고 있는 AsyncTask 입니다. dialogShowing 이 true 이면 작업하는 동안
 * 진행 다이얼로그를 보여줍니다. 대상이 사라지면 대상을 받는 메소드는 호출되지 않습니다.
 * (Target 이 Activity 로 한정되어 있어 onCancelled(Target) 이 AsyncTask.onCancelled(Result) 와 겹치지 않습니다.)
 */
public abstract class EnhancedAsyncTask<Params, Progress, Result, Target extends Activity> extends AsyncTask<Params, Progress, Result> {

	private final WeakReference<Target> targetRef;
	private final boolean dialogShowing;
	private ProgressDialog progressDialog;

	public EnhancedAsyncTask(Target target, boolean dialogShowing) {
		this.targetRef = new WeakReference<Target>(target);
		this.dialogShowing = dialogShowing;
	}

	@Override
	protected final void onPreExecute() {
		Target target = targetRef.get();
		if (target != null)
			onPreExecute(target);
	}

	@Override
	protected final Result doInBackground(Params... params) {
		Target target = targetRef.get();
		if (target == null)
			return null;

		return doInBackground(target, params);
	}

	@Override
	protected final void onPostExecute(Result result) {
		dismissDialog();
		Target target = targetRef.get();
		if (target != null)
			onPostExecute(target, result);
	}

	@Override
	protected final void onCancelled() {
		dismissDialog();
		Target target = targetRef.get();
		if (target != null)
			onCancelled(target);
	}

	protected void onPreExecute(Target target) {
		if (dialogShowing && !target.isFinishing()) {
			progressDialog = ProgressDialog.show(target, null, "잠시만 기다려 주세요...", true, false);
		}
	}

	protected abstract Result doInBackground(Target target, Params... params);

	protected void onPostExecute(Target target, Result result) {
	}

	protected void onCancelled(Target target) {
	}

	private void dismissDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			try {
				progressDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// 액티비티 창이 이미 사라진 경우
			}
		}
		progressDialog = null;
	}
}
