/*
 * Handler that forwards its requestCode to the static Coc_intro activity's handleActivityResult on
 * any message, ignoring the message contents and doing nothing while no activity is set.
 */
package telrimex.srb.cococ.Handler;

import android.os.Handler;
import android.os.Message;

import telrimex.srb.cococ.Activitys.Coc_intro;

public class Handler_Push_Intro extends Handler {

	public static Coc_intro activity;
	public int requestCode;
	
	public Handler_Push_Intro(int requestCode) {
		this.requestCode = requestCode;
	}
	
	@Override
	public void handleMessage(Message msg) {
		if (activity != null) activity.handleActivityResult(requestCode);
	}
}
