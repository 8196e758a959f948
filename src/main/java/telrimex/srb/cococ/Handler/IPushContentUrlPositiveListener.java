/*
 * Callback for a positive button press, passing request code and content URL.
 */
package telrimex.srb.cococ.Handler;

public interface IPushContentUrlPositiveListener {
	public void onPushContentUrlPositiveButtonClicked( int requestCode, String contentUrl );
}
