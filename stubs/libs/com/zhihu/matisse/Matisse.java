// Stand-in for Matisse (com.zhihu.matisse.Matisse), which no registry here serves: picks images
// through the system picker (ACTION_GET_CONTENT) and reads the picked files' paths from its result.
package com.zhihu.matisse;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.zhihu.matisse.filter.Filter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public final class Matisse {

    /**
     * The choice last started, read back by obtainPathResult (Matisse keeps it the same way).
     */
    static Set<MimeType> sMimeTypes;
    static int sMaxSelectable = 1;
    static List<Filter> sFilters = new ArrayList<>();
    static Context sContext;

    private final Activity mActivity;

    private Matisse(Activity activity) {
        mActivity = activity;
    }

    public static Matisse from(Activity activity) {
        sContext = activity.getApplicationContext();
        return new Matisse(activity);
    }

    /**
     * Starts a choice of files of the given types.
     */
    public SelectionCreator choose(Set<MimeType> mimeTypes, boolean mediaTypeExclusive) {
        sMimeTypes = mimeTypes;
        sMaxSelectable = 1;
        sFilters = new ArrayList<>();
        return new SelectionCreator(mActivity);
    }

    /**
     * Paths of the files picked, in the picker's order: only files of the chosen types that every
     * filter accepts, at most maxSelectable of them. Picked content without a file path is copied
     * into the app's cache first.
     */
    public static List<String> obtainPathResult(Intent data) {
        List<String> paths = new ArrayList<>();
        if (data == null) {
            return paths;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        for (Uri uri : uris) {
            if (paths.size() >= sMaxSelectable) {
                break;
            }
            if (uri == null || !accepts(uri)) {
                continue;
            }
            String path = toPath(uri);
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static boolean accepts(Uri uri) {
        if (sMimeTypes != null) {
            boolean typeOk = false;
            for (MimeType type : sMimeTypes) {
                if (type.checkType(sContext.getContentResolver(), uri)) {
                    typeOk = true;
                    break;
                }
            }
            if (!typeOk) {
                return false;
            }
        }
        for (Filter filter : sFilters) {
            if (filter.filter(sContext, uri) != null) {
                return false;
            }
        }
        return true;
    }

    private static String toPath(Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        ContentResolver resolver = sContext.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                String path = cursor.getString(0);
                if (path != null && new File(path).canRead()) {
                    return path;
                }
            }
        } catch (RuntimeException ignored) {
            // no DATA column: copy below
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        File dir = new File(sContext.getCacheDir(), "matisse");
        dir.mkdirs();
        File file = new File(dir, System.currentTimeMillis() + "_" + uri.getLastPathSegment());
        InputStream in = null;
        OutputStream out = null;
        try {
            in = resolver.openInputStream(uri);
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            return null;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
