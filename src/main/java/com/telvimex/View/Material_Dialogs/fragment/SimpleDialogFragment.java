/*
 * Dialog fragment whose builder stores the title, the message, the button texts and a request code
 * in the fragment's argument bundle. onCreateDialog reads them back to build an AlertDialog. A
 * click goes through onClick to onPositiveButton or onNegativeButton, which subclasses override.
 * Subclasses reuse the builder through its self-typed generic parameter and add views in
 * buildDialog.
 */
package com.telvimex.View.Material_Dialogs.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;

import com.telvimex.View.Material_Dialogs.iface.INegativeButtonDialogListener;
import com.telvimex.View.Material_Dialogs.iface.IPositiveButtonDialogListener;

/**
 * A title, a message and up to two buttons. Each button calls the hosting activity, when it
 * implements the matching listener, with the builder's request code.
 */
public class SimpleDialogFragment extends DialogFragment implements DialogInterface.OnClickListener {

	public static final String TAG = "simple_dialog";

	/**
	 * Keys in the argument bundle, shared by the builder that writes them and the fragment that
	 * reads them.
	 */
	private static final String ARG_TITLE = "title";
	private static final String ARG_MESSAGE = "message";
	private static final String ARG_POSITIVE = "positive_button";
	private static final String ARG_NEGATIVE = "negative_button";
	private static final String ARG_REQUEST_CODE = "request_code";

	public static SimpleDialogBuilder<?> createBuilder(Context context, FragmentManager fragmentManager) {
		return new SimpleDialogBuilder<>(context, fragmentManager, SimpleDialogFragment.class);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		// The dialog is rebuilt from the arguments each time, so it comes back the same after the
		// fragment is recreated.
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
				.setTitle(args.getString(ARG_TITLE))
				.setMessage(args.getString(ARG_MESSAGE));
		// A button is added only when its text was set, so a dialog with neither text has no
		// buttons.
		if (args.getString(ARG_POSITIVE) != null) builder.setPositiveButton(args.getString(ARG_POSITIVE), this);
		if (args.getString(ARG_NEGATIVE) != null) builder.setNegativeButton(args.getString(ARG_NEGATIVE), this);
		// The hook runs after the standard parts and before create(), so a subclass can add a view
		// to the same builder.
		buildDialog(builder);
		return builder.create();
	}

	/** Subclasses add their own parts to the dialog here. */
	protected void buildDialog(AlertDialog.Builder builder) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The fragment is the click listener of both buttons; any other button value is ignored.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			onPositiveButton();
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			onNegativeButton();
		}
	}

	protected void onPositiveButton() {
		// When the activity does not implement the listener, the click only closes the dialog.
		if (getActivity() instanceof IPositiveButtonDialogListener) {
			((IPositiveButtonDialogListener) getActivity()).onPositiveButtonClicked(getRequestCode());
		}
	}

	protected void onNegativeButton() {
		if (getActivity() instanceof INegativeButtonDialogListener) {
			((INegativeButtonDialogListener) getActivity()).onNegativeButtonClicked(getRequestCode());
		}
	}

	/**
	 * Bundle.getInt returns 0 when setRequestCode was never called, so 0 is the default request
	 * code.
	 */
	protected int getRequestCode() {
		return getArguments().getInt(ARG_REQUEST_CODE);
	}

	/** Builder of this fragment and its subclasses; T is the concrete builder so chains keep it. */
	@SuppressWarnings("unchecked")
	public static class SimpleDialogBuilder<T extends SimpleDialogBuilder<T>> {

		protected final Context context;
		/**
		 * Everything set on the builder goes into this bundle, which becomes the new fragment's
		 * arguments; subclass builders add their own keys to it.
		 */
		protected final Bundle args = new Bundle();
		private final FragmentManager fragmentManager;
		private final Class<? extends SimpleDialogFragment> fragmentClass;
		/**
		 * Kept apart from args because it is applied to the fragment in create() and not read back
		 * from the bundle.
		 */
		private boolean cancelable = true;

		protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends SimpleDialogFragment> fragmentClass) {
			this.context = context;
			this.fragmentManager = fragmentManager;
			this.fragmentClass = fragmentClass;
		}

		public T setTitle(String title) {
			args.putString(ARG_TITLE, title);
			// The cast is unchecked; it holds as long as each subclass builder passes itself as T,
			// as the app's dialog builders do.
			return (T) this;
		}

		public T setMessage(String message) {
			args.putString(ARG_MESSAGE, message);
			return (T) this;
		}

		public T setPositiveButtonText(String text) {
			args.putString(ARG_POSITIVE, text);
			return (T) this;
		}

		/**
		 * The resource is read at once through the builder's context, and only the text is stored.
		 */
		public T setPositiveButtonText(int textResId) {
			return setPositiveButtonText(context.getString(textResId));
		}

		public T setNegativeButtonText(String text) {
			args.putString(ARG_NEGATIVE, text);
			return (T) this;
		}

		public T setNegativeButtonText(int textResId) {
			return setNegativeButtonText(context.getString(textResId));
		}

		public T setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return (T) this;
		}

		public T setRequestCode(int requestCode) {
			args.putInt(ARG_REQUEST_CODE, requestCode);
			return (T) this;
		}

		/**
		 * Uses a normal commit, which throws if the activity has already saved its state;
		 * showAllowingStateLoss avoids that but can lose the dialog on restore.
		 */
		public DialogFragment show() {
			DialogFragment fragment = create();
			fragment.show(fragmentManager, TAG);
			return fragment;
		}

		public DialogFragment showAllowingStateLoss() {
			DialogFragment fragment = create();
			fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
			return fragment;
		}

		private DialogFragment create() {
			// Fragment.instantiate builds fragmentClass by name and attaches args, so each
			// subclass needs a public no-argument constructor.
			DialogFragment fragment = (DialogFragment) Fragment.instantiate(context, fragmentClass.getName(), args);
			fragment.setCancelable(cancelable);
			return fragment;
		}
	}
}
