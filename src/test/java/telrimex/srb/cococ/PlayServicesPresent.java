package telrimex.srb.cococ;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the host: the device has Play services, as the phones the app is made for do (the
 * library's own check needs Google-signed packages). Use with instrumentedPackages =
 * "com.google.android.gms.common".
 */
@Implements(GoogleApiAvailability.class)
public class PlayServicesPresent {
	@Implementation
	protected int isGooglePlayServicesAvailable(Context context) {
		return 0;
	}
}
