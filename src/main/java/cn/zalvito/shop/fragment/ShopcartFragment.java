/*
 * Shows the shopping cart in a two-column grid. ShopcartPresenterImpl supplies the adapter through
 * showState and the totals through showCart, and all result handling goes through it. editMode
 * decides which bottom bar is visible and whether pull refresh is allowed. switchEditMode turns it
 * on and off, and onStop and onHiddenChanged leave edit mode. The cart reloads on every resume
 * after the first while not hidden, and each time the fragment is shown again. Title and
 * bottom-bar clicks all pass through onClick to presenter methods.
 */
package cn.zalvito.shop.fragment;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.ShopcartActivity;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.bean.ShopcartBean;
import cn.zalvito.shop.contract.CartContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.presenter.ShopcartPresenterImpl;
import cn.zalvito.shop.utils.CommonUtils;

import com.bumptech.glide.Glide;

/**
 * The cart page has two bottom bars. payLayout shows in normal mode and editLayout in edit mode,
 * and switchEditMode switches between them.
 */
public class ShopcartFragment extends BaseListFragment implements View.OnClickListener, CartContract.View2 {

    private View payLayout;
    private View editLayout;
    private TextView totalPrice;
    private TextView priPrice;
    private Button goToPayButton;
    private Button deleteButton;
    private Button moveAttentionButton;
    private View selectAllEdit;
    /**
     * Public, and also returned through isEditMode.
     */
    public boolean editMode;
    private CartContract.Presenter presenter;
    /**
     * The first onResume does not load, and each later one reloads unless the fragment is hidden.
     */
    private boolean firstResume = true;
    /**
     * Mirrors the last onHiddenChanged value so onResume can skip reloading while hidden.
     */
    private boolean hidden = false;

