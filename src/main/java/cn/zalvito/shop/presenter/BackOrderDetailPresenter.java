/*
 * Drives the return/refund detail screen. onCreate reads the detail id and loads the detail; the
 * response is kept in backOrderDetail and also picks which controls the view shows. The action
 * methods reuse that stored bean: editing the application, entering logistics, contacting customer
 * service, or revoking. A revocation response finishes the activity with a refresh result. After
 * logistics are entered, a returned refresh flag triggers a reload through onActivityResult.
 */
package cn.zalvito.shop.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.zalvito.shop.activity.AfterSalesActivity;
import cn.zalvito.shop.activity.InputLogisticActivity;
import cn.zalvito.shop.api.AfterSaleApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.BackOrderDetailBean;
import cn.zalvito.shop.contract.RefundDetailContract;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CustomerServiceHelper;

public class BackOrderDetailPresenter extends BasePresenter implements RefundDetailContract.Presenter {
    /**
     * Request code for the logistics screen; onActivityResult reloads only for this code.
     */
    private static final int REQUEST_CODE_LOGISTIC = 0;
    private AfterSaleApi orderModel;
    private RefundDetailContract.View2 view;
    private Activity activity;

    private String detailId;
    /**
     * Null until the first detail response arrives. onRefresh, onCancel and onConfirm dereference
     * it, so they must only run after that response.
     */
    private BackOrderDetailBean backOrderDetail;

    public BackOrderDetailPresenter(Activity activity, RequestCallback callback, RefundDetailContract.View2 view) {
        super(activity,callback);
        this.activity = activity;
        this.view = view;
        orderModel = new AfterSaleApi(callback);
    }

    @Override
    public void onLoad() {
        orderModel.revokeBackDetail(detailId);
    }

    @Override
    public void onRefresh() {
        // Reopens the after-sales form in edit mode, passing the loaded bean together with the
        // same detail id.
        getContext().startActivity(new Intent(getContext(), AfterSalesActivity.class)
                .putExtra("edit_mode", true)
                .putExtra("back_order_detail", backOrderDetail)
                .putExtra("detail_id", detailId));
    }

    @Override
    public void onCancel() {
        // Prefills the logistics screen with the current express number and company. Its outcome
        // comes back through onActivityResult under REQUEST_CODE_LOGISTIC.
        activity.startActivityForResult(new Intent(getContext(), InputLogisticActivity.class)
                .putExtra("detail_id", detailId)
                .putExtra("logistic_num", backOrderDetail.getBackDetail().getExpressage_num())
                .putExtra("logistic_company", backOrderDetail.getBackDetail().getExpressage_company()),
                REQUEST_CODE_LOGISTIC);
    }

    @Override
    public void onConfirm() {
        // Uses the detail id stored inside the loaded back detail, not the one read from the
        // bundle.
        String backDetailId = backOrderDetail.getBackDetail().getDetail_id();
        CustomerServiceHelper.requestCustomerService(getContext(), "3", backDetailId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = savedInstanceState;
        detailId = bundle.getString("detail_id");
        // The detail is requested as soon as the id is read, so the bundle must be non-null.
        orderModel.loadBackDetail(detailId);
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "services/order/getBackDetailByDetailId":
                backOrderDetail = (BackOrderDetailBean) result.getData();
                // isNoApply is true only when the back style is exactly empty; a null style gives
                // false. isLogistic is true when either the express number or the company is
                // non-empty. For example, an empty number with a company set gives true.
                showActions(backOrderDetail.getBackDetail().getBack_status(),
                        "".equals(backOrderDetail.getBackDetail().getBack_style()),
                        !TextUtils.isEmpty(backOrderDetail.getBackDetail().getExpressage_num())
                                || !TextUtils.isEmpty(backOrderDetail.getBackDetail().getExpressage_company()));
                view.showDetail(backOrderDetail);
                break;
            case "services/order/revocationBackDetail":
                // Tells the calling screen to refresh, using RESULT_OK and refresh=true, and then
                // closes this one.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("refresh", true));
                activity.finish();
                break;
        }
    }

    /**
     * Not an interface override, so it runs only if the hosting activity forwards its results
     * here.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_LOGISTIC:
                    // With RESULT_OK the intent must be non-null. A missing refresh extra defaults
                    // to false and skips the reload.
                    boolean refresh = data.getBooleanExtra("refresh", false);
                    if (refresh) {
                        orderModel.loadBackDetail(detailId);
                    }
                    break;
            }
        }
    }

    /**
     * Each status from "1" to "6" triggers exactly one view call, and any other value changes
     * nothing. isLogistic matters only for "3", and isNoApply only for "1" and "3". A null status
     * throws, because switching on a null String raises NullPointerException.
     */
    private void showActions(String backStatus, boolean isNoApply, boolean isLogistic) {
        switch (backStatus) {
            case "1":
                view.showLoading(isNoApply);
                break;
            case "2":
                view.showContent();
                break;
            case "3":
                view.showButtons(isNoApply, isLogistic);
                break;
            case "4":
                view.hideLoading();
                break;
            case "5":
                view.finishPage();
                break;
            case "6":
                view.showEmpty();
                break;
        }
    }
}
