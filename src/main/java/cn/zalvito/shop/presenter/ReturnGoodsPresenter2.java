/*
 * Submits a chosen return method through AfterSaleApi. When the save reply carries flag "1", it
 * finishes every tracked Activity except MainActivity and opens the after-sales list.
 */
package cn.zalvito.shop.presenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import cn.zalvito.shop.activity.AfterSalesListActivity;
import cn.zalvito.shop.activity.MainActivity;
import cn.zalvito.shop.activity.ReturnGoodsActivity;
import cn.zalvito.shop.api.AfterSaleApi;
import cn.zalvito.shop.app.ActivityTracker;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.contract.ShareContract;
import cn.zalvito.shop.net.BaseResult;

public class ReturnGoodsPresenter2 extends BasePresenter implements ShareContract.Presenter {
    private final ShareContract.View2 view;
    private final ReturnGoodsActivity activity;
    private final AfterSaleApi afterSalesApi;

    public ReturnGoodsPresenter2(ReturnGoodsActivity activity, RequestCallback callback, ShareContract.View2 view) {
        super(activity, callback);
        this.view = view;
        this.activity = activity;
        afterSalesApi = new AfterSaleApi(callback);
    }


    @Override
    public void onCreate(Bundle data) {
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "/services/order/saveBackStyle":
                // Any other flag leaves the screen as it is.
                if ("1".equals(result.getFlag())) {
                    // MainActivity stays open, so the after-sales list is started on top of it.
                    for (Activity activity1 : ActivityTracker.getInstance().getActivities()) {
                        if (!(activity1 instanceof MainActivity)) {
                            activity1.finish();
                        }
                    }
                    Intent intent = new Intent(activity, AfterSalesListActivity.class);
                    // finish only schedules closing, so starting the list from the host activity
                    // still works even if the loop just finished it.
                    activity.startActivity(intent);
                }
                break;
        }
    }

    @Override
    public void onShare(String backStyleCode, String path, String detailed) {
        // The three values go to the save request unchanged; the reply is handled under the
        // saveBackStyle tag in onResult.
        afterSalesApi.saveBackStyle(backStyleCode,path,detailed);

    }
}
