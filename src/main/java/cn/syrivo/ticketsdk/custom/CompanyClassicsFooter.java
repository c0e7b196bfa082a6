/*
 * Load-more footer for SmartRefreshLayout that, once no more data is signalled, replaces its usual
 * centre area with a text view showing the stored content string. The text view is looked up by id
 * on first use in either method and then cached.
 */
package cn.syrivo.ticketsdk.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.syrivo.ticketsdk.R;

import com.scwang.smartrefresh.layout.footer.ClassicsFooter;

public class CompanyClassicsFooter extends ClassicsFooter {

    private TextView textView;
    private String content;

    public CompanyClassicsFooter(Context context) {
        super(context);
    }

    public CompanyClassicsFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CompanyClassicsFooter(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        super.setNoMoreData(noMoreData);
        if(null==textView){
            textView = (TextView) findViewById(R.id.item_footer_company);
        }
        // True hides mCenterLayout and shows the content text, while false hides the text and
        // restores the centre layout.
        if (noMoreData) {
            textView.setText(content);
            textView.setVisibility(VISIBLE);
            mCenterLayout.setVisibility(GONE);
        } else {
            textView.setVisibility(GONE);
            mCenterLayout.setVisibility(VISIBLE);
        }
        // Returns true no matter what the superclass call returned.
        return true;
    }


    /**
     * Stores the text for later no-more-data states and also writes it to the view at once, even
     * while the view is hidden.
     */
    public void setContent(String content) {
        this.content = content;
        if(null==textView){
            textView = (TextView) findViewById(R.id.item_footer_company);
        }
        textView.setText(content);
    }
}
