// Stand-in for ConvenientBanner (com.bigkoo.convenientbanner.listener.OnItemClickListener), which
// no registry here serves.
package com.bigkoo.convenientbanner.listener;

public interface OnItemClickListener {

    /**
     * position: index of the tapped page in the list given to setPages.
     */
    void onItemClick(int position);
}
