/*
 * Builds display options for the Universal Image Loader that cache loaded images both in memory
 * and on disk.
 */
package com.game.sdk.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class ImageLoaderConfigurations {

    public static DisplayImageOptions getOptions(Context context) {
        return new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
    }
}
