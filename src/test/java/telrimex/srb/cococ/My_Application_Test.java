package telrimex.srb.cococ;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

public class My_Application_Test extends AppTestBase {

	private final My_Application app = (My_Application) RuntimeEnvironment.getApplication();

	@Test
	public void deviceIdIsMadeOnceAndReused() {
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
		String id = app.getMyDeviceIDFromContext(app);
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "b2");

		assertEquals(id, app.getMyDeviceIDFromContext(app));
		assertEquals(id, new My_SharedPreference().load_DeviceId_Preferences(app));
	}

	@Test
	public void checkNet() {
		ShadowConnectivityManager connectivity =
				shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_MOBILE, info(ConnectivityManager.TYPE_MOBILE, false));
		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, false));
		assertFalse(app.checkNet());

		connectivity.setNetworkInfo(ConnectivityManager.TYPE_WIFI, info(ConnectivityManager.TYPE_WIFI, true));
		assertTrue(app.checkNet());
	}

	private static NetworkInfo info(int type, boolean connected) {
		return ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED, type, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}

	@Test
	public void checkServerNeedsItsAnswer() {
		String url = Const.SERVER_URL + Const.CHECK_SERVER_URL;
		assertFalse(app.checkServer(url));

		answers.put("check_server", "maintenance");
		assertFalse(app.checkServer(url));

		answers.put("check_server", "check_server");
		assertTrue(app.checkServer(url));
	}

	@Test
	public void appVersion() {
		assertEquals("1.0", My_Application.getAppVersion(app));
	}
}
