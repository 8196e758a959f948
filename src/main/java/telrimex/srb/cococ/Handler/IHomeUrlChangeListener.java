/*
 * Callback that receives the new home URL as a string.
 */
package telrimex.srb.cococ.Handler;

public interface IHomeUrlChangeListener {
	public void onHomeUrlChanged(String newUrl);
}
