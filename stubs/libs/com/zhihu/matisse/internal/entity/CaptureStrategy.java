// Stand-in for Matisse (com.zhihu.matisse.internal.entity.CaptureStrategy), which no registry here
// serves: where photos taken from the picker are stored.
package com.zhihu.matisse.internal.entity;

public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
