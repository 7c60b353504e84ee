/*
 * Stand-in for Google Play services' Plus API, which is not served: only the API name that the
 * app builds its client with.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public class Plus {
	public static final Api API = new Api();
}
