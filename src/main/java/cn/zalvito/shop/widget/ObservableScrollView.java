/*
 * ScrollView that forwards each scroll change to one optional listener, after the base class has
 * handled it. The listener receives the view itself with the new and old x and y offsets.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ObservableScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener = null;

    public ObservableScrollView(Context context) {
        super(context);
    }
    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    //设置监听的方法
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // super runs first, so the listener sees the view after the base class has processed the
        // change.
        super.onScrollChanged(x, y, oldx, oldy);
        if (scrollViewListener != null) {
            scrollViewListener.onScrollChanged2(this,x, y, oldx, oldy);
        }
    }
    
    /**
     * Only one listener is held. Setting a new one replaces the old one, and null turns reporting
     * off.
     */
    public interface ScrollViewListener {

        void onScrollChanged2(ObservableScrollView scrollView,
                             int x, int y, int oldx, int oldy);
    }


}
