/*
 * Callback for the neutral button, with the dialog's request code.
 */
package com.telvimex.View.Material_Dialogs.iface;

public interface INeutralButtonDialogListener {
	public void onNeutralButtonClicked(int requestCode);
}
