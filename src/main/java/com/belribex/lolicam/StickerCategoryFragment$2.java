/*
 * Item click handler for the sticker strip, bound to the group that was current when it was
 * attached. A tap reads the item at that position, downloads and extracts its pack into the cache
 * directory on a new thread, and back on the main thread passes the extracted image's path and the
 * group's background to CutpasteActivity.showSticker.
 */
package com.belribex.lolicam;

import android.view.View;

import com.ali.fixHelper;
import com.belribex.lolicam.adapter.StickerGroup;
import com.belribex.lolicam.c.ApiHelper;
import com.belribex.lolicam.util.ResourceDownloader;
import com.belribex.lolicam.util.StorageUtils;
import com.belribex.lolicam.util.recycler.ClickDispatcher;

import java.io.File;
import java.io.IOException;

class StickerCategoryFragment$2
        implements ClickDispatcher.ItemClickListener
{
    final StickerCategoryFragment fragment;
    final StickerGroup group;

    static
    {
        fixHelper.fixfunc(new int[]{490, 1});
    }

    StickerCategoryFragment$2(StickerCategoryFragment paramStickerCategoryFragment, StickerGroup paramStickerGroup)
    {
        fragment = paramStickerCategoryFragment;
        group = paramStickerGroup;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Gets the item's pack (downloaded once, then the local copy) off the main thread.
        final StickerGroup.Item item = group.items[position];
        // Taken before the thread starts; the host must be a CutpasteActivity or the cast throws.
        final CutpasteActivity activity = (CutpasteActivity) fragment.getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // An IOException from the download or the extraction ends the thread without
                // showing a sticker.
                try {
                    // The image is the file named item.image inside the directory the pack was
                    // extracted to.
                    final File image = new File(ResourceDownloader.downloadAndExtract(ApiHelper.resolve(item.url),
                            ResourceDownloader.createDirectory(StorageUtils.CACHE_PATH)), item.image);
                    // showSticker changes views, so it is posted to the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            activity.showSticker(image.getPath(), group.background);
                        }
                    });
                } catch (IOException e) {
                }
            }
        }).start();
    }
}
