/*
 * Drives the shopping cart screen. onCreate builds the adapter and its tap handling, and onRequest
 * loads the cart through CartGoodsApi. onResult dispatches on the reply tag. Replies carrying a
 * cart replace the cached ShopcartBean and flatten it into adapter rows through buildItemList;
 * when the cart is empty or the reply failed, a header and paged hot-sale recommendations are
 * shown instead. Edit-mode actions (delete, move to attention, select all, count changes) read the
 * current selection out of the cached cart into StringBuffers before sending requests. The
 * presenter registers on the default EventBus in its constructor and unregisters in onRefresh. It
 * also posts sync events so other screens refresh.
 */
package cn.zalvito.shop.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.OrderSureActivity;
import cn.zalvito.shop.activity.ProductDetailActivity;
import cn.zalvito.shop.adapter.ShopcartAdapter;
import cn.zalvito.shop.api.AccountCartApi;
import cn.zalvito.shop.api.CartCollectApi;
import cn.zalvito.shop.api.CartDeleteApi;
import cn.zalvito.shop.api.CartEditApi;
import cn.zalvito.shop.api.CartGoodsApi;
import cn.zalvito.shop.api.CartSelectApi;
import cn.zalvito.shop.api.RecommendApi;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.bean.GiftBean;
import cn.zalvito.shop.bean.ProductDetailData;
import cn.zalvito.shop.bean.RecommendProductBean;
import cn.zalvito.shop.bean.ShopcartBean;
import cn.zalvito.shop.bean.ShopcartProductBean;
import cn.zalvito.shop.bean.ShopcartTitleBean;
import cn.zalvito.shop.bean.SureOrderBean;
import cn.zalvito.shop.bean.TitleItemBean;
import cn.zalvito.shop.contract.CartContract;
import cn.zalvito.shop.fragment.ShopcartFragment;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.widget.ShelfStatusPopup;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车页面的控制
 */
public class ShopcartPresenterImpl extends BasePresenter implements CartContract.Presenter {
    private CartContract.View2 view;
    private RequestCallback host;
    private Context context;

    private ShopcartAdapter adapter;
    private ShopcartFragment fragment;
    /**
     * The default EventBus; this instance both posts BaseResult events on it and is registered to
     * receive them.
     */
    public EventBus eventBus;

    /**
     * Null until the first cart-bearing reply. onLoad, onDelete, onSettle, onSelectAll,
     * onCalculate, onEdit and isAllSelected all dereference it, so they need a loaded cart.
     */
    private ShopcartBean cart;
    /**
     * Created lazily in onRequest; updateGiftSelect uses it directly, so onRequest must have run
     * first.
     */
    private CartGoodsApi selectModel; //请求购物车列表
    private RecommendApi recommendModel;
    private CartEditApi changeCountModel;
    private CartDeleteApi deleteModel;
    private CartSelectApi cartOpModel;
    private CartCollectApi moveModel;
    /**
     * Holds the first page of recommendations. While it is null, each empty-cart reply creates a
     * fresh RecommendApi.
     */
    private List<BaseItemBean> itemList;

    /**
     * An adapter position, headers included; markExhibited subtracts the header count to index the
     * data list.
     */
    private int exhibitPosition;
    private String exhibitId;
    private String exhibitKey;

    /**
     * An adapter position, headers included; markTakenOff subtracts the header count to index the
     * data list.
     */
    private int takeOffPosition;
    private String takeOffId;
    private String takeOffKey;

    /**
     * Taken from the recommendation page info; once true, empty-cart replies stop requesting more
     * hot sales.
     */
    private boolean lastPage;


    public ShopcartPresenterImpl(Context context, RequestCallback host, CartContract.View2 view, ShopcartFragment fragment) {
        super(context,host);
        this.view = view;
        this.host = host;
        this.context = context;
        this.fragment = fragment;
        this.eventBus = EventBus.getDefault();
        // Paired with the unregister call in onRefresh.
        eventBus.register(this);
    }


