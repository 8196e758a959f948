/*
 * Callback for the update dialog's positive button, with the update URL.
 */
package telrimex.srb.UpdateChecker;

public interface IUpdateUrlPositiveListener {
	public void onUpdateUrlPositiveButtonClicked(int requestCode, String url);
}
