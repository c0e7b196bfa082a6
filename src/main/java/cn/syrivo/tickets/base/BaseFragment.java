package cn.syrivo.tickets.base;

import android.support.v4.app.Fragment;
import android.widget.TextView;

/**
 * Base of the main tab fragments; each one puts its own title into the shared title view.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * 设置标题
     */
    protected abstract void initTitle(TextView tvTitle);
}
