/*
 * Loads the icon list and shows it with one extra leading entry. onCreate first puts the view into
 * its empty-icons state. onRequest loads page 1 through an IconApi created on first use. onResult
 * prepends a bean with an empty name to whatever the server returned and passes the combined list
 * to showIcons.
 */
package cn.zalvito.shop.presenter;

import android.content.Context;
import android.os.Bundle;

import cn.zalvito.shop.api.IconApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.GetIconBean;
import cn.zalvito.shop.contract.IconContract;
import cn.zalvito.shop.net.BaseResult;

import java.util.ArrayList;
import java.util.List;

public class IconPresenter extends BasePresenter implements IconContract.Presenter {

    private final Context context;
    private final IconContract.View2 view;

    /**
     * Stays null until the first onRequest creates it; later requests reuse that same instance.
     */
    private IconApi iconModel;

    public IconPresenter(Context context, RequestCallback callback, IconContract.View2 view) {
        super(context, callback);
        this.context = context;
        this.view = view;
    }

    @Override
    public void onRequest(boolean pullToRefresh, boolean firstLoad) {
        if (iconModel == null) {
            iconModel = new IconApi(getCallback());
        }
        // The page is always 1, and firstLoad is ignored.
        iconModel.loadIcons(pullToRefresh, 1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        view.onIconsEmpty();
    }

    @Override
    public void onResult(BaseResult result) throws ClassCastException {
        String tag = result.getTag();
        if (tag.equals("get_icon")) {
            ArrayList<GetIconBean> getIconBeans = (ArrayList<GetIconBean>) result.getDatas();
            // Example: three server icons produce four entries, with the empty-named bean at index
            // 0. Null data produces a one-entry list.
            GetIconBean iconBean = new GetIconBean();
            iconBean.setName("");
            List<GetIconBean> tempIcons = new ArrayList<>();
            tempIcons.add(iconBean);
            if (getIconBeans != null)
                tempIcons.addAll(getIconBeans);
            view.showIcons((ArrayList<GetIconBean>) tempIcons);
        }
    }
}
