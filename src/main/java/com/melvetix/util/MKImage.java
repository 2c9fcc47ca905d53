/*
 * Wraps the Universal Image Loader singleton behind a lazily created MKImage singleton. Each
 * display method normalizes the URL, then passes it to ImageLoader with default, fade-in or
 * rounded options, or with a listener. ImageLoader must already be configured, because init here
 * does nothing.
 */
package com.melvetix.util;

import android.content.Context;
import android.widget.ImageView;

import com.melvetix.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * @description 用于加载网络获取图片的业务<br>
 */
public class MKImage {
	private static MKImage mInstance = null;

	public static MKImage getInstance() {

		// Double-checked locking: the lock is taken only while no instance exists, and the second
		// check stops two threads from both creating one.
		if (mInstance == null) {
			synchronized (MKImage.class) {
				if (mInstance == null) {
					mInstance = new MKImage();
				}
			}
		}
		return mInstance;
	}


	/**
	 * 不做任何初始化
	 */
	public void init(Context context) {
	}

	/**
	 * @description getImage方法() 需要使用加载动画<br>
	 * @param iv
	 * @param isFadeIn
	 *            true：使用
	 */
	public void getImage(String url, ImageView iv, boolean isFadeIn) {
		if (url != null && !url.contains("http://") && !url.contains("https://") && !url.startsWith("file://"))
			url = "file:///" + url;
		if (isFadeIn) {

			ImageLoader imageLoader = ImageLoader.getInstance();

			// New options are built on every faded call, caching in memory and on disk and
			// honoring EXIF orientation.
			DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(true)
					.displayer(new FastFadeInBitmapDisplayer(R.anim.fast_fade_in))
					.build();
			imageLoader.displayImage(url, iv, displayImageOptions);
		} else {
			getImage(url, iv);
		}
	}

	/**
	 * @description getImage方法(获取图片)<br>
	 * @param url
	 *            图片的网络路径
	 * 
	 * @param iv
	 *            image 的组件名
	 */
	public void getImage(String url, ImageView iv) {
		if (url != null && !url.contains("http://") && !url.contains("https://") && !url.startsWith("file://"))
			url = "file:///" + url;
		displayImage(url, iv);
	}

	/**
	 * @description displayImage方法(获取图片)<br>
	 * 
	 * @param url
	 *            将要加载实际网络路径访问网络中的图片
	 * @param iv
	 *            image 的组件名
	 */
	public void displayImage(String url, ImageView iv) {

		ImageLoader imageLoader = ImageLoader.getInstance();
		if (url != null && !url.contains("http://") && !url.contains("https://") && !url.startsWith("file://"))
			url = "file:///" + url;
		imageLoader.displayImage(url, iv);
	}

	public void displayImage(String url, ImageView iv,
			DisplayImageOptions displayImageOptions) {

		ImageLoader imageLoader = ImageLoader.getInstance();
		if (url != null && !url.contains("http://") && !url.contains("https://") && !url.startsWith("file://"))
			url = "file:///" + url;
		imageLoader.displayImage(url, iv, displayImageOptions);
	}

	public void displayImage(String url, ImageView iv,
			ImageLoadingListener listener) {

		ImageLoader imageLoader = ImageLoader.getInstance();
		if (url != null && !url.contains("http://") && !url.contains("https://") && !url.startsWith("file://"))
			url = "file:///" + url;
		// The ImageView is wrapped in ImageViewAware so that the listener overload of ImageLoader
		// can be used.
		ImageAware imageAware = new ImageViewAware(iv);
		imageLoader.displayImage(url, imageAware, listener);
	}

	public int getImageCacheCount() {
		ImageLoader imageLoader = ImageLoader.getInstance();
		// Counts the top-level entries in the disk cache directory; File.listFiles returns null
		// when that directory is missing or unreadable.
		return imageLoader.getDiskCache().getDirectory().listFiles().length;
	}

	/**
	 * @description displayImage方法(获取圆形图片)<br>
	 * 
	 * @param url
	 *            将要加载实际网络路径访问网络中的图片
	 * @param iv
	 *            image 的组件名
	 * @param cornerRadiusPixels
	 *            圆角大小 图片大小取决于这设置
	 */
	public void displayCircleImage(String url, ImageView iv,
			int cornerRadiusPixels) {

		// 圆形图片  DisplayImageOptions
		DisplayImageOptions roundedOptions = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
				.displayer(new RoundedBitmapDisplayer(cornerRadiusPixels))
				.build();
		// The corner radius is applied by RoundedBitmapDisplayer, and these options also cache in
		// memory and on disk.
		ImageLoader imageLoader = ImageLoader.getInstance();
		if (url != null && !url.contains("http://") && !url.contains("https://") && !url.startsWith("file://"))
			url = "file:///" + url;
		imageLoader.displayImage(url, iv, roundedOptions);
	}

}
