/*
 * Lazily builds one shared HttpUtils with a 60 second timeout, caching disabled and HTTP/1.0.
 * newHttpUtils returns a fresh instance without the cache and protocol settings.
 */
package com.fentaren.o2o.newo2o.db;

import com.lidroid.xutils.HttpUtils;

import org.apache.http.HttpVersion;
import org.apache.http.params.HttpProtocolParams;

public class HttpManager {
	private static HttpUtils httpUtils = null;

	private HttpManager() {
	}
	
	public static HttpUtils getHttpUtils() {
		if (httpUtils == null) {
			httpUtils = newHttpUtils();
			// 禁用HttpUtils层缓存
			httpUtils.configCurrentHttpCacheExpiry(0);
			HttpProtocolParams.setVersion(httpUtils.getHttpClient().getParams(),
					HttpVersion.HTTP_1_0);
		}
		
		return httpUtils;
	}
	
	public static HttpUtils newHttpUtils() {
		// 60 * 1000 = 60000 milliseconds, which is one minute.
		return new HttpUtils(60 * 1000);
	}
}
