/*
 * Callback for the positive button, with the dialog's request code.
 */
package com.telvimex.View.Material_Dialogs.iface;

public interface IPositiveButtonDialogListener {
	public void onPositiveButtonClicked(int requestCode);
}