    public static ShopcartFragment newInstance(Bundle arguments) {
        ShopcartFragment cartFragment = new ShopcartFragment();
        cartFragment.setArguments(arguments);
        return cartFragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_shopcart;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The presenter exists only from here on, which is why loadData checks for null.
        presenter = new ShopcartPresenterImpl(activity, this, this, this);
        titleView.setRightTxtListener("编辑", this);
        // The edit button stays hidden until showCart or setEmptyVisible(false) shows it.
        titleView.setRightTxtVisile(false);
        // The back button appears only when the host is ShopcartActivity.
        titleView.setLeftBtnVisable(activity instanceof ShopcartActivity ? View.VISIBLE : View.GONE);
        titleView.setTitle("购物车");
        refreshView.setPullLoadEnable(false);
        presenter.onCreate(getArguments());

        recyclerView.setBackgroundColor(0xFFF3F4F5);
        recyclerView.setPadding(CommonUtils.dp2px(getContext(), 15f), 0, CommonUtils.dp2px(getContext(), 15f), 0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
        } else {
            if (!hidden) {
                loadData(true, false);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        // Showing again leaves edit mode and reloads. Hiding only records the flag and frees image
        // memory.
        if (hidden) {
            // When hidden, Glide's memory cache is cleared.
            Glide.get(activity).clearMemory();
        } else {
            if (editMode) {
                switchEditMode(true);
            }
            loadData(true, false);
        }
    }

    @Override
    public void onStop() {
        // Leaves edit mode before stopping, so the page comes back with the normal bar.
        if (editMode) {
            switchEditMode(true);
        }
        super.onStop();
    }

    @Override
    protected void initViews() {
        super.initViews();
        payLayout = findView(R.id.pay_layout);
        editLayout = findView(R.id.edit_layout);
        totalPrice = (TextView) findView(R.id.total_price);
        priPrice = (TextView) findView(R.id.pri_price);
        selectAllEdit = findView(R.id.selected_all_edit);
        deleteButton = (Button) findView(R.id.delete_option);
        moveAttentionButton = (Button) findView(R.id.move_attention);
        deleteButton.setOnClickListener(this);
        moveAttentionButton.setOnClickListener(this);
        goToPayButton = (Button) findView(R.id.btn_goto_pay);
        goToPayButton.setOnClickListener(this);
        selectAllEdit.setOnClickListener(this);
        findView(R.id.selected_all_edit_text).setOnClickListener(this);
    }

    @Override
    public void responseCallback(BaseResult result) {
        presenter.onResult(result);
    }

    @Override
    public void showState(BaseRecyclerAdapter cartAdapter) {
        recyclerView.setAdapter(cartAdapter);
    }

    @Override
    public RecyclerView.LayoutManager createLayoutManager() {
        GridLayoutManager manager = new GridLayoutManager(activity, 2);
        // Recommended goods (item type 1) take one of the two columns; cart rows, titles and
        // promotions take the full width.
        manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // This calls recyclerView.getAdapter(), so showState must have set an adapter
                // before layout asks for span sizes. Type 1 gets span 1, two per row; other types
                // get span 2.
                return recyclerView.getAdapter().getItemViewType(position) == 1 ? 1 : 2;
            }
        });
        return manager;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.topRightTxt:
                // The title button passes false: outside edit mode it enters edit mode, and inside
                // it asks the presenter to calculate.
                switchEditMode(false);
                break;
            case R.id.selected_all_edit: //全选框
            case R.id.selected_all_edit_text:
                // Flips the presenter's select-all state, then reads it back to enable or disable
                // the edit buttons.
                presenter.onSelectAll(!presenter.isAllSelected());
                setSelectAll(presenter.isAllSelected());
                break;
            case R.id.btn_goto_pay:
                presenter.onDelete();
                break;
            case R.id.delete_option:
                presenter.onLoad();
                break;
            case R.id.move_attention:
                presenter.onSettle();
                break;
        }
    }

    /**
     * Passing finish=true leaves edit mode. Passing false while already editing recalculates, and
     * the presenter leaves edit mode once the changed counts are sent.
     */
    @Override
    public void switchEditMode(boolean finish) {
        try {
            if (editMode) {
                // Leaving edit mode turns pull refresh back on, swaps the bars, restores the title
                // text and tells the presenter onEdit(true).
                if (finish) {
                    refreshView.setPullRefreshEnable(true);
                    editMode = false;
                    editLayout.setVisibility(View.GONE);
                    payLayout.setVisibility(View.VISIBLE);
                    presenter.onEdit(true);
                    titleView.setTopRightTxt("编辑");
                } else {
                    presenter.onCalculate();
                }
            } else {
                // Entering turns pull refresh off, shows the edit bar and resets the select-all
                // icon to unselected before onEdit(false).
                refreshView.setPullRefreshEnable(false);
                editMode = true;
                titleView.setTopRightTxt("完成");
                editLayout.setVisibility(View.VISIBLE);
                payLayout.setVisibility(View.GONE);
                selectAllEdit.setBackgroundResource(R.mipmap.icon_cart_title_normal);
                presenter.onEdit(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void loadData(boolean pullToRefresh, boolean silent) {
        // Can run before initData, for example from onResume, when the presenter is still null.
        if (presenter != null) {
            presenter.onRequest(pullToRefresh, silent);
        }
    }

    @Override
    public void showCart(ShopcartBean data) {
        // Shows the normal bar; the pay button text carries the selected count, and the button is
        // enabled only when isCanPay is true.
        titleView.setRightTxtVisile(true);
        refreshView.setPullRefreshEnable(true);
        totalPrice.setText(String.format(getString(R.string.show_money), data.getCost_amount()));
        priPrice.setText(String.format(getString(R.string.show_money), data.getPmt_amount()));
        goToPayButton.setText(String.format(getString(R.string.goto_pay), data.getSelect_num()));
        titleView.setRightTxtVisile(true);
        goToPayButton.setEnabled(data.isCanPay());
        payLayout.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.GONE);
    }

    @Override
    public void setEmptyVisible(boolean isEmpty) {
        // An empty cart hides both bars and the title button and turns off pull refresh.
        if (isEmpty) {
            payLayout.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);
            titleView.setRightTxtVisile(false);
            refreshView.setPullRefreshEnable(false);
            setLoadMoreListener();
        } else {
            titleView.setRightTxtVisile(true);
        }
    }

    @Override
    public void setEditMode(boolean allSelected) {
        // Switches the select-all icon between its pressed and normal images.
        if (allSelected) {
            selectAllEdit.setBackgroundResource(R.mipmap.icon_cart_title_pressed);
        } else {
            selectAllEdit.setBackgroundResource(R.mipmap.icon_cart_title_normal);
        }
    }

    @Override
    public void setSelectAll(boolean allSelected) {
        // Both edit buttons follow the flag together.
        deleteButton.setEnabled(allSelected);
        moveAttentionButton.setEnabled(allSelected);
    }

    @Override
    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // presenter.onRefresh is called after super.onDestroy.
        presenter.onRefresh();
    }
}
