/*
 * Binds each picture URL into a clickable image view, sized in dp, with Glide loading it as a
 * bitmap. The sizes default to 100 dp, or come from the three-argument constructor.
 */
package cn.syrivo.ticketsdk.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import cn.syrivo.ticketsdk.R;
import cn.syrivo.ticketsdk.utils.DensityUtils;
import cn.syrivo.ticketsdk.viewholder.BaseViewHolder;

import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 影评图片适配器
 */
public class ImageAdapter extends BaseAdapter<String> {

  /**
   * Dimensions in dp, turned into pixels on every bind.
   */
  private float width = 100;
  private float height = 100;

  /**
   * This constructor keeps the layout's 100 x 100 dp.
   */
  public ImageAdapter(List<String> data) {
    super(R.layout.item_image, data);
  }

  public ImageAdapter(List<String> data, float width, float height) {
    super(R.layout.item_image, data);
    this.width = width;
    this.height = height;
  }

  @Override
  protected void convert(BaseViewHolder helper, String item, int position) {
    helper.setOnClickListener(R.id.item_image__img, new OnItemChildClickListener());

    ImageView imageView = helper.getView(R.id.item_image__img);
    // Changes the existing LayoutParams in place before the load, so every row is resized to the
    // adapter's dimensions.
    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    params.width = DensityUtils.dp2px(imageView.getContext(), width);
    params.height = DensityUtils.dp2px(imageView.getContext(), height);
    Glide.with(helper.getConvertView().getContext())
        .load(item)
        .asBitmap()
        .into(imageView);
  }
}
