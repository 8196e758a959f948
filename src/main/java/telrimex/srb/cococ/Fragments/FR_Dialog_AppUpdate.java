/*
 * Update notice dialog. Its builder also stores the update URL in the arguments, and the positive
 * button hands the request code and that URL to the activity.
 */
package telrimex.srb.cococ.Fragments;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.telvimex.View.Material_Dialogs.fragment.SimpleDialogFragment;

import telrimex.srb.UpdateChecker.IUpdateUrlPositiveListener;

/** The update notice: its positive button hands the update URL to the activity. */
public class FR_Dialog_AppUpdate extends SimpleDialogFragment {

	private static final String ARG_UPDATE_URL = "update_url";

	public static AppUpdateDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new AppUpdateDialogBuilder(context, fragmentManager);
	}

	@Override
	protected void onPositiveButton() {
		// Replaces the base behaviour: an activity that implements only
		// IPositiveButtonDialogListener gets no call from this dialog.
		if (getActivity() instanceof IUpdateUrlPositiveListener) {
			((IUpdateUrlPositiveListener) getActivity()).onUpdateUrlPositiveButtonClicked(getRequestCode(), getArguments().getString(ARG_UPDATE_URL));
		}
	}

	public static class AppUpdateDialogBuilder extends SimpleDialogBuilder<AppUpdateDialogBuilder> {

		AppUpdateDialogBuilder(Context context, FragmentManager fragmentManager) {
			super(context, fragmentManager, FR_Dialog_AppUpdate.class);
		}

		/**
		 * The URL travels in the shared argument bundle, so it is still there after the fragment
		 * is recreated.
		 */
		public AppUpdateDialogBuilder setUpdateUrl(String url) {
			args.putString(ARG_UPDATE_URL, url);
			return this;
		}
	}
}
