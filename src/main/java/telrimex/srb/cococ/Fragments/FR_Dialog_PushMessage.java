/*
 * Shows a push message. The builder copies the title, the text and the content URL from a
 * PushMessage_Bean into the arguments. The positive button hands the URL to the activity when one
 * is present, and otherwise falls back to the base listener.
 */
package telrimex.srb.cococ.Fragments;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.telvimex.Util.My_Util;
import com.telvimex.View.Material_Dialogs.fragment.SimpleDialogFragment;

import telrimex.srb.cococ.GCM.PushMessage_Bean;
import telrimex.srb.cococ.Handler.IPushContentUrlPositiveListener;

/**
 * A push message: its title and text. With a content URL the positive button hands that URL to
 * the activity, otherwise it is a plain positive button.
 */
public class FR_Dialog_PushMessage extends SimpleDialogFragment {

	private static final String ARG_CONTENT_URL = "content_url";

	public static PushMessageDialogBuilder createBuilder(Context context, FragmentManager fragmentManager, PushMessage_Bean pm) {
		return new PushMessageDialogBuilder(context, fragmentManager, pm);
	}

	@Override
	protected void onPositiveButton() {
		String content_url = getArguments().getString(ARG_CONTENT_URL);
		// A null, empty or whitespace-only URL, or an activity without the URL listener, takes the
		// base path through IPositiveButtonDialogListener.
		if (My_Util.getInstance().strNotNullAndBlank(content_url) && getActivity() instanceof IPushContentUrlPositiveListener) {
			((IPushContentUrlPositiveListener) getActivity()).onPushContentUrlPositiveButtonClicked(getRequestCode(), content_url);
		} else {
			super.onPositiveButton();
		}
	}

	public static class PushMessageDialogBuilder extends SimpleDialogBuilder<PushMessageDialogBuilder> {

		/**
		 * The bean is read once, here; a later setTitle or setMessage on the builder replaces
		 * these values.
		 */
		PushMessageDialogBuilder(Context context, FragmentManager fragmentManager, PushMessage_Bean pm) {
			super(context, fragmentManager, FR_Dialog_PushMessage.class);
			setTitle(pm.getTitle());
			setMessage(pm.getMessage());
			args.putString(ARG_CONTENT_URL, pm.getContent_url());
		}
	}
}
