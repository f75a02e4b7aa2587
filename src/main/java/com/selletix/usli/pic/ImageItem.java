/*
 * Serializable record of one image with its id, thumbnail and full paths, update time, and a
 * selection flag that starts false.
 */
package com.selletix.usli.pic;

import java.io.Serializable;

public class ImageItem implements Serializable {
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public long updateTime;
	public boolean isSelected = false;
	
	public ImageItem() {
		super();
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}
}
