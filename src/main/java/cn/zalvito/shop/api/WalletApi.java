/*
 * Backs the wallet screens: order and balance lists, the withdrawal setup and submission, and
 * deletion of a saved withdrawal card all go through the inherited request object and reach the
 * view through responseCallback. The list loaders turn a null or empty list into flag "-3" and
 * show an empty-state SwitchBean on the pageable view. Two static helpers talk to the Baidu AI
 * service over plain HTTP: one gets an OAuth client-credentials token and caches it, the other
 * sends a Base64-encoded card image for bank-card OCR using that token.
 */
package cn.zalvito.shop.api;

import android.content.Context;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.BalancePageBean;
import cn.zalvito.shop.bean.GetTiXianBean;
import cn.zalvito.shop.bean.NewBalanceListBean;
import cn.zalvito.shop.bean.OrderBean;
import cn.zalvito.shop.bean.SwitchBean;
import cn.zalvito.shop.bean.WithDrawBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestPresenter;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.Base64Utils;
import cn.zalvito.shop.utils.DataCache;
import cn.zalvito.shop.utils.FileUtils;
import cn.zalvito.shop.utils.HttpUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WalletApi extends RequestPresenter {

    public WalletApi(RequestCallback view) {
        super(view);
    }

    public void loadOrderList() {
        request.new ApiRequest("services/order/getDSYOrderList")
                .setShowLoading(false)
                .setDataKey("orderListS")
                .execute(new ResponseHandler<OrderBean>() {
                    @Override
                    public void onSuccess(BaseResult<OrderBean> result) {
                        // An empty list takes the same route as a real failure: the handler marks
                        // it "-3" and calls its own onError.
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            result.setFlag("-3");
                            onError(result);
                        } else getView().responseCallback(result);

                    }

                    @Override
                    public void onError(BaseResult<OrderBean> result) {
                        // The fixed no-orders empty state is shown for every failure, empty or
                        // not, whenever a pageable view exists; the view itself is never called
                        // back on failure.
                        if (getPageableView() != null) {
                            {
                                SwitchBean switchBean = new SwitchBean(1003)
                                        .setImageId(R.mipmap.order_empty)
                                        .setErrorMsg("～您还没有相关订单哦～");
                                getPageableView().showState(switchBean);
                            }
                        }
                    }

                });
    }


    public void loadBalancePage() {
        request.new ApiRequest("services/tixian/balancePage")
                .setShowLoading(true)
                .execute(new ResponseHandler<BalancePageBean>() {
                    @Override
                    public void onSuccess(BaseResult<BalancePageBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<BalancePageBean> result) {

                    }
                });
    }

    public void loadYueList(String yueType, boolean enablesCache) {
        Map<String, String> params = new HashMap<>();
        params.put("yueType", yueType);
        // enablesCache is passed straight through as the request's reload setting; the balance
        // entries come from the "list" key.
        request.new ApiRequest("services/tixian/getYueList")
                .setShowLoading(false)
                .setParams(params)
                .setReload(enablesCache)
                .setDataKey("list")
                .execute(new ResponseHandler<NewBalanceListBean>() {
                    @Override
                    public void onSuccess(BaseResult<NewBalanceListBean> result) {
                        if (result.getDatas() == null || result.getDatas().isEmpty()) {
                            // The error text set here goes on the result, but onError below shows
                            // its own fixed message, so this text never reaches the empty state.
                            result.setFlag("-3");
                            result.setError("暂无数据，请稍后再试");
                            onError(result);
                        } else getView().responseCallback(result);

                    }

                    @Override
                    public void onError(BaseResult<NewBalanceListBean> result) {
                        // As with loadOrderList, every failure gives the same empty state when a
                        // pageable view exists, whatever the flag or error text.
                        if (getPageableView() != null) {

                            {
                                SwitchBean switchBean = new SwitchBean(1003)
                                        .setImageId(R.mipmap.order_empty)
                                        .setErrorMsg("～暂无数据～");
                                getPageableView().showState(switchBean);
                            }
                        }
                    }

                });
    }


    public void loadTixianInit() {
        request.new ApiRequest("services/tixian/getTixianInitMsg")
                .setShowLoading(false)
                .setDataKey("list")
                .execute(new ResponseHandler<GetTiXianBean>() {
                    @Override
                    public void onSuccess(BaseResult<GetTiXianBean> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<GetTiXianBean> result) {

                    }

                });
    }

    /**
     * 删除提现银行卡信息
     */
    public void deleteTxCardHistory(String id) {
        // The card record id goes as "id" without the loading indicator, and only a success
        // reaches the view.
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        request.new ApiRequest("services/tixian/delTxCardHistory")
                .setShowLoading(false)
                .setParams(params)
                .execute(new ResponseHandler<String>() {
                    @Override
                    public void onSuccess(BaseResult<String> result) {
                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<String> result) {

                    }

                });
    }


    public void saveTixian(String t_price, String card_id, String bankId, String ident_tixian) {
        Map<String, String> map = new HashMap<>();
        map.put("t_price", t_price);
        map.put("card_id", card_id);
        map.put("bank_id", bankId);
        map.put("ident_tixian", ident_tixian);
        // The amount, card id, bank id and ident_tixian value are sent as given, with no checks
        // here.
        request.new ApiRequest("services/tixian/saveTixian")
                .setShowLoading(true)
                .setParams(map)
                .execute(new ResponseHandler<WithDrawBean>() {
                    @Override
                    public void onSuccess(BaseResult<WithDrawBean> result) {

                        getView().responseCallback(result);
                    }

                    @Override
                    public void onError(BaseResult<WithDrawBean> result) {

                        // Failure is forwarded to the same callback as success, so the view has to
                        // read the flag or error to tell a rejected withdrawal from a completed
                        // one.
                        getView().responseCallback(result);
                    }
                });
    }


    /**
     * 获取百度授权token
     */
    public static String getBaiduAccessToken(Context context) {

        // Credentials come from AppConfig; the call blocks on network I/O, so it must not run on
        // the main thread.
        return requestBaiduToken(AppConfig.mapKey, AppConfig.mapSecret, context);
    }

    /**
     * Makes a blocking GET with the key and secret in the query string, reads the whole body,
     * takes access_token and expires_in from it, caches the token and returns it; any URL, I/O or
     * JSON failure prints the trace and returns null.
     */
    private static String requestBaiduToken(String mApiKey, String mSecretKey, Context context) {
        String url = "https://aip.baidubce.com/oauth/2.0/token?grant_type=client_credentials"
                + "&client_id=" + mApiKey + "&client_secret=" + mSecretKey;

        try {
            URL realUrl = new URL(url);
            // 打开和URL之间的连接
            HttpURLConnection connection =
                    (HttpURLConnection) realUrl.openConnection();
            connection.setRequestMethod("GET");
            // Connecting can take up to 15 seconds and reading up to 30, so a slow network can
            // hold the calling thread for 45 seconds.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            connection.connect();
            Map<String, List<String>> headers = connection.getHeaderFields();
            // Every response header is printed to standard error before the body is read.
            for (String key : headers.keySet()) {
                System.err.println(key + "--->" + headers.get(key));
            }
            BufferedReader in =
                    new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String result = "";
            String line;
            // Lines are joined with nothing between them; that is harmless for a JSON body, whose
            // line breaks carry no meaning.
            while ((line = in.readLine()) != null) {
                result += line;
            }
            JSONObject obj = new JSONObject(result);
            String token = obj.getString("access_token");
            int expiresIn = obj.getInt("expires_in");//获取token失效时间
            // The token is stored under "TOKEN" with the server's expires_in as its lifetime, so
            // callers can reuse it from DataCache until then; a missing field throws first, and
            // nothing is cached.
            DataCache.get(context).put("TOKEN", token, expiresIn);
            return token;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only after one of the caught exceptions, so null always means no token was
        // obtained or cached.
        return null;
    }


    /**
     * 将带地址图片转换成json数据
     *
     * @param filePath 图片位置
     */
    public static JSONObject recognizeBankCard(String token, String filePath) {
        // Stays null unless the whole chain succeeds: reading the file, Base64 encoding, posting
        // with the token and parsing the reply.
        JSONObject resultJson = null;

        try {
            byte[] buffer = FileUtils.readFileBytes(filePath);
            String imgStr = Base64Utils.encode(buffer);

            String url = "https://aip.baidubce.com/rest/2.0/ocr/v1/bankcard";
            // The Base64 text is URL-encoded as a form field named image, because Base64 contains
            // '+', '/' and '=' which would otherwise be changed in a form body.
            String param = URLEncoder.encode("image", "UTF-8") + "=" + URLEncoder.encode(imgStr, "UTF-8");

            String result = HttpUtils.post(url, token, param);
            resultJson = new JSONObject(result);
        } catch (Exception e) {
            // Any exception, from a missing file to a non-JSON reply, is only printed, and the
            // method returns null.
            e.printStackTrace();
        }
        return resultJson;

    }

}
