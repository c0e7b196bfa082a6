/*
 * Holds the cache key that TXPCCacheManager uses for both load and save.
 */
package cn.syrivo.ticketsdk.cache;

public class CacheKey {

    public static final String USER = "txpc_user";
}
