/*
 * Wraps one image string so it can travel in a Parcel: writeToParcel writes only that string, and
 * CREATOR reads it back in the same order, so the two must change together.
 */
package com.pelvilix.live.entities;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of a photo set.
 */
public class ImgResult implements Parcelable {

	private String img;

	public ImgResult(String img) {
		this.img = img;
	}

	public String getImg() {
		return img;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(img);
	}

	public static final Parcelable.Creator<ImgResult> CREATOR = new Parcelable.Creator<ImgResult>() {
		public ImgResult createFromParcel(Parcel in) {
			return new ImgResult(in.readString());
		}

		public ImgResult[] newArray(int size) {
			return new ImgResult[size];
		}
	};
}
