/*
 * Callback for the negative button, with the dialog's request code.
 */
package com.telvimex.View.Material_Dialogs.iface;

public interface INegativeButtonDialogListener {
	public void onNegativeButtonClicked(int requestCode);
}
