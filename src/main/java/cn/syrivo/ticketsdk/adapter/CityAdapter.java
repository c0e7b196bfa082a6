/*
 * Lists cities grouped by an index character, showing that character as a header on the first row
 * of each group and a selected marker on the city whose name matches the given CityEntity. As a
 * SectionIndexer it turns the distinct index characters into sections for fast scrolling, mapping
 * each section to the first row carrying that character. getSections fills the section-to-row map
 * that getPositionForSection reads, so sections must be built before positions are asked for.
 */
package cn.syrivo.ticketsdk.adapter;

import android.util.SparseIntArray;
import android.widget.SectionIndexer;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.bean.City;
import cn.syrivo.ticketsdk.bean.CityEntity;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市列表适配器
 */

public class CityAdapter extends BaseAdapter<City> implements SectionIndexer {

    private List<City> mData;
    private CityEntity mCity;
    /**
     * Filled only by getSections; until then, and for an unknown section, SparseIntArray.get
     * returns 0.
     */
    private SparseIntArray positionForSection = new SparseIntArray();

    public CityAdapter(List<City> data, CityEntity city) {
        super(R.layout.item_city, data);
        mData = data;
        mCity = city;
    }

    @Override
    protected void convert(BaseViewHolder helper, City item, int position) {
        helper.setText(R.id.item_city_name, item.getName())
                .setOnClickListener(R.id.item_city_name, new OnItemChildClickListener());
        // A header shows only on the first row with this index; with indexes A, A, B, rows 0 and 2
        // show a letter and row 1 does not.
        if (getMyPositionForSection(item.getIndex()) == position) {
            helper.setText(R.id.item_city_letter, item.getIndex() + "")
                    .setVisible(R.id.item_city_letter, true)
                    .setVisible(R.id.item_city_line, true);
        } else {
            helper.setVisible(R.id.item_city_letter, false);
            // The divider line is shown in both branches.
            helper.setVisible(R.id.item_city_line, true);
        }
        // The selected marker is matched by exact city name against the CityEntity given at
        // construction.
        if (item.getName().equals(mCity.getCityName())) {
            helper.setVisible(R.id.item_city_select, true);
        } else {
            helper.setVisible(R.id.item_city_select, false);
        }
    }

    @Override
    public Object[] getSections() {
        List<String> sections = new ArrayList<>();
        for (int i = 0; i < mData.size(); i++) {
            String letter = mData.get(i).getIndex() + "";
            if (!sections.contains(letter)) {
                sections.add(letter);
                // Each new character becomes the next section and records its first row; indexes
                // A, A, B give sections [A, B] with 0→0 and 1→2.
                positionForSection.put(sections.size() - 1, i);
            }
        }
        return sections.toArray(new String[sections.size()]);
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        return positionForSection.get(sectionIndex);
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }

    /**
     * Scans from the top and returns the first row whose index character equals the given code, or
     * -1 when none does; it runs for every bound row, so the cost grows with list length.
     */
    public int getMyPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            char firstChar = mData.get(i).getIndex();
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }
}
