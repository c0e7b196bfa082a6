/*
 * Empty Serializable type that TXPCCacheManager.save stores under CacheKey.USER.
 */
package cn.syrivo.ticketsdk.cache;

import java.io.Serializable;

public class CacheUser implements Serializable {

}
