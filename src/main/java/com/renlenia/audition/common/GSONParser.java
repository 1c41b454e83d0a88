package com.renlenia.audition.common;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.List;

public class GSONParser {

	/**
	 * Sends the params to url, in the query for "GET" and as a form body for "POST", and returns
	 * the response body for the caller to parse.
	 */
	public InputStream makeHttpRequest(String url, String method, List<NameValuePair> params) throws IOException {
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		if (method.equals("POST")) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
			response = client.execute(post);
		} else {
			response = client.execute(new HttpGet(url + "?" + URLEncodedUtils.format(params, "utf-8")));
		}
		return response.getEntity().getContent();
	}

	/** Adds each name, and the value that follows it, to the form as a UTF-8 text part ("null" for a null value). */
	public static void addTextParts(MultipartEntity form, String... namesAndValues) throws IOException {
		for (int i = 0; i < namesAndValues.length; i += 2) {
			form.addPart(namesAndValues[i], new StringBody(String.valueOf(namesAndValues[i + 1]), Charset.forName("UTF-8")));
		}
	}
}
