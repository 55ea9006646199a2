/*
 * Carries a list of ImgResult through a Parcel. writeTypedList writes each image with ImgResult's
 * own writeToParcel, and createFromParcel rebuilds an ArrayList through ImgResult.CREATOR, so the
 * formats of the two classes must stay in step.
 */
package com.pelvilix.live.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A photo set (SIN_PHOTO), handed to SinPictureActivity in the "mResultSinPhoto" extra.
 */
public class ResultSinPhoto implements Parcelable {

	private List<ImgResult> imgResults = new ArrayList<ImgResult>();

	/**
	 * Keeps the given list itself in place of the empty default; the caller's later changes show
	 * through getImgResults.
	 */
	public ResultSinPhoto(List<ImgResult> imgResults) {
		this.imgResults = imgResults;
	}

	public List<ImgResult> getImgResults() {
		return imgResults;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeTypedList(imgResults);
	}

	public static final Parcelable.Creator<ResultSinPhoto> CREATOR = new Parcelable.Creator<ResultSinPhoto>() {
		public ResultSinPhoto createFromParcel(Parcel in) {
			return new ResultSinPhoto(in.createTypedArrayList(ImgResult.CREATOR));
		}

		public ResultSinPhoto[] newArray(int size) {
			return new ResultSinPhoto[size];
		}
	};
}
