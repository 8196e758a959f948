/*
 * Prompt dialog with one EditText holding the default text. The base onCreateDialog calls
 * buildDialog, which creates the field before any button can be pressed. The positive button sends
 * the typed text to the activity; the negative button and a cancel both reach onNegativeButton.
 */
package telrimex.srb.cococ.Fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.telvimex.View.Material_Dialogs.fragment.SimpleDialogFragment;

import telrimex.srb.cococ.Handler.IInputTextDialogConfirmListener;

/**
 * The page's prompt: an input field holding the default text. Confirming hands the typed text to
 * the activity; the negative button and cancelling the dialog both answer as negative.
 */
public class FR_Dialog_JsPrompt extends SimpleDialogFragment {

	private static final String ARG_DEFAULT_INPUT = "default_input_text";

	private EditText input;

	public static JsPromptDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
		return new JsPromptDialogBuilder(context, fragmentManager);
	}

	@Override
	protected void buildDialog(AlertDialog.Builder builder) {
		// The field is rebuilt whenever the dialog is rebuilt, and input always points to the
		// current one.
		input = new EditText(getActivity());
		// With an id the EditText saves and restores its text when the dialog is recreated, for
		// example on rotation.
		input.setId(android.R.id.edit);
		input.setText(getArguments().getString(ARG_DEFAULT_INPUT));
		builder.setView(input);
	}

	@Override
	protected void onPositiveButton() {
		if (getActivity() instanceof IInputTextDialogConfirmListener) {
			((IInputTextDialogConfirmListener) getActivity()).onInputTextConfirm(getRequestCode(), input.getText().toString());
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// A cancel (back key or outside touch, when cancelable) calls the negative listener, so
		// the activity gets an answer either way; pressing the negative button closes the dialog
		// without a cancel.
		super.onCancel(dialog);
		onNegativeButton();
	}

	public static class JsPromptDialogBuilder extends SimpleDialogBuilder<JsPromptDialogBuilder> {

		JsPromptDialogBuilder(Context context, FragmentManager fragmentManager) {
			super(context, fragmentManager, FR_Dialog_JsPrompt.class);
		}

		/**
		 * A null default leaves the field empty.
		 */
		public JsPromptDialogBuilder setDefaultInputText(String text) {
			args.putString(ARG_DEFAULT_INPUT, text);
			return this;
		}
	}
}
