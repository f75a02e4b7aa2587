/*
 * A locally picked image that can travel inside Intents as a Parcelable: its file path, whether it
 * was uploaded, and the ID it got. writeToParcel and createFromParcel must keep the same field
 * order (path, upload flag, picID); changing only one of them would shift every field.
 */
package com.selletix.usli.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地选取的一张图片：路径、是否已上传、上传后的图片ID
 */
public class PicData implements Parcelable {
	private String path;
	private boolean isUpload;
	private String picID;

	public PicData() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isUpload() {
		return isUpload;
	}

	public void setIsUpload(boolean isUpload) {
		this.isUpload = isUpload;
	}

	public String getPicID() {
		return picID;
	}

	public void setPicID(String picID) {
		this.picID = picID;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
		// The flag travels as 1 or 0, and createFromParcel treats only 1 as true.
		dest.writeInt(isUpload ? 1 : 0);
		dest.writeString(picID);
	}

	public static final Parcelable.Creator<PicData> CREATOR = new Parcelable.Creator<PicData>() {
		@Override
		public PicData createFromParcel(Parcel in) {
			PicData picData = new PicData();
			picData.path = in.readString();
			picData.isUpload = in.readInt() == 1;
			picData.picID = in.readString();
			return picData;
		}

		@Override
		public PicData[] newArray(int size) {
			return new PicData[size];
		}
	};
}
