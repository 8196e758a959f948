/*
 * Checks that getString2Post sends a POST with the given pairs form-encoded in EUC-KR and returns
 * the response body, the "1" the local server answers for any request line holding push_change.
 */
package com.telvimex.Util;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;

import telrimex.srb.cococ.AppTestBase;
import telrimex.srb.cococ.Bean.NameCode_Bean;

public class My_OkHttp_Test extends AppTestBase {

	@Test
	public void postsTheFormInEucKr() throws Exception {
		answers.put("push_change", "1");
		ArrayList<NameCode_Bean> params = new ArrayList<NameCode_Bean>();
		params.add(new NameCode_Bean("device_id", "d 1"));
		params.add(new NameCode_Bean("push_status", "한글"));

		String body = new My_OkHttp().getString2Post("http://www.app-service.example/app/push_change.html",
				params, My_OkHttp.MEDIA_TYPE_TEXT_EUC_KR);

		assertEquals("1", body);
		RecordedRequest request = request("push_change");
		assertEquals("POST", request.getMethod());
		// The space in "d 1" becomes '+' and the Hangul value is percent-encoded from its EUC-KR
		// bytes rather than UTF-8, so readUtf8 only reads escaped ASCII.
		assertEquals("device_id=d+1&push_status=%C7%D1%B1%DB", request.getBody().readUtf8());
	}
}
