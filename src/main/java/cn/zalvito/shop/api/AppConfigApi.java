/*
 * Sends three app-configuration requests through the inherited request builder: an update check,
 * the app-setting lookup and the theme lookup. Each one hands its BaseResult to the view's
 * responseCallback. Each method builds its own parameter map, so calls share no state beyond the
 * view given to the constructor. loadAppSetting drops failures, while the other two forward both
 * success and error. loadTheme marks a null payload with flag "-3".
 */
package cn.zalvito.shop.api;

import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.BackgroundBean;
import cn.zalvito.shop.bean.UpdateVersionBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;

import java.util.HashMap;

/**
 * APP配置相关接口
 * <p>
 * 检查更新;typeId由调用方传入
 * APP版本配置;typeId=app_setting
 * APP主题配置
 */
public class AppConfigApi extends RequestPresenter {

    public AppConfigApi(RequestCallback view) {
        super(view);
    }

    /**
     * 检测是否更新
     */
    public void checkUpdate(String tag, boolean showError) {
        HashMap<String, String> map = new HashMap<>();
        map.put("system", "android");
        // The package name comes from the HMApp instance, so the check is tied to the package of
        // the running app rather than to a fixed value.
        map.put("packagepr", HMApp.getInstance().getPackageName());
        // The caller's tag is the builder's second argument, the typeId the class comment
        // describes, so one view can tell this response apart from others.
        request.new RequestBuilder("services/version/updateVersion", tag)
                .showProgress(false)
                .showError(showError)
                .params(map)
                .execute(new ResponseHandler<UpdateVersionBean>() {
                    @Override
                    public void onSuccess(BaseResult<UpdateVersionBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<UpdateVersionBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }

    /**
     * 不显示Error及进度条的检查更新
     */
    public void checkUpdateQuietly(String tag) {
        // Progress is already off inside checkUpdate, so this variant differs from a direct call
        // only by turning error display off.
        checkUpdate(tag, false);
    }

    /**
     * 获取APP当前版本配置
     *
     * typeId=app_setting
     */
    public void loadAppSetting(String versionAddress) {
        HashMap<String, String> map = new HashMap<>();
        map.put("version_address", versionAddress);
        // The fixed "app_setting" tag is used instead of a caller-supplied one, so every response
        // of this call carries that typeId.
        request.new RequestBuilder("services/appSetting/getAppSetting", "app_setting")
                .showError(false)
                .showProgress(false)
                .params(map)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    // An error is not forwarded, so the view only hears from this call when it
                    // succeeds.
                    @Override
                    public void onError(BaseResult<String> result) {
                    }
                });
    }

    /**
     * 获取主题配置，无数据时flag置为-3
     */
    public void loadTheme() {
        request.new RequestBuilder("services/basic/getTheme")
                .execute(new ResponseHandler<BackgroundBean>() {
                    @Override
                    public void onSuccess(BaseResult<BackgroundBean> result) {
                        // A success with no data is relabelled with flag "-3" and still goes to
                        // responseCallback, so the view must check the flag before reading the
                        // data.
                        if (result.getData() == null){
                            result.setFlag("-3");
                        }
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<BackgroundBean> result) {
                        getView().responseCallback(result);
                    }
                });
    }

}
