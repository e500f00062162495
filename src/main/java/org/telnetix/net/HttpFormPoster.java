/*
 * Sends a map of string pairs as a URL-encoded form POST and returns the response body as text.
 * postForm builds the body with encodeForm, sets 5 s connect and 30 s read timeouts on a new
 * client, and lets BasicResponseHandler turn the response into a string. Any failure, checked or
 * not, leaves through sneakyThrow.
 */
package org.telnetix.net;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;

/**
 * 发送HTTP请求
 */
public class HttpFormPoster {

	public String postForm(String url, Map data) {

		String responseString = null;

		try {

			String formData = encodeForm(data);

			BasicHttpParams params = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(params, 5000);
			HttpConnectionParams.setSoTimeout(params, 30000);

			HttpClient httpClient = new DefaultHttpClient(params);

			HttpPost post = new HttpPost();
			// 链接地址
			post.setURI(new URI(url));

			post.setHeader("Content-Type", "application/x-www-form-urlencoded");

			StringEntity entity = new StringEntity(formData);

			post.setEntity(entity);

			ResponseHandler<String> responseHandler = new BasicResponseHandler();
			// BasicResponseHandler throws HttpResponseException for statuses of 300 and above, so
			// only success bodies are returned.
			responseString = httpClient.execute(post, responseHandler);

		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
		return responseString;
	}

	/**
	 * Writes key=value& for each entry in keySet order, both sides UTF-8 percent-encoded, so the
	 * result ends with '&'; e.g. {"a":"x y"} gives "a=x+y&". Keys and values must be non-null
	 * Strings.
	 */
	public String encodeForm(Map data) throws UnsupportedEncodingException {
		StringBuffer output = new StringBuffer();

		String key, value;
		String encodedKey, encodedValue;
		for (Iterator i = data.keySet().iterator(); i.hasNext();) {
			key = (String) i.next();
			value = (String) data.get(key);
			encodedKey = URLEncoder.encode(key, "UTF-8");
			encodedValue = URLEncoder.encode(value, "UTF-8");
			output.append(encodedKey);
			output.append("=");
			output.append(encodedValue);
			output.append("&");
		}

		return output.toString();
	}

	// rethrows any throwable, checked or not, without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		// The cast to T is erased, so the original throwable is thrown unchanged with no
		// ClassCastException.
		throw (T) thrown;
	}
}
