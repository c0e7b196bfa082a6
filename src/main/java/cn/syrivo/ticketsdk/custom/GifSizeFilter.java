/*
 * Matisse picker filter that checks GIFs only. For each item that needFiltering lets through, it
 * reads the pixel size without decoding the pixels and the byte length through a file descriptor.
 * It then returns a message naming the limits to refuse the item, or null to accept it. An
 * IOException while reading refuses the item with its own message.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.filter.Filter;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumSet;
import java.util.Set;

/**
 * Refuses picked GIFs smaller than minWidth x minHeight or larger than maxSizeInBytes.
 */
public class GifSizeFilter extends Filter {

    private final int mMinWidth;
    private final int mMinHeight;
    /**
     * Limit in bytes; the message shows it in whole megabytes.
     */
    private final int mMaxSize;

    public GifSizeFilter(int minWidth, int minHeight, int maxSizeInBytes) {
        mMinWidth = minWidth;
        mMinHeight = minHeight;
        mMaxSize = maxSizeInBytes;
    }

    @Override
    protected Set<MimeType> constraintTypes() {
        // Only GIF items reach the checks; needFiltering tests an item's type against this set.
        return EnumSet.of(MimeType.GIF);
    }

    @Override
    public String filter(Context context, Uri uri) {
        if (!needFiltering(context, uri)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only outWidth and outHeight are filled; no bitmap memory is allocated.
        options.inJustDecodeBounds = true;
        // Stays -1 when no descriptor is returned, so the size test then passes and only the pixel
        // size decides.
        long size = -1;
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            if (in != null) {
                BitmapFactory.decodeStream(in, null, options);
                in.close();
            }
            AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (fd != null) {
                size = fd.getLength();
                fd.close();
            }
        } catch (IOException e) {
            return "无法读取图片";
        }
        // With limits 320x320 and 5242880 bytes, a 300x400 GIF fails on width, and a 400x400 GIF
        // of 6 MB fails on size.
        if (options.outWidth < mMinWidth || options.outHeight < mMinHeight || size > mMaxSize) {
            return "GIF 图片需不小于 " + mMinWidth + "x" + mMinHeight + "，且不超过 "
                    + (mMaxSize / 1024 / 1024) + "M";
        }
        return null;
    }
}
