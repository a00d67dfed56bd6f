/*
 * Plain holder for one album: its name, image list and image count.
 */
package com.valsato.convenientlift.loadimg;

import java.util.List;

/**
 * 相册实体
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
