// Stand-in for Matisse (com.zhihu.matisse.SelectionCreator), which no registry here serves: the
// options of one choice, ending in forResult() which starts the system picker.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.Intent;

import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.filter.Filter;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.util.ArrayList;
import java.util.List;

public final class SelectionCreator {

    private final Activity mActivity;

    SelectionCreator(Activity activity) {
        mActivity = activity;
    }

    public SelectionCreator maxSelectable(int maxSelectable) {
        if (maxSelectable < 1) {
            throw new IllegalArgumentException("maxSelectable must be greater than or equal to one");
        }
        Matisse.sMaxSelectable = maxSelectable;
        return this;
    }

    public SelectionCreator addFilter(Filter filter) {
        if (filter == null) {
            throw new IllegalArgumentException("filter cannot be null");
        }
        Matisse.sFilters.add(filter);
        return this;
    }

    // The options below shape Matisse's own grid (numbering, camera cell, cell size, orientation,
    // thumbnails, theme); the system picker draws its own screen, so they change nothing here.

    public SelectionCreator countable(boolean countable) {
        return this;
    }

    public SelectionCreator capture(boolean enable) {
        return this;
    }

    public SelectionCreator captureStrategy(CaptureStrategy captureStrategy) {
        return this;
    }

    public SelectionCreator gridExpectedSize(int size) {
        return this;
    }

    public SelectionCreator restrictOrientation(int orientation) {
        return this;
    }

    public SelectionCreator thumbnailScale(float scale) {
        return this;
    }

    public SelectionCreator imageEngine(GlideEngine imageEngine) {
        return this;
    }

    public SelectionCreator theme(int themeId) {
        return this;
    }

    /**
     * Opens the picker; the caller's onActivityResult gets requestCode, and Matisse.obtainPathResult
     * reads the result.
     */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (Matisse.sMimeTypes != null) {
            List<String> types = new ArrayList<>();
            for (MimeType type : Matisse.sMimeTypes) {
                types.add(type.toString());
            }
            intent.putExtra(Intent.EXTRA_MIME_TYPES, types.toArray(new String[types.size()]));
        }
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, Matisse.sMaxSelectable > 1);
        mActivity.startActivityForResult(intent, requestCode);
    }
}
