/*
 * Turns a Uri into a file path. A file URI gives its own path, and a content URI gives the
 * MediaStore DATA value of the first row. A null URI, any other scheme, a null cursor or an empty
 * result gives null.
 */
package com.telvimex.Util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class RealPathUtil {

	// 파일 URI 는 그 경로를, 컨텐트 URI 는 MediaStore 의 DATA 컬럼 값을 돌려줍니다.
	public static String getRealPath(Context context, Uri uri) {
		if (uri == null)
			return null;

		if (ContentResolver.SCHEME_FILE.equalsIgnoreCase(uri.getScheme()))
			return uri.getPath();

		String result = null;
		if (ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uri.getScheme())) {
			String[] projection = { MediaStore.MediaColumns.DATA };
			Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
			if (cursor != null) {
				try {
					if (cursor.moveToFirst())
						result = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
				} finally {
					// The cursor is closed in finally, even when the DATA column is missing and
					// getColumnIndexOrThrow throws.
					cursor.close();
				}
			}
		}

		return result;
	}
}
