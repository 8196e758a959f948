/*
 * Single type combining the push content URL callback with the positive, neutral and negative
 * dialog button listeners, so one object can handle all of them.
 */
package telrimex.srb.cococ.Handler;

import com.telvimex.View.Material_Dialogs.iface.INegativeButtonDialogListener;
import com.telvimex.View.Material_Dialogs.iface.INeutralButtonDialogListener;
import com.telvimex.View.Material_Dialogs.iface.IPositiveButtonDialogListener;

public interface IPushMessageDialogListener extends IPushContentUrlPositiveListener, INeutralButtonDialogListener, INegativeButtonDialogListener, IPositiveButtonDialogListener {
}
