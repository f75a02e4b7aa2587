/*
 * Holds a named group of image items next to a separate count field that starts at zero.
 */
package com.selletix.usli.pic;

import java.util.List;

public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
