/*
 * Lazily builds one shared HTTP client manager, with timeouts of 10000 and 120000, 16 pooled
 * connections and 8 per route.
 */
package peltaren.android.gallerylocklite.net;

import peltaren.android.common.net.http.HttpClientManager;

public class HttpManager {
	private static HttpClientManager manager;

	public static HttpClientManager getHttpClientManager() {
		if (manager == null) {
			HttpClientManager.Builder buider = new HttpClientManager.Builder();
			buider.setConnectTimeout(10000);
			buider.setSoTimeout(120000);
			buider.setConnectionlMaxCount(16);
			buider.setConnectionMaxPerRouteCount(8);
			buider.setIgnoreSSLCertificate(false);
			buider.build();

			// The instance comes from HttpClientManager.getManager() after build(), not from
			// build's return value.
			manager = HttpClientManager.getManager();
		}
		return manager;
	}
}
