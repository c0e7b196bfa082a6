// Stand-in for Matisse (com.zhihu.matisse.filter.Filter), which no registry here serves: a rule
// that refuses some picked files.
package com.zhihu.matisse.filter;

import android.content.Context;
import android.net.Uri;

import com.zhihu.matisse.MimeType;

import java.util.Set;

public abstract class Filter {

    /**
     * The types this rule looks at; other files always pass.
     */
    protected abstract Set<MimeType> constraintTypes();

    /**
     * Returns why the file at uri is refused, or null when it passes.
     */
    public abstract String filter(Context context, Uri uri);

    protected boolean needFiltering(Context context, Uri uri) {
        for (MimeType type : constraintTypes()) {
            if (type.checkType(context.getContentResolver(), uri)) {
                return true;
            }
        }
        return false;
    }
}
