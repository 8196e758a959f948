/*
 * Callback for confirmed text input, tagged with the dialog's request code.
 */
package telrimex.srb.cococ.Handler;

public interface IInputTextDialogConfirmListener
{
	public void onInputTextConfirm(int requestCode, String inputText);

}
