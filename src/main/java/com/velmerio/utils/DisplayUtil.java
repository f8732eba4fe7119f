/*
 * Loads an image URI into an ImageView through the xUtils image loader, optionally as a circle,
 * showing a placeholder while loading and on failure.
 */
package com.velmerio.utils;

import android.widget.ImageView;

import com.akuan.friendk.R;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class DisplayUtil {
    public static void displayAvatar(ImageView iv, String uri, boolean round) {
        x.image().bind(iv, uri, new ImageOptions.Builder()
                .setCircular(round)
                .setLoadingDrawableId(R.drawable.placeholder)
                .setFailureDrawableId(R.drawable.placeholder)
                .build());
    }
}
