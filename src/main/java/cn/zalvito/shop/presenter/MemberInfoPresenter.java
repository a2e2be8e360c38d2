/*
 * Shows the member panel according to login status. onRequest resets to the guest member on
 * pull-to-refresh, loads member info unless the user is logged out, and applies the status layout.
 * When the member response arrives, the layout is applied again, the member is shown, and a
 * recent-logistics load is chained, whose result goes to showLogistics.
 */
package cn.zalvito.shop.presenter;

import android.content.Context;
import android.os.Bundle;

import cn.zalvito.shop.api.MemberApi;
import cn.zalvito.shop.api.OrderDetailApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.MemberInfo;
import cn.zalvito.shop.contract.MemberContract;
import cn.zalvito.shop.net.BaseResult;

import java.util.List;

public class MemberInfoPresenter extends BasePresenter implements MemberContract.Presenter {
    private MemberContract.View2 view;
    private OrderDetailApi memberModel;
    private MemberApi shareModel;
    /**
     * A single empty MemberInfo shared by all instances, shown for logged-out users and while a
     * refresh reloads.
     */
    private static final MemberInfo GUEST_MEMBER = new MemberInfo();

    public MemberInfoPresenter(Context context, RequestCallback callback, MemberContract.View2 view) {
        super(context, callback);
        this.view = view;
        shareModel = new MemberApi(callback);
        memberModel = new OrderDetailApi(callback);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        view.showContent();
    }

    @Override
    public void onResult(BaseResult result) {
        switch (result.getTag()) {
            case "services/memberShare/getMemberByIdNew":
                // Re-applies the status layout first, since the status may have changed since the
                // request.
                refreshView();
                MemberInfo info = (MemberInfo) result.getData();
                view.showMember(info);
                // 获取最近物流
                memberModel.loadLatelyLogistics();
                break;
            case "get_lately_logistics":
                List logistics = result.getDatas();
                view.showLogistics(logistics);
                break;
        }
    }

    @Override
    public void onRequest(boolean pullToRefresh) {
        // Clears the displayed member to the guest before reloading, so stale data is not left on
        // screen.
        if (pullToRefresh)
            view.showMember(GUEST_MEMBER);

        Enums.UserStatus status = getUserStatus();
        // Logged-out users send no request; refreshView then shows the guest member.
        if (status != Enums.UserStatus.NOT_LOGIN)
            shareModel.loadMemberInfoNew(pullToRefresh);

        refreshView();
    }

    private void refreshView() {
        Enums.UserStatus status = getUserStatus();
        // Statuses other than the three handled leave the view unchanged. A null status throws,
        // because the switch unboxes the enum.
        switch (status) {
            case NOT_LOGIN:
                view.showMember(GUEST_MEMBER);
                view.showContent();
                break;
            case BUYER:
                view.showEmpty();
                break;
            case SELLER:
                view.hideLoading();
                break;
        }
    }
}
