/*
 * Sets a loaded bitmap into its view and, when the bitmap's source (network, disk cache or memory
 * cache) is one of those enabled at construction, plays the given animation resource on the
 * wrapped view. MKImage builds one with R.anim.fast_fade_in for faded loads.
 */
package com.melvetix.util;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * 图片加载效果
 */

public class FastFadeInBitmapDisplayer implements BitmapDisplayer {
	private final int animRes;  
	
    private final boolean animateFromNetwork;
    private final boolean animateFromDisk;
    private final boolean animateFromMemory;
   

    /**
     * This form animates for network, disk and memory loads.
     */
    public FastFadeInBitmapDisplayer(int animRes) {
        this(animRes, true, true, true);
    }

    public FastFadeInBitmapDisplayer(int animRes, boolean animateFromNetwork, boolean animateFromDisk, boolean animateFromMemory) {
        this.animRes = animRes;
        this.animateFromNetwork = animateFromNetwork;
        this.animateFromDisk = animateFromDisk;
        this.animateFromMemory = animateFromMemory;
    }
    
	@Override
	public void display(Bitmap bitmap, ImageAware imageAware,
			LoadedFrom loadedFrom) {
		imageAware.setImageBitmap(bitmap);

        // Only these three sources can trigger the animation; any other LoadedFrom value just
        // shows the bitmap.
        if ((animateFromNetwork && loadedFrom == LoadedFrom.NETWORK)
                || (animateFromDisk && loadedFrom == LoadedFrom.DISC_CACHE)
                || (animateFromMemory && loadedFrom == LoadedFrom.MEMORY_CACHE)) {
            animate(imageAware.getWrappedView(), animRes);
        }

	}

	public static void animate(View imageView, int animRes) {
        // The wrapped view can be null, for example once the view has been collected; the bitmap
        // call above has already run, and the animation is then skipped.
        if (imageView != null) {
        	Animation fadeImage = AnimationUtils.loadAnimation(
					imageView.getContext(), animRes);   
					imageView.startAnimation(fadeImage);
        }
    }
}
