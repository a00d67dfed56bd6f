/*
 * Serializable record of one image's id, thumbnail and full paths, and a selection flag that
 * starts false.
 */
package com.valsato.convenientlift.loadimg;

import java.io.Serializable;

/**
 * 图片实体
 */
 public class ImageItem implements Serializable{
	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
