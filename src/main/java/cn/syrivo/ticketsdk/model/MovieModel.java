/*
 * Base for paged movie list models; its doQueryData does nothing.
 */
package cn.syrivo.ticketsdk.model;

import in.srain.cube.views.list.PagedListDataModel;

public abstract class MovieModel<T> extends PagedListDataModel<T> {
    @Override
    protected void doQueryData() {

    }
}
