/*
 * Image view that clips its drawing to a rectangle whose top two corners are rounded with a 7dp
 * radius and whose bottom corners stay square.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import cn.syrivo.ticketsdk.utils.DensityUtils;

public class YuanJiaoImageView extends AppCompatImageView {
    /**
     * Static, so every constructor overwrites it for all instances; its current value seeds rids
     * when a new instance's fields are initialised.
     */
    private static float radius = 28f;
    /**
     * Radii in Path.addRoundRect order, one x,y pair per corner clockwise from top-left; entries
     * 0-3 are the two top corners.
     */
    private float[] rids = {radius, radius, radius, radius, 0, 0, 0, 0};

    public YuanJiaoImageView(Context context) {
        super(context);
        // The loop rewrites only entries 0-3, so the bottom corners keep radius 0.
        radius = DensityUtils.dp2px(context, 7f);
        for (int i = 0; i < rids.length; i++) {
            if (i < 4) {
                rids[i] = radius;
            }
        }
    }

    public YuanJiaoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = DensityUtils.dp2px(context, 7f);
        for (int i = 0; i < rids.length; i++) {
            if (i < 4) {
                rids[i] = radius;
            }
        }
    }

    public YuanJiaoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = DensityUtils.dp2px(context, 7f);
        for (int i = 0; i < rids.length; i++) {
            if (i < 4) {
                rids[i] = radius;
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Path path = new Path();
        int w = this.getWidth();
        int h = this.getHeight();
        //仅上方两个角为圆角
        RectF rf = new RectF(0, 0, w, h);
        path.addRoundRect(rf, rids, Path.Direction.CW);
        // Clipping before super.onDraw keeps the image's pixels out of the rounded corners.
        canvas.clipPath(path);
        super.onDraw(canvas);
    }


}
