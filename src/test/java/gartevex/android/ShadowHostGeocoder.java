package gartevex.android;

import android.location.Address;
import android.location.Geocoder;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's geocoder, as a device has one: every Geocoder answers the place that the run sets
 * (Robolectric's own shadow answers only an instance that a test holds).
 */
@Implements(Geocoder.class)
public class ShadowHostGeocoder {
	public static String city = "南通市";
	public static String street = "江苏省南通市崇川区工农路";

	@Implementation
	protected static boolean isPresent() {
		return true;
	}

	@Implementation
	protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
		Address address = new Address(Locale.CHINA);
		address.setLatitude(latitude);
		address.setLongitude(longitude);
		address.setLocality(city);
		address.setAddressLine(0, street);
		return Collections.singletonList(address);
	}
}
