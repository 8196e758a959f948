/*
 * Sends HTTP requests through one OkHttpClient per instance and returns the response body as text.
 * Both the GET and the POST method end in execute, which throws IOException for a non-success
 * status and closes the response either way. The POST body is an EUC-KR URL-encoded form built
 * from name/value pairs.
 */
package com.telvimex.Util;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import telrimex.srb.cococ.Bean.NameCode_Bean;

public class My_OkHttp {

	private static final String EUC_KR = "EUC-KR";

	public static final MediaType MEDIA_TYPE_TEXT_EUC_KR =
			MediaType.parse("application/x-www-form-urlencoded; charset=" + EUC_KR);

	private final OkHttpClient client;

	public My_OkHttp() {
		client = new OkHttpClient();
	}

	// GET 요청 후 응답 본문을 문자열로 돌려줍니다.
	public String getString2Get(String url) throws IOException {
		Request request = new Request.Builder()
				.url(url)
				.build();

		return execute(request);
	}

	// 파라미터를 EUC-KR 로 URL 인코딩한 폼으로 POST 하고 응답 본문을 돌려줍니다.
	public String getString2Post(String url, ArrayList<NameCode_Bean> params, MediaType mediaType) throws IOException {
		StringBuilder form = new StringBuilder();
		if (params != null) {
			// Pairs are joined in list order with '&'; a null or empty list posts an empty body.
			for (NameCode_Bean param : params) {
				if (form.length() > 0)
					form.append('&');
				form.append(URLEncoder.encode(param.getName(), EUC_KR));
				form.append('=');
				// A null code is sent as an empty value, so the pair ("a", null) becomes "a=".
				form.append(URLEncoder.encode(param.getCode() == null ? "" : param.getCode(), EUC_KR));
			}
		}

		Request request = new Request.Builder()
				.url(url)
				.post(RequestBody.create(mediaType, form.toString().getBytes(EUC_KR)))
				.build();

		return execute(request);
	}

	private String execute(Request request) throws IOException {
		Response response = client.newCall(request).execute();
		try {
			if (!response.isSuccessful())
				throw new IOException("Unexpected code " + response);

			return response.body().string();
		} finally {
			// Closing in finally frees the connection even when the status check throws or reading
			// the body fails.
			response.close();
		}
	}
}
