/*
 * Presents the user's browsing history as a list with the same seller actions as the
 * collected-products list. onCreate shows content only to sellers. onRequest and onItems load or
 * delete history entries through BrowserHistoryApi. onAction and onSecondAction send exhibit and
 * taken-off requests through ShopInfoApi, keeping the id and flag until the matching result
 * reports them and raises a ShelfStatusPopup. onThirdAction opens a share dialog, so the context
 * must be an Activity.
 */
package cn.zalvito.shop.presenter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import cn.zalvito.shop.api.BrowserHistoryApi;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.HistoryProductBean;
import cn.zalvito.shop.contract.ListContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.widget.ShareDialog;
import cn.zalvito.shop.widget.ShelfStatusPopup;

import java.util.List;

public class HistoryProductPresenter extends BasePresenter implements ListContract.Presenter<HistoryProductBean> {

    private ListContract.View2<HistoryProductBean> view;
    private BrowserHistoryApi browseModel;
    private ShopInfoApi goodsModel;
    /**
     * Id and flag of the pending exhibit request, reported and cleared when its result arrives. A
     * later onAction made before that overwrites them.
     */
    private String exhibitId;
    private String exhibitFlag;
    /**
     * The taken-off counterpart, filled by onSecondAction.
     */
    private String takenOffId;
    private String takenOffFlag;

    public HistoryProductPresenter(Context context, RequestCallback callback, ListContract.View2<HistoryProductBean> view) {
        super(context, callback);
        this.view = view;
        browseModel = new BrowserHistoryApi(callback);
        goodsModel = new ShopInfoApi(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Enums.UserStatus status = getUserStatus();
        // Any status other than SELLER, including NOT_LOGIN, shows the empty view.
        if (status == Enums.UserStatus.SELLER)
            view.showContent();
        else
            view.showEmpty();
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "services/main/setGoodsExhibitHJK":
                // Passes the stored pair to showMessage before clearing it. The popup uses mode
                // 100 and requires the result data to be a String.
                view.showMessage(exhibitId, exhibitFlag);
                exhibitId = null;
                exhibitFlag = null;
                new ShelfStatusPopup((Activity) getContext(), 100).setNumberText((String) result.getData()).showAnimated();
                break;
            case "services//main/setGoodsTakenOffHJK":
                // The stored pair goes to showError, and the popup uses mode 200.
                view.showError(takenOffId, takenOffFlag);
                takenOffId = null;
                takenOffFlag = null;
                new ShelfStatusPopup((Activity) getContext(), 200).setNumberText((String) result.getData()).showAnimated();
                break;
            case "services/browserHistory/getBrowserHistorys":
                // The paging info's first-page flag tells the view whether this page starts the
                // list.
                view.showItems(result.getPageInfo().isFirstPage(), result.getDatas());
                break;
            case "services/browserHistory/delBrowserHistory":
                // The post-deletion list from the response is shown as a first page.
                view.showItems(true, result.getDatas());
                MessageUtils.showToast("");
                break;
        }
    }

    @Override
    public void onRequest(boolean pullToRefresh) {
        browseModel.loadBrowserHistory(pullToRefresh);
    }

    @Override
    public void onAction(String param1, String param2) {
        this.exhibitId = param1;
        this.exhibitFlag = param2;
        goodsModel.setGoodsExhibit(param1, param2);
    }

    @Override
    public void onSecondAction(String param1, String param2) {
        this.takenOffId = param1;
        this.takenOffFlag = param2;
        goodsModel.setGoodsTakenOff(param1, param2);
    }

    @Override
    public void onThirdAction(String goodsId, String goodsName) {
        ShareDialog.createProduct((Activity) getContext(), goodsId, goodsName).show();
    }

    @Override
    public void onItems(List<HistoryProductBean> items) {
        // Deletion is skipped for an empty selection, so no request goes out.
        if (items.size() != 0)
            browseModel.deleteBrowserHistory(items);
    }
}
