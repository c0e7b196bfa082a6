/*
 * Shared shape for events carrying a page of items and a more-available flag.
 */
package cn.syrivo.ticketsdk.event;

import java.util.List;

public abstract class BaseDataEvent<T> {
    public boolean hasMore;
    public List<T> mList;
}
