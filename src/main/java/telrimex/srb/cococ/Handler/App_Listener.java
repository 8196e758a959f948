/*
 * Holds one IHomeUrlChangeListener in a static field shared by every instance; setting a new
 * listener replaces the old one, and the getter returns null until one is set.
 */
package telrimex.srb.cococ.Handler;

public class App_Listener {

	private static App_Listener self;

	static IHomeUrlChangeListener mIHomeUrlChangeListener;

	public static App_Listener getInstance() {
		if (self == null)
			self = new App_Listener();
		return self;
	}

	public IHomeUrlChangeListener getHomeUrlChangeListener() {
		return mIHomeUrlChangeListener;
	}

	public void setIHomeUrlChangeListener(IHomeUrlChangeListener l) {
		mIHomeUrlChangeListener = l;
	}

}
