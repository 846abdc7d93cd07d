/*
 * Performs one HTTP exchange per call through HttpURLConnection; the two-argument form passes no
 * parameters, so no body is sent, while a parameter list is form-encoded as UTF-8 and written as
 * the request body. Only a 200 status yields the body, read whole and decoded as UTF-8; any other
 * status or an IOException gives null, and an opened connection is always disconnected in the
 * finally block.
 */
package com.dranevia.data;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Sends a GET or a form-encoded POST and returns the response body, or null when the request
 * fails or the server answers with an error status.
 */
public class HttpRequester {

	public String request(String url, String method) {
		return request(url, method, null);
	}

	public String request(String url, String method, List<NameValuePair> params) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			if (params != null) {
				StringBuilder body = new StringBuilder();
				for (NameValuePair param : params) {
					// The separator goes before every pair but the first, so pairs a=1 and b=2
					// give a=1&b=2.
					if (body.length() > 0) {
						body.append('&');
					}
					// String.valueOf turns a null value into the text null instead of failing.
					body.append(URLEncoder.encode(param.getName(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
				}
				byte[] bytes = body.toString().getBytes("UTF-8");
				conn.setDoOutput(true);
				conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(bytes);
				out.close();
			}
			// Any status but 200, including other 2xx codes, returns null without reading the
			// body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) != -1;) {
				result.write(buffer, 0, n);
			}
			in.close();
			return result.toString("UTF-8");
		} catch (IOException e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
