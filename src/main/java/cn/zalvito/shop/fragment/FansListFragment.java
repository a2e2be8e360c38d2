package cn.zalvito.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.FansDetailActivity;
import cn.zalvito.shop.api.FansRequest;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.FansItemBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 粉丝列表: argument "type" "0" lists the valid fans, "1" the invalid ones. The fans' total price
 * and count go to the host through CountCallback while this tab is the one on screen (both tabs
 * load at once); a row opens the fan's detail.
 */
public class FansListFragment extends BaseListFragment {

    private CountCallback countCallback;
    private FansRequest fansLoader;
    private BaseRecyclerAdapter<FansItemBean> fansAdapter;
    // The last loaded price and count, reported again when this tab comes on screen.
    private String[] figures;

    public interface CountCallback {
        void onCountUpdate(String price, String count);
    }

    public static FansListFragment newInstance(Bundle bundle, CountCallback callback) {
        FansListFragment fragment = new FansListFragment();
        fragment.setArguments(bundle);
        // The callback is held in a field, not in the arguments. reportFigures skips reporting
        // while it is null.
        fragment.countCallback = callback;
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        fansAdapter = new BaseRecyclerAdapter<FansItemBean>(activity, new int[]{R.layout.item_fans_list}) {
            @Override
            public void convert(CommonViewHolder holder, final FansItemBean item) {
                ImageLoader.loadImageWithPlaceholder(activity, (ImageView) holder.findView(R.id.fans_avatar), item.getAvatar_rel_path(), R.mipmap.default_avatar);
                holder.setText(R.id.fans_name, item.getNick_name());
                holder.setText(R.id.fans_mobile, item.getMobile());
                holder.setText(R.id.fans_time, item.getRegtime());
                holder.setVisible(R.id.fans_owner, item.isDz() ? View.VISIBLE : View.GONE);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(activity, FansDetailActivity.class).putExtra("fans_member_id", item.getFensi_member_id()));
                    }
                });
            }
        };
        recyclerView.setAdapter(fansAdapter);
        // The whole list comes in one response.
        refreshView.setPullLoadEnable(false);
    }

    @Override
    public void loadData(boolean isFirst, boolean loadMore) {
        // One request object is created on the first load and reused for every refresh.
        if (fansLoader == null) {
            fansLoader = new FansRequest(this);
        }
        // The "type" argument is required here. getArguments() must not be null by the time of
        // loading.
        fansLoader.getFansList(isFirst, getArguments().getString("type"));
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        if ("services/tixian/getFensi.do".equals(result.getTag())) {
            onRefreshState(false);
            List<FansItemBean> fans = result.getDatas();
            // A missing list counts as empty, so the adapter clears and the totals fall back to
            // zero.
            if (fans == null) {
                fans = new ArrayList<>();
            }
            fansAdapter.setData(fans);
            // Every row carries the totals of the list; without rows the count is the size.
            String price = fans.isEmpty() ? "0" : fans.get(0).getP_price();
            // Empty list gives price "0" and count "0". Three rows whose first num is blank give
            // count "3".
            String count = fans.isEmpty() || StringUtils.isBlank(fans.get(0).getNum()) ? String.valueOf(fans.size()) : fans.get(0).getNum();
            figures = new String[]{price, count};
            reportFigures();
        }
    }

    /** The pager marks the tab on screen as visible to the user. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Figures loaded while this tab was hidden are held in figures and reported once the pager
        // shows it.
        reportFigures();
    }

    private void reportFigures() {
        // Nothing is reported before the first response, or while another tab is on screen.
        if (countCallback != null && figures != null && getUserVisibleHint()) {
            countCallback.onCountUpdate(figures[0], figures[1]);
        }
    }
}
