/*
 * Shows a menu of video categories and opens VideoListActivity for the tapped one, passing a
 * category key and a display title as extras. Each time its view is created it also configures the
 * Universal Image Loader singleton through initImageLoader. The loader and the rounded-image
 * options are kept in public static fields, so code outside this fragment can reach them.
 */
package com.mivavo.learningkorean.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.mivavo.learningkorean.R;
import com.mivavo.learningkorean.VideoListActivity;
import com.mivavo.learningkorean.common.AdsUtil;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import mivavo.lib.common.UtilFunction;

public class VideoFragment extends Fragment implements View.OnClickListener {
    private View fragment;
    Toolbar toolbar;
    public static ImageLoader imageloader;
    /**
     * Display options for round thumbnails: a placeholder image while loading and on failure,
     * memory and disk caching, EXIF orientation applied, and corners of radius 100 px drawn by
     * RoundedBitmapDisplayer.
     */
    public static DisplayImageOptions optionsImage = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(true)
            .showImageOnFail(R.drawable.ic_awabe)
            .showImageOnLoading(R.drawable.ic_awabe).cacheInMemory(true)
            .cacheOnDisk(true).considerExifParams(true)
            .displayer(new RoundedBitmapDisplayer(100)).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        fragment = inflater.inflate(R.layout.fragment_videos, container, false);
        toolbar = getActivity().findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.video));
        fragment.findViewById(R.id.ln_conversation).setOnClickListener(this);
        fragment.findViewById(R.id.ln_introductory).setOnClickListener(this);
        fragment.findViewById(R.id.ln_primary1).setOnClickListener(this);
        fragment.findViewById(R.id.ln_primary2).setOnClickListener(this);
        fragment.findViewById(R.id.ln_secondary).setOnClickListener(this);
        initImageLoader(getActivity());
        // Only the scrolling content fades in, not the whole fragment view.
        UtilFunction.fadeInView(fragment.findViewById(R.id.srv_fr_video), 400);
        AdsUtil.addAdMod(getActivity(), fragment);
        return fragment;
    }

    /**
     * Builds the default options (a 500 ms fade-in after a 50 ms delay, memory-only caching,
     * ARGB_8888 bitmaps) and a loader with two download threads just below normal priority,
     * processing tasks first in, first out.
     */
    public static void initImageLoader(Context context) {
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500)).delayBeforeLoading(50)
                .cacheInMemory(true).cacheOnDisk(false).considerExifParams(false)
                .bitmapConfig(Bitmap.Config.ARGB_8888).handler(new Handler()).build();
        // denyCacheImageMultipleSizesInMemory keeps only one decoded size per image in the memory
        // cache. LruMemoryCache is given 1024 * 1024 bytes, that is 1 MB.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
                context).threadPoolSize(2).threadPriority(Thread.NORM_PRIORITY - 1)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(1024 * 1024))
                .memoryCacheSize(1024 * 1024).memoryCacheSizePercentage(13)
                .imageDownloader(new BaseImageDownloader(context))
                .defaultDisplayImageOptions(options).build();
        // ImageLoader keeps the configuration from its first init, so repeat calls from later view
        // creations leave the existing setup in place.
        ImageLoader.getInstance().init(config);
        // The static field refers to the same singleton that ImageLoader.getInstance() returns.
        imageloader = ImageLoader.getInstance();
    }

    @Override
    public void onClick(View v) {
        // One intent is built for all categories. Each case only adds its extras: "type" is a
        // fixed category key and "title" is the localized label.
        Intent intent = new Intent(getActivity(), VideoListActivity.class);
        switch (v.getId()) {
            case R.id.ln_conversation:
                intent.putExtra("type", "conversation");
                intent.putExtra("title", getString(R.string.conversation));
                break;
            case R.id.ln_introductory:
                intent.putExtra("type", "introductory");
                intent.putExtra("title", getString(R.string.introductory));
                break;
            case R.id.ln_primary1:
                intent.putExtra("type", "primary1");
                intent.putExtra("title", getString(R.string.primary1));
                break;
            case R.id.ln_primary2:
                intent.putExtra("type", "primary2");
                intent.putExtra("title", getString(R.string.primary2));
                break;
            case R.id.ln_secondary:
                intent.putExtra("type", "secondary");
                intent.putExtra("title", getString(R.string.secondary));
                break;
            // Only the five rows registered in onCreateView use this listener, so none of them
            // reaches this branch.
            default:
                break;
        }
        startActivity(intent);
    }

}
