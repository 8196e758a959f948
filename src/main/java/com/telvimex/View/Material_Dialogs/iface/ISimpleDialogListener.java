/*
 * Joins the positive, negative and neutral button callbacks in one interface.
 */
package com.telvimex.View.Material_Dialogs.iface;

public interface ISimpleDialogListener extends IPositiveButtonDialogListener, INegativeButtonDialogListener, INeutralButtonDialogListener {
}
