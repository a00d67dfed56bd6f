/*
 * Wraps the Universal Image Loader singleton. The first getInstance call builds a configuration
 * from the application context and initialises the library with it. Every displayImage overload
 * funnels into the five-argument one, which hands the key, view, options and listeners to
 * ImageLoader.displayImage. The getDiaDisplayImageOptions variants all cache in memory and on disk
 * and decode as RGB_565 with power-of-two subsampling; they differ in placeholder image and corner
 * rounding.
 */
package com.galnelix.decode;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.talbetor.application.DadaApplication;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;

/**
 * 图片加载管理器
 */
public class ImageLoaderManager {
	
	
	private static ImageLoaderManager imageLoaderManager;
	/**
	 * Field initialisers run before the constructor body, so config is ready when init reads it.
	 * Memory cache is capped at 2*1024*1024 = 2 MB, with decoded sizes up to 480x800 kept in
	 * memory. There are three loader threads at NORM_PRIORITY - 2 = 3, and LIFO means the newest
	 * request is served first. The downloader uses a 5000 ms connect timeout and a 30000 ms read
	 * timeout.
	 */
	ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
			DadaApplication.context)
	        .memoryCacheExtraOptions(480, 800)
	        .threadPoolSize(3)
	        .threadPriority(Thread.NORM_PRIORITY - 2)
	        .memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
	        .tasksProcessingOrder(QueueProcessingType.LIFO)
	        .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
	        .imageDownloader(new BaseImageDownloader(DadaApplication.context, 5 * 1000, 30 * 1000))
	        .build();
	/**
	 * The library's process-wide loader, shared with any other code that calls
	 * ImageLoader.getInstance.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	private ImageLoaderManager(){
		imageLoader.init(config);
	}
	public static ImageLoaderManager getInstance(){
		if(imageLoaderManager == null){
			imageLoaderManager = new ImageLoaderManager();
		}
		return imageLoaderManager;
	}
	
	/**
	 * 移除缓冲
	 */
	public void clearMemoryCache(){
		// Empties the disk cache as well as the memory cache, not only memory.
		imageLoader.clearDiskCache();
		imageLoader.clearMemoryCache();
	}
	
	
	/**
	 * 按key移除缓冲
	 */
	public void clearMemoryCache(String imgUrl){
		// Drops only the in-memory copies cached for this URL; any disk copy stays.
		MemoryCacheUtils.removeFromCache(imgUrl, imageLoader.getMemoryCache());
	}
	
	/**
	 * 按key和imageview移除缓冲
	 */
	public void clearMemoryCache(String imgUrl,ImageView  imageView){
		// Cancels any pending display task for this view before its cached copies are dropped.
		imageLoader.cancelDisplayTask(imageView);
		MemoryCacheUtils.removeFromCache(imgUrl, imageLoader.getMemoryCache());
	}
	
	/**
	 * No placeholder and no rounded displayer, so the library's default displayer is used.
	 */
	public  void displayImage(String key,ImageView imageView){
		displayImage(key,imageView, getDiaDisplayImageOptions());
	}
	
	public  void displayImage(String key,ImageView imageView,int noImage){
		// A rounding of 0 pixels gives square corners with the placeholder shown.
		displayImage(key,imageView,getDiaDisplayImageOptions(noImage, 0));
	}
	
	public  void displayImage(String key,ImageView imageView,int noImage,int roundessPx){
		displayImage(key,imageView,getDiaDisplayImageOptions(noImage, roundessPx));
	}
	public void displayImage(String key, ImageView imageView,DisplayImageOptions options,ImageLoadingListener listener,ImageLoadingProgressListener progressListener){
		imageLoader.displayImage(key, imageView, options, listener, progressListener);
	}
	
	public void displayImage(String key, ImageView imageView,DisplayImageOptions options){
		displayImage(key, imageView, options, null, null);
	}
	
	
	
	/**
	 * noImage is a drawable resource id shown while loading, for an empty URI and on failure.
	 * RoundedBitmapDisplayer rounds the corners by roundessPx pixels.
	 */
	public DisplayImageOptions getDiaDisplayImageOptions(int noImage,int roundessPx) {
		 DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(noImage) // 设置图片在下载期间显示的图片
			.showImageForEmptyUri(noImage)// 设置图片Uri为空或是错误的时候显示的图片
			.showImageOnFail(noImage) // 设置图片加载/解码过程中错误时候显示的图片
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)// 是否考虑JPEG的图像EXIF参数（旋转，翻转）
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.resetViewBeforeLoading(false) // 设置图片解码前是否重置对于的view的值
			.displayer(new RoundedBitmapDisplayer(roundessPx)) // 显示的方式
			.build();
			
			return displayImageOptions;
	}
	
	
	/**
	 * Same caching and decoding as the variant above, but with no placeholder images, so the view
	 * keeps its content until the load ends.
	 */
	public DisplayImageOptions getDiaDisplayImageOptions(int roundessPx) {
		 DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)// 是否考虑JPEG的图像EXIF参数（旋转，翻转）
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.resetViewBeforeLoading(false) // 设置图片解码前是否重置对于的view的值
			.displayer(new RoundedBitmapDisplayer(roundessPx)) // 显示的方式
			.build();
			
			return displayImageOptions;
	}
	
	
	/**
	 * Omits both placeholders and the displayer, the settings that the other two variants add.
	 */
	public DisplayImageOptions getDiaDisplayImageOptions() {
		 DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
			.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
			.considerExifParams(true)// 是否考虑JPEG的图像EXIF参数（旋转，翻转）
			.imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2) // 设置图片以如何的编码方式显示
			.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
			.resetViewBeforeLoading(false) // 设置图片解码前是否重置对于的view的值
			.build();
			
			return displayImageOptions;
	}
	
	
}
