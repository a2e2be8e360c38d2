/*
 * Fragment counterpart of the base activity. onCreateView inflates page_base_layout; initViews
 * adds the title bar and the subclass layout, and then the subclass initData runs. The same
 * 1001/1002/1003 states show loading, content or error views inflated lazily from ViewStubs in the
 * fragment's root, with the last non-loading SwitchBean kept for setLoading(false). EventBus
 * registration in onCreate is paired with unregistration and request disposal in onDestroy.
 */
package cn.zalvito.shop.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.PageInfo;
import cn.zalvito.shop.net.RequestManagerImpl;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.LogUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.LoopBackgroundView;
import cn.zalvito.shop.widget.TitleView;

import de.greenrobot.event.EventBus;

public abstract class CompereBaseFragment extends Fragment implements PageView {

    private View rootView;

    private View loadingView;
    private View errorView;
    private LoopBackgroundView loopBackgroundView;
    private ImageView errorImageView;
    private TextView errorTextView;
    protected TitleView titleView;
    protected LinearLayout titleContainer;
    protected FrameLayout normalLayout;
    /**
     * customView holds the inflated getLayoutId view; switchLayout is the parent of the state
     * views, whose top margin clears the title bar.
     */
    protected View customView, switchLayout;
    public EventBus eventBus;
    /**
     * Host activity captured in onCreate; it serves as the Context for dp conversion and for the
     * title bar.
     */
    public FragmentActivity activity;
    private Button errorButton;
    /**
     * Created in initViews, so setLoading(false) needs onCreateView to have run first.
     */
    private SwitchBean switchBean;

    // 1001 = loading, 1002 = normal, 1003 = error
    private int currentLayout = 1002;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = EventBus.getDefault();
        eventBus.register(this);
        // Taken in onCreate, when the fragment is already attached, so it is set before
        // onCreateView uses it.
        this.activity = getActivity();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with attachToRoot false; the fragment manager adds the returned view to the
        // container.
        rootView = inflater.inflate(R.layout.page_base_layout, container, false);
        // Exceptions from initViews or initData are printed and swallowed, and the root view is
        // still returned.
        try {
            initViews();
            initData(savedInstanceState);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rootView;
    }

    public abstract int getLayoutId();

    public abstract void initData(Bundle savedInstanceState);