    /**
     * 控制器请求页面初始化数据
     */
    @Override
    public void onRequest(boolean isRefresh, boolean isLoadMore) {
        // The first load creates the API and sends an empty gift-id string.
        if (selectModel == null) selectModel = new CartGoodsApi(getCallback());
        selectModel.loadCartGoods(isRefresh, "");
    }

    public void updateGiftSelect(boolean isRefresh, GiftBean selected) {
        // Reloads the cart with the chosen gift ids, or an empty string when nothing is selected.
        selectModel.loadCartGoods(isRefresh, selected == null ? "" : selected.changeGifIds());
    }

    /**
     * 删除所有选中的商品
     */
    @Override
    public void onLoad() {
        if (deleteModel == null) deleteModel = new CartDeleteApi(getCallback());
        StringBuffer id = new StringBuffer();
        StringBuffer bn = new StringBuffer();
        // getSelectEditIds fills both buffers and returns whether anything is selected. The last
        // character of each buffer is dropped before the delete request is sent.
        if(cart.getSelectEditIds(id,bn)) {
            //删除
            deleteModel.deleteCart(id.substring(0,id.length() - 1), bn.substring(0, bn.length() - 1));
        } else {
            MessageUtils.showToast("请选择删除的商品");
        }
    }

    /**
     * 结算按钮的点击,提交购物车。
     * 必须有选中的，才能继续。
     */
    @Override
    public void onDelete() {
        if(!cart.isCanPay()) {
            MessageUtils.showToast("没有选中的商品");
        } else {
            // The request tag "goto_pay" routes the reply to the onResult case that opens order
            // confirmation.
            new AccountCartApi(getCallback()).submitAccountCart("goto_pay", null, false, "", false, null,null);
        }
    }


    /**
     * 收藏按钮的点击
     */
    @Override
    public void onSettle() {
        // The tag "move_to_attention" is fixed at creation, and onResult matches on it.
        if (moveModel == null) moveModel = new CartCollectApi(getCallback(), "move_to_attention");
        StringBuffer activityId = new StringBuffer();
        StringBuffer id = new StringBuffer();
        StringBuffer productId = new StringBuffer();
        if(cart.getSelectProductEdit_(activityId,productId,id)) {
            //移到商品关注
            moveModel.removeFromCartCollect(activityId.toString(), productId.toString(), id.toString());
        } else {
            MessageUtils.showToast("请选择需要操作的商品");
        }
    }

    /*
     * 全选的选择要生效，必须根据全选状态操作所有商品
     */
    @Override
    public void onSelectAll(boolean isAll) {
        // Applies the select-all edit state to the whole cart and then rebuilds every row from it.
        cart.setSelectEdit(isAll);
        view.setEditMode(isAll);
        adapter.setData(buildItemList());
    }


    /**
     * Receives every BaseResult posted on the bus, including the sync events this class posts, and
     * ignores them.
     */
    public void onEventMainThread(BaseResult event) {
    }

