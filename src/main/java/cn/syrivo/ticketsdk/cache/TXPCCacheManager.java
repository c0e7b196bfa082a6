/*
 * Lazily created singleton around an ACache built from the application instance. save writes a
 * CacheUser under CacheKey.USER, and load reads that same key back from the cache.
 */
package cn.syrivo.ticketsdk.cache;

import cn.syrivo.ticketsdk.AppApplication;

public class TXPCCacheManager {

    private static TXPCCacheManager instance;

    private ACache mACache;

    private TXPCCacheManager() {
        // The cache is obtained once, on the first getInstance call, and is reused for every later
        // load and save.
        mACache = ACache.get(AppApplication.getInstance());
    }

    public static TXPCCacheManager getInstance() {
        if (instance == null) {
            instance = new TXPCCacheManager();
        }
        return instance;
    }

    public void load() {
        mACache.getAsObject(CacheKey.USER);
    }

    public void save(CacheUser cacheUser) {
        mACache.put(CacheKey.USER, cacheUser);
    }
}