    protected void initViews() {
        // Reset here, so every new view hierarchy starts in the normal state.
        switchBean = new SwitchBean(1002);
        normalLayout = (FrameLayout) rootView.findViewById(R.id.normal_layout);
        titleContainer = (LinearLayout) rootView.findViewById(R.id.title_container);
        switchLayout = rootView.findViewById(R.id.switch_Layout);

        if (hasTitleBar()) {
            titleView = new TitleView(activity, null);
            titleContainer.addView(titleView);
            // The stored "status bar" value, or 44 if none was stored, is in dp and is converted
            // to pixels by setTitleMargin.
            setTitleMargin(SpUtils.getInt(activity, "status bar", 44));
        } else {
            setTitleMargin(0);
        }

        // Unlike the activity there is no getCustomView fallback; a zero id leaves normalLayout
        // empty.
        if (getLayoutId() != 0) {
            customView = View.inflate(getContext(), getLayoutId(), null);
            normalLayout.addView(customView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setStatusBarTint(boolean whiteStatus) {
        // Throws IllegalArgumentException unless the host is a CompereBaseActivity, whose status
        // bar helper does the work.
        if (!(activity instanceof CompereBaseActivity))
            throw new IllegalArgumentException("需要继承CompereBaseActivity才可调用该方法");
        CompereBaseActivity cba = (CompereBaseActivity) activity;
        cba.setStatusBarTint(whiteStatus);
    }

    protected <T extends View> T findView(int id) {
        // Unchecked cast: a wrong T surfaces as a ClassCastException where the result is assigned.
        return ((T) rootView.findViewById(id));
    }

    protected boolean hasTitleBar() {
        return true;
    }

    @Override
    public void onNetworkChanged(boolean isConnected) {

    }

    @Override
    public void showState(SwitchBean switchBean) {
        applyState(switchBean, errorView, normalLayout);

    }

    @SuppressLint("CutPasteId")
    public void applyState(@NonNull SwitchBean switchBean, @Nullable View errorView, @Nullable View rootView) {
        View standByRootView = normalLayout;
        View standByErrorView = this.errorView;
        currentLayout = switchBean.getLayout();
        if (errorView != null)
            standByErrorView = errorView;
        if (rootView != null)
            standByRootView = rootView;
        switch (switchBean.getLayout()) {
            case 1001: {
                if (this.loadingView == null) {
                    // findView returns null once the stub has been inflated and replaced. In that
                    // case nothing is shown, yet currentLayout already reads 1001.
                    if (((ViewStub) findView(R.id.loading_layout)) == null) {
                        return;
                    }
                    this.loadingView = ((ViewStub) findView(R.id.loading_layout)).inflate();
                    this.loopBackgroundView = (LoopBackgroundView) loadingView.findViewById(R.id.loop_image);
                } else {
                    this.loadingView.setVisibility(View.VISIBLE);
                }
                loopBackgroundView.start();
                if (standByErrorView != null)
                    standByErrorView.setVisibility(View.GONE);
                standByRootView.setVisibility(View.VISIBLE);
                break;
            }
            case 1002: {
                this.switchBean = switchBean;
                if (this.loadingView != null) {
                    this.loadingView.setVisibility(View.GONE);
                    this.loopBackgroundView.stop();
                }
                if (standByErrorView != null)
                    standByErrorView.setVisibility(View.GONE);
                standByRootView.setVisibility(View.VISIBLE);
                break;
            }
            case 1003: {
                // The error children are cached on first use, and the content becomes INVISIBLE,
                // keeping its layout space.
                this.switchBean = switchBean;
                if (standByErrorView == null) {
                    standByErrorView = ((ViewStub) findView(R.id.error_layout)).inflate();
                    this.errorView = standByErrorView;
                }
                if (this.errorImageView == null)
                    this.errorImageView = (ImageView) standByErrorView.findViewById(R.id.error_imageview);
                if (this.errorTextView == null)
                    this.errorTextView = (TextView) standByErrorView.findViewById(R.id.error_textview);
                if (this.errorButton == null)
                    this.errorButton = (Button) standByErrorView.findViewById(R.id.error_btn);

                standByErrorView.setVisibility(View.VISIBLE);
                if (this.loadingView != null) {
                    this.loadingView.setVisibility(View.GONE);
                    this.loopBackgroundView.stop();
                }
                standByRootView.setVisibility(View.INVISIBLE);
                setErrorView(switchBean.getErrorMsg(), switchBean.getImageId(), switchBean.getBtnMsg(), switchBean.getListener());
                break;
            }
        }

    }

    /**
     * Needs the error widgets cached by the first 1003 state. A blank message or blank button
     * label hides that widget.
     */
    public void setErrorView(String errorMsg, int imageId, String btnMsg, View.OnClickListener listener) {
        if (StringUtils.isBlank(errorMsg)) {
            this.errorTextView.setVisibility(View.GONE);
        } else {
            this.errorTextView.setVisibility(View.VISIBLE);
            this.errorTextView.setText(errorMsg);

        }
        if (StringUtils.isBlank(btnMsg)) {
            this.errorButton.setVisibility(View.GONE);
        } else {
            this.errorButton.setVisibility(View.VISIBLE);
            this.errorButton.setText(btnMsg);
        }
        // An imageId of -1 leaves the image and margins alone. An id of 0 hides the image and
        // moves the text 200 dp down. Any other id shows the image with a 20 dp gap above the
        // text.
        if (imageId != -1) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) errorTextView.getLayoutParams();
            if (imageId != 0) {
                layoutParams.setMargins(0, CommonUtils.dp2px(activity, 20), 0, 0);
                errorImageView.setVisibility(View.VISIBLE);
                errorImageView.setBackgroundResource(imageId);
            } else {
                layoutParams.setMargins(0, CommonUtils.dp2px(activity, 200), 0, 0);
                errorImageView.setVisibility(View.GONE);
            }
        }
        if (listener != null) this.errorButton.setOnClickListener(listener);
    }

    public void setRetryListener(View.OnClickListener view) {
        // Has no effect until the error view has been shown once.
        if (errorView != null && errorButton != null)
            errorButton.setOnClickListener(view);
    }

    public int getLayout() {
        return currentLayout;
    }

    @Override
    public void setLoading(boolean status) {

        LogUtils.log(null, "currentPage  ", status ? 1001 : switchBean.getLayout());
        // true shows a fresh loading state; false restores the saved state, which starts as
        // normal.
        showState(status ? new SwitchBean(1001) : switchBean);
    }


    @Override
    public PageInfo getRequest() {
        return null;
    }

    @Override
    public void setRequest(PageInfo info) {
    }

    @Override
    public void requestBefore(String tag) {

    }

    @Override
    public void requestAfter(String tag) {

    }

    @Override
    public void onRefreshState(boolean isStart) {

    }


    public void onEventMainThread(BaseResult result) {

    }

    public FrameLayout getNormalLayout() {
        return normalLayout;
    }

    @Override
    public void onDestroy() {
        eventBus.unregister(this);
        // Disposes whatever the request manager holds under this fragment's hashCode, so requests
        // keyed by it end with the fragment.
        RequestManagerImpl.getInstance().disposeByKey(hashCode());
        super.onDestroy();
    }

    /**
     * Takes dp and converts it, while setCustomMargin takes pixels. Both change the params in
     * place, so the margin shows on the next layout pass.
     */
    public void setTitleMargin(int dpValue) {
        int value = CommonUtils.dp2px(activity, dpValue);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) switchLayout.getLayoutParams();
        params.setMargins(0, value, 0, 0);
    }

    public void setCustomMargin(int top) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) switchLayout.getLayoutParams();
        params.setMargins(0, top, 0, 0);
    }

}
