/*
 * Finds the device's place off the main thread: among enabled providers it takes the newest last
 * known fix, reverse geocodes it to one address, and posts the province, city and sub-locality, or
 * a failure, to the callback on the main thread. No new fix is requested, so a device with no
 * cached position always fails.
 */
package com.solrovia.account.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.Locale;

/** Locates the device from its last known position and names the place; answers on the main thread. */
public class LocationHelper {
	private Context context;

	public LocationHelper(Context context) {
		this.context = context;
	}

	public void requestLocation(final LocationCallback callback) {
		// Made on the calling thread but bound to the main looper, so the callback runs on the
		// main thread whichever thread called.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Address address = locate();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (address == null) {
							callback.onFailed();
						} else {
							// Address getters may return null for parts the geocoder did not fill.
							callback.onLocated(address.getAdminArea(), address.getLocality(), address.getSubLocality());
						}
					}
				});
			}
		}).start();
	}

	private Address locate() {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			Location best = null;
			for (String provider : manager.getProviders(true)) {
				Location location = manager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
			if (best == null || !Geocoder.isPresent()) {
				return null;
			}
			List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(best.getLatitude(), best.getLongitude(), 1);
			return list == null || list.isEmpty() ? null : list.get(0);
		} catch (Exception e) {
			// no location permission, or the geocoder could not be reached
			return null;
		}
	}
}