    @Override
    public void onCreate(Bundle datas) {
        //购物车模块
        cartOpModel = new CartSelectApi(getCallback());
        adapter = new ShopcartAdapter(getContext(), this);
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(CommonViewHolder holder, int position) {
                BaseItemBean item = (BaseItemBean) adapter.getData().get(position);
                Intent intent = new Intent(getContext(), ProductDetailActivity.class);
                // 跳转
                switch (item.getItemType()) {
                    case 0:
                        // In edit mode, tapping a cart product does nothing; outside edit mode it
                        // opens product detail with the product's fields.
                        if (!view.isEditMode()) {
                            ShopcartProductBean temp0 = (ShopcartProductBean) item;
                            ProductDetailData data = new ProductDetailData(temp0.getBn());
                            data.setGoodsId(temp0.getGoods_id());
                            data.setProductName(temp0.getName());
                            data.setGoodsAttrs(temp0.getGoodsAttr());
                            // isSale maps to "1" or "0", and a status of "2" maps the ywh flag to
                            // "Y", otherwise "N".
                            data.setGoodsflag(temp0.isSale() ? "1" : "0");
                            data.setYwhFlag("2".equals(temp0.getStatus()) ? "Y" : "N");
                            intent.putExtra("detaildata", data);
                            break;
                        } else {
                            return;
                        }
                    case 1:
                        RecommendProductBean temp1 = (RecommendProductBean) item;
                        // Recommendation rows open detail with only their bn.
                        intent.putExtra("detaildata", new ProductDetailData(temp1.getBn()));
                        break;
                    // Type 2 is the promotion row that buildItemList appends and type 3 is the
                    // hot-sales title, so neither navigates.
                    case 2:
                    case 3:
                        return;
                    case 4: // 标题
                        ShopcartTitleBean bean = (ShopcartTitleBean) item;
                        String type = bean.getType();
                        // In edit mode, the selection toggles locally with no request: type "2"
                        // toggles the last group and any other type toggles the first group.
                        if (view.isEditMode()) {
                            switch (type) {
                                case "2":
                                    cart.getGroupList().get(cart.getGroupList().size() - 1).setSelectEdit(!cart.getGroupList().get(cart.getGroupList().size() - 1).isSelectEdit());
                                    view.setSelectAll(cart.haveSelectEdit());
                                    break;

                                default:
                                    //第一个分组
                                    cart.getGroupList().get(0).setSelectEdit(cart.getGroupList().get(0).isSelectEdit() ? false : true);
                                    view.setSelectAll(cart.haveSelectEdit());
                                    break;
                            }
                            //判断改分组有没有选中的,是否全选
                            cart.selectEditVariety();
                            adapter.setData(buildItemList());
                            view.setEditMode(cart.isSelectAllEdit());
                        } else {
                            // Outside edit mode, a request is sent with the group's select_all
                            // flag inverted.
                            sendGroupOperation(bean.isSelect_all() ? false : true, type);
                        }
                        // A title tap always returns here and never starts the Intent.
                        return;
                }
                getContext().startActivity(intent);
            }
            @Override
            public void onItemLongClick(CommonViewHolder holder, int position) {
                //不跳
            }
        });
        view.showState(adapter);
    }

    /**
     * 结果的处理
     */
    @Override
    public void onResult(BaseResult result) {
        String tag = result.getTag();
        switch (tag) {
            case "goto_pay"://结算
                Intent intent = new Intent(getContext(), OrderSureActivity.class);
                // The SureOrderBean is passed under the Intent.EXTRA_TEMPLATE key.
                intent.putExtra(Intent.EXTRA_TEMPLATE, (SureOrderBean) result.getData());
                getContext().startActivity(intent);
                break;

            case "move_to_attention":
                // After a move, the view is told to switch edit mode, the cart is reloaded, and
                // detail pages are notified through refresh_product_detail.
                view.switchEditMode(true);
                onRequest(false, false);
                //通知
                BaseResult result1 = new BaseResult("refresh_product_detail");
                eventBus.post(result1);
                break;

            case "services/cart/deleteCart": //删除
                // There is no break, so a delete reply also runs the cart-refresh steps below.
                view.switchEditMode(true);
            case "services/cart/whetherSelectCart": //全选
            case "services/cart/getCartGoodsByMemberId": //加载购物车的数据
            case "change_product_count": //改变数量
            case "change_product_count_edit":
                cart = (ShopcartBean) result.getData();
                List<BaseItemBean> item;
                // Thanks to short-circuiting, buildItemList runs only for a successful reply with
                // groups, and item is assigned only then, so the else branch always has it.
                if (!result.getFlag().equals("1") || cart == null || cart.getGroupList() == null || (item = buildItemList()).isEmpty()) {
                    //判断recyclerview当前是否有表头，为了避免重复添加表头
                    if (adapter.getHeaderCount() == 0) {
                        View topView = View.inflate(getContext(), R.layout.recommend_top_layout, null);
                        // The header height is 1.2 × Enums.dp100.
                        GridLayoutManager.LayoutParams params = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, (int) (Enums.dp100 * 1.2));
                        adapter.addHeaderView(topView, params);
                        view.setEmptyVisible(true);
                        adapter.clearData();
                    }
                    if (itemList == null) {
                        recommendModel = new RecommendApi(getCallback());
                    }
                    //设置还有更多数据
                    if (!lastPage) {
                        // Each empty-cart reply requests another hot-sales page until lastPage is
                        // set.
                        recommendModel.loadHotSales(false);
                    }
                } else {
                    adapter.clearData();
                    adapter.removeAllHeaderViews();
                    adapter.setData(item);
                    view.showCart(cart);
                }

                // After an edit-mode count change, the view switches edit mode. After a cart load,
                // the refresh indicator is stopped, which requires the callback to be a
                // BaseListFragment.
                if (tag.equals("change_product_count_edit") || tag.equals("delete_product")) {
                    view.switchEditMode(true);
                } else if(tag.equals("services/cart/getCartGoodsByMemberId")) {
                    ((BaseListFragment) getCallback()).onRefreshState(false);
                }

                //刷新其他页面的购物车的角标
                BaseResult result2 = new BaseResult("SHOPCART_COUNT_SYNC");
                // Posted after every cart-bearing reply, whether empty or not.
                eventBus.post(result2);
                break;

            case "get_recommend_goods":
                lastPage = result.getPageInfo().matchesFlag();
                // Page "1" gets a type-3 title row at index 0, so a first page of 10 items adds 11
                // rows; later pages add only their items. Every item is set to type 1.
                if (result.getPageInfo().getPageNum().equals("1")) {
                    List<BaseItemBean> listBeen = result.getDatas();
                    for (BaseItemBean bean : listBeen) {
                        bean.setItemType(1);
                    }
                    itemList = result.getDatas();
                    itemList.add(0, new TitleItemBean(3, "近日热销"));
                    adapter.addData(itemList);
                    //通知
                    fragment.onRefreshState(false);
                } else {
                    List<BaseItemBean> temp = result.getDatas();
                    for (BaseItemBean bean : temp) {
                        bean.setItemType(1);
                    }
                    adapter.addData(result.getDatas());
                    fragment.onRefreshState(true);
                }
                break;

            case "services/main/setGoodsExhibitHJK":
                // Only exhibitPosition matters to markExhibited; the id and key arguments are not
                // read there.
                markExhibited(exhibitId, exhibitKey);
                new ShelfStatusPopup((Activity) context, 100)
                        .setNumberText((String) result.getData())
                        .showAnimated();
                break;

            case "services//main/setGoodsTakenOffHJK":
                // Only takeOffPosition matters to markTakenOff; the id and key arguments are not
                // read there.
                markTakenOff(takeOffId, takeOffKey);
                new ShelfStatusPopup((Activity) context, 200)
                        .setNumberText((String) result.getData())
                        .showAnimated();
                break;
        }
    }


    @Override
    public void onRefresh() {
        // After this call, no bus events reach this presenter.
        eventBus.unregister(this);
    }


    /*
     * 修改
     */
    public void changeProductCount(ShopcartProductBean product, int count) {
        if (count > 0) {
            if (changeCountModel == null) changeCountModel = new CartEditApi(getCallback());
            changeCountModel.editCart(product.getProduct_id(), product.getGoods_id(), String.valueOf(count), "change_product_count");
        } else if (count == 0) {
            if (product.getBsType() || product.isZy()) {
                cart.getGroupList().get(cart.getGroupList().size() - 1).selectEditVariety();
            } else {
                cart.getGroupList().get(0).selectEditVariety();
            }
            //判断全局有木有选中的
            cart.selectEditVariety();
            adapter.setData(buildItemList());
            view.setEditMode(cart.isSelectAllEdit());
            view.setSelectAll(cart.isHaveSelectEdit());
        } else if (count == -1) {
            cartOpModel.selectCartGoods(product.getProduct_id(), "1");
        } else if (count == -2) {
            cartOpModel.selectCartGoods(product.getProduct_id(), "0");
        }
    }

    @Override
    public void onCalculate() {
        StringBuffer bn = new StringBuffer();
        StringBuffer goodId = new StringBuffer();
        StringBuffer countList = new StringBuffer();
        // Collects the changed counts from edit mode. If no bn was collected, the view only
        // switches edit mode; otherwise the "change_product_count_edit" reply does so after
        // rebuilding.
        cart.getChangeCountEdit(bn, goodId, countList);
        if (!StringUtils.isBlank(bn.toString())) {
            if (changeCountModel == null) changeCountModel = new CartEditApi(getCallback());
            changeCountModel.editCart(bn.toString(), goodId.toString(), countList.toString(), "change_product_count_edit");
        } else {
            view.switchEditMode(true);
        }
    }

    @Override
    public void onEdit(boolean isEdit) {
        // Entering edit mode clears the edit selection, rebuilds the rows, drops headers such as
        // the empty-cart top view, and unticks select-all.
        if (isEdit) {
            cart.setSelectEdit(false);
            adapter.setData(buildItemList());
            adapter.removeAllHeaderViews();
            view.setSelectAll(false);
        } else {
            adapter.notifyDataSetChanged();
        }
    }


    /**
     * 根据全选状态来操作商品的选择
     *
     * @param isAll 是否是全选
     * @param type  分组的类型
     */
    private void sendGroupOperation(boolean isAll, String type) {
        if (cartOpModel == null) cartOpModel = new CartSelectApi(getCallback());
        // Sends "2" to select the whole group and "3" to clear it, with no product id.
        cartOpModel.selectCartGoodsWithGroup(null, isAll ? "2" : "3", type);
    }

    @Override
    public boolean isAllSelected() {
        return cart.isSelectAllEdit();
    }


    /**
     * 根据分组生成列表数据
     */
    private List<BaseItemBean> buildItemList() {
        // Each group becomes a type-4 title followed by its goods, and one type-2 promotion row
        // closes the list when act_list is non-empty. For example, groups of 3 and 2 goods plus
        // promotions give 1+3+1+2+1 = 8 rows.
        List<BaseItemBean> listAll = new ArrayList<>();
        for (int i = 0; i < cart.getGroupList().size(); i++) {
            ShopcartTitleBean bean1 = new ShopcartTitleBean(4, cart.getGroupList().get(i).getDescribe(), cart.getGroupList().get(i).getType(), cart.getGroupList().get(i).getSelect_all(), cart.getGroupList().get(i).isSelectEdit());
            bean1.setSelectEditAll(cart.getGroupList().get(i).isSelectEdit());
            listAll.add(bean1);
            listAll.addAll(cart.getGroupList().get(i).getGoodsList());
        }

        //促销
        if (cart.getAct_list() != null && !cart.getAct_list().isEmpty()) {
            ShopcartProductBean bean = new ShopcartProductBean();
            bean.setItemType(2);
            bean.setAct_list(cart.getAct_list());
            listAll.add(bean);
        }
        return listAll;
    }




    public void markExhibited(String brandId, String brandKey) {
        // An adapter position of 5 with one header maps to data index 4; notifyItemChanged uses
        // the raw adapter position.
        RecommendProductBean product = (RecommendProductBean) adapter.getData().get(exhibitPosition - adapter.getHeaderCount());
        product.setIf_ysj("Y");
        adapter.notifyItemChanged(exhibitPosition);
    }

    public void markTakenOff(String goodsId, String goodsKey) {
        RecommendProductBean product = (RecommendProductBean) adapter.getData().get(takeOffPosition - adapter.getHeaderCount());
        product.setIf_ysj("N");
        adapter.notifyItemChanged(takeOffPosition);
    }

    public void requestExhibit(int position, String brandId) {
        // The position is kept for markExhibited when the setGoodsExhibitHJK reply arrives; the
        // request goes out with a null key through a new ShopInfoApi on host.
        exhibitPosition = position;
        takeOffId = brandId;
        takeOffKey = null;
        new ShopInfoApi(host).setGoodsExhibit(brandId, null);
    }

    public void requestTakeOff(int position, String goodsId) {
        // The position is kept for markTakenOff when the take-off reply arrives; the request goes
        // out with a null key through a new ShopInfoApi on host.
        takeOffPosition = position;
        exhibitId = goodsId;
        exhibitKey = null;
        new ShopInfoApi(host).setGoodsTakenOff(goodsId, null);
    }



}
