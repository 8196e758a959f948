/*
 * Parcelable holder for one push message, with four string fields, so it can travel in intent
 * extras between the GCM service and the activities.
 */
package telrimex.srb.cococ.GCM;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One push message: title, message, content_url, uid.
 */
public class PushMessage_Bean implements Parcelable {
	
	private String title;
	private String message;
	private String content_url;
	private String uid;
	
	public PushMessage_Bean() {
	}
	
	/**
	 * Reads the fields in the same order writeToParcel writes them; changing one order without the
	 * other mixes the fields up.
	 */
	protected PushMessage_Bean(Parcel in) {
		title 		= in.readString();
		message 	= in.readString();
		content_url = in.readString();
		uid 		= in.readString();
	}
	
	/**
	 * Android finds a Parcelable's creator by the static field name CREATOR.
	 */
	public static final Creator<PushMessage_Bean> CREATOR = new Creator<PushMessage_Bean>() {
		@Override
		public PushMessage_Bean createFromParcel(Parcel in) {
			return new PushMessage_Bean(in);
		}
		
		@Override
		public PushMessage_Bean[] newArray(int size) {
			return new PushMessage_Bean[size];
		}
	};
	
	@Override
	public int describeContents() {
		// No file descriptors are written, so the flags are 0.
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(title);
		dest.writeString(message);
		dest.writeString(content_url);
		dest.writeString(uid);
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getMessage() {
		return message;
	}
	
	public void setMessage(String message) {
		this.message = message;
	}
	
	public String getContent_url() {
		return content_url;
	}
	
	public void setContent_url(String content_url) {
		this.content_url = content_url;
	}
	
	public String getUid() {
		return uid;
	}
	
	public void setUid(String uid) {
		this.uid = uid;
	}
}
