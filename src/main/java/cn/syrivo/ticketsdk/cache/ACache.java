package cn.syrivo.ticketsdk.cache;

import android.content.Context;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Small disk cache: serializable objects stored one file per key in the app's cache folder.
 */
public class ACache {

    private static ACache sInstance;
    private final File mCacheDir;

    private ACache(File cacheDir) {
        mCacheDir = cacheDir;
        mCacheDir.mkdirs();
    }

    /**
     * Only the first caller's context is used; later calls get the same instance whatever context
     * they pass.
     */
    public static synchronized ACache get(Context context) {
        if (sInstance == null) {
            sInstance = new ACache(new File(context.getCacheDir(), "ACache"));
        }
        return sInstance;
    }

    /**
     * Overwrites any earlier value for key. A write that fails midway may leave a partial file,
     * which getAsObject deletes on its next read.
     */
    public synchronized void put(String key, Serializable value) {
        ObjectOutputStream out = null;
        try {
            out = new ObjectOutputStream(new FileOutputStream(newFile(key)));
            out.writeObject(value);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * The object stored under key, or null when there is none or it cannot be read.
     */
    public synchronized Object getAsObject(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new FileInputStream(file));
            return in.readObject();
        } catch (IOException | ClassNotFoundException e) {
            // unreadable (e.g. the class changed): drop it
            file.delete();
            return null;
        } finally {
            close(in);
        }
    }

    /**
     * The name is the decimal key.hashCode(), so "abc" gives file 96354. A null key throws
     * NullPointerException.
     */
    private File newFile(String key) {
        return new File(mCacheDir, String.valueOf(key.hashCode()));
    }

    private static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
                // nothing left to do
            }
        }
    }
}
