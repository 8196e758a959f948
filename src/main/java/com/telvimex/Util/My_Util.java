/*
 * Lazily created, synchronized singleton with blank-string checks and a test for whether a URL
 * path ends in a known video extension.
 */
package com.telvimex.Util;

import android.net.Uri;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class My_Util {

	private static My_Util sSingleton = null;

	private static final List<String> VIDEO_EXTENSIONS = Arrays.asList(
			"mp4", "3gp", "avi", "mkv", "mov", "wmv", "flv", "webm", "m4v", "ts");

	public static synchronized My_Util getInstance() {
		if (sSingleton == null)
			sSingleton = new My_Util();

		return sSingleton;
	}

	// null 이 아니고 공백이 아닌 문자열인지
	public boolean strNotNullAndBlank(String str) {
		return str != null && str.trim().length() > 0;
	}

	// null 이거나 공백 문자열인지
	public boolean strIsNullAndBlank(String str) {
		return !strNotNullAndBlank(str);
	}

	// URL 경로의 확장자로 동영상 파일인지 확인 (쿼리는 제외)
	public boolean isVideoFile(String url) {
		if (strIsNullAndBlank(url))
			return false;

		String path = Uri.parse(url).getPath();
		if (path == null)
			return false;

		int dot = path.lastIndexOf('.');
		// A dot before the last slash belongs to a directory name, as in "/v1.2/file", so that
		// path has no extension.
		if (dot < 0 || dot < path.lastIndexOf('/'))
			return false;

		return VIDEO_EXTENSIONS.contains(path.substring(dot + 1).toLowerCase(Locale.US));
	}
}
