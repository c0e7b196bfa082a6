/*
 * Shows picked image file paths as tiles whose size is given in dp and converted with
 * DensityUtils. An empty string stands for the add tile: when it is the last entry it shows the
 * img_add picture. Empty entries get a click listener and filled ones a long-click listener
 * instead.
 */
package cn.syrivo.ticketsdk.adapter;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.utils.DensityUtils;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

public class UploadImageAdapter extends BaseAdapter<String> {

    /**
     * Sizes are in dp; the one-argument constructor keeps the layout's 100 x 100.
     */
    private float width = 100;
    private float height = 100;

    public UploadImageAdapter(List<String> data) {
        super(R.layout.item_image, data);
    }

    /**
     * Lets a caller set a tile size in dp other than the 100 x 100 default.
     */
    public UploadImageAdapter(List<String> data, float width, float height) {
        super(R.layout.item_image, data);
        this.width = width;
        this.height = height;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item, int position) {
        if (TextUtils.isEmpty(item)){
            helper.setOnClickListener(R.id.item_image__img,new OnItemChildClickListener());
        }else {
            helper.setOnLongClickListener(R.id.item_image__img,new OnItemChildLongClickListener());
        }
        ImageView imageView = helper.getView(R.id.item_image__img);
        // The layout params object is changed in place here, and the new width and height go
        // through dp2px first.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = DensityUtils.dp2px(imageView.getContext(),width);
        params.height = DensityUtils.dp2px(imageView.getContext(),height);

        // The add picture is used only for an empty last entry. Any other entry is handed to Glide
        // as a local file path.
        if (position == getData().size() - 1&&TextUtils.isEmpty(item)) {
            imageView.setImageResource(R.mipmap.img_add);
        } else {
            Glide.with(imageView.getContext()).load(new File(item)).into(imageView);

        }

    }


}
