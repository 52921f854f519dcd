/*
 * Sends one HTTP request with an optional, optionally gzipped body and returns only the status
 * code, never the response body. With a proxy, splitUrl separates the target host from its path,
 * so the request goes to the proxy's host:port plus that path and the real host travels in an
 * X-Online-Host header. Failures come back as codes in the returned int instead of exceptions.
 */
package com.fentenix.net;

import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.zip.GZIPOutputStream;

public class HttpSender {

	public static final int HTTP_PREFIX_LENGTH = "http://".length();

	/**
	 * Statuses such as 200 or 204 count as success; 0 and the codes sendRequest returns for
	 * exceptions never do.
	 */
	public static boolean isSuccessCode(int code) {
		return code >= 200 && code < 299 ? true : false;
	}

	// Splits a URL into host part and path part
	public static String[] splitUrl(String url) {
		String[] result = new String[2];
		if (url == null || url.length() < HTTP_PREFIX_LENGTH) {
			return result;
		}
		String httpstr = url.toLowerCase()
				.startsWith("http://") ? url : ("http://" + url);
		int hostEnd = httpstr.indexOf('/', HTTP_PREFIX_LENGTH);
		if (hostEnd <= HTTP_PREFIX_LENGTH) {
			hostEnd = httpstr.length();
		}

		result[0] = httpstr.substring(HTTP_PREFIX_LENGTH, hostEnd);

		if (hostEnd < httpstr.length()) {
			result[1] = httpstr.substring(hostEnd, httpstr.length());
		} else {
			result[1] = "";
		}
		return result;
	}

	public static int sendRequest(String httpurl, String method, byte[] data,
			boolean gzip, ProxyAddress proxyAddress, int connectTimeout,
			int readTimeout, String targetHost) {
		// Sets a process-wide system property, so keep-alive is turned off for every later
		// connection, not just this one.
		System.setProperty("http.keepAlive", "false");
		HttpURLConnection connection = null;
		OutputStream os = null;
		int code = 0;
		try {
			String hostHeader = null;
			if (proxyAddress != null) {
				String[] parts = HttpSender.splitUrl(httpurl);
				httpurl = proxyAddress.toString() + parts[1];
				hostHeader = parts[0];
			}
			String httpstr = httpurl.toLowerCase()
					.startsWith("http://") ? httpurl : ("http://" + httpurl);
			final URL url = new URL(httpstr);
			connection = (HttpURLConnection) url.openConnection();
			connection.setReadTimeout(readTimeout);
			connection.setConnectTimeout(connectTimeout);
			connection.setUseCaches(false);
			connection.setRequestMethod(method);
			connection.setDoInput(true);
			if (targetHost != null && targetHost.length() > 0) {
				connection.setRequestProperty("Host", targetHost);
			}
			if (gzip) {
				connection.setRequestProperty("Content-Encoding", "gzip");
			}
			if (proxyAddress != null) {
				connection.setRequestProperty("X-Online-Host", hostHeader);
			}
			if (data != null) {
				connection.setDoOutput(true);
				// All headers are set before getOutputStream, because the connection rejects
				// header changes once the body stream is open.
				os = connection.getOutputStream();
				if (gzip) {
					GZIPOutputStream gzos = new GZIPOutputStream(os);
					gzos.write(data);
					gzos.flush();
					// Closing the gzip stream writes its trailer and also closes the connection's
					// output stream.
					gzos.close();
				} else {
					os.write(data);
					os.flush();
					os.close();
				}
			} else {
				connection.setDoOutput(false);
			}
			code = connection.getResponseCode();
		} catch (MalformedURLException e) {
			// These codes stand in for an HTTP status: 2048 for a bad URL, 1024 for I/O failure,
			// 4096 for any other exception.
			code = 2048;
			Log.e("HTTP", "http url not avalible", e);
		} catch (IOException e) {
			code = 1024;
			Log.e("HTTP", "HTTP CONNECT ERROR", e);
		} catch (Exception e) {
			code = 4096;
			Log.e("HTTP", "HTTP CODE ERROR", e);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return code;
	}

}
