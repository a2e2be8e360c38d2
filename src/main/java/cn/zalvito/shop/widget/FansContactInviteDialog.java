/*
 * Shows a card with a person's name, avatar and WeChat QR image that is loaded from the server
 * before any dialog exists. show() only starts the request through FansContactApi, and the request
 * hooks show and hide a LoadingDialog. The dialog is inflated and shown inside responseCallback,
 * and only when the expected tag comes back with flag "1". The QR URL from that reply is kept in
 * wxQrUrl, and the save-card button later hands it to ImageSaver. The same LoadingDialog field is
 * used by both the request hooks and the save flow.
 */
package cn.zalvito.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.FansContactApi;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.FansContactInvitationBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.CircleBorderTransform;
import cn.zalvito.shop.net.ImageLoader;
import cn.zalvito.shop.utils.ImageSaver;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.List;

public class FansContactInviteDialog implements View.OnClickListener, RequestCallback {

    private Context context;
    private Display display;
    private Dialog dialog;
    private TextView closeButton;
    private TextView masterName;
    private ImageView masterPhoto;;
    private ImageView wechatImage;
    private RelativeLayout saveCardLayout;
    /**
     * Filled from the successful reply, and the save button reads it.
     */
    private String wxQrUrl;
    /**
     * Created on the first save click and reused after that, so every later save downloads the URL
     * list it was first built with.
     */
    private ImageSaver mediaSaver;
    private LoadingDialog loadingDialog;
    /**
     * Created on the first request and reused, so each further show() sends a new request through
     * the same api object.
     */
    private FansContactApi presenter;

    public FansContactInviteDialog(Context context){
        this.context  = context;
        WindowManager windowManager= (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    /**
     * Returns before anything is visible, because the dialog appears only when responseCallback
     * receives a successful reply.
     */
    public FansContactInviteDialog show(){
        //请求数据
        requestInviteInfo();
        return this;
    }

    public void dismiss(){
        dialog.dismiss();
    }

    private void requestInviteInfo(){
        if (presenter == null){
            presenter = new FansContactApi(this);
        }

        presenter.loadInvitationInfo();
    }

    private void buildDialog(){
        View view = View.inflate(context, R.layout.fans_contact_master, null);
        closeButton = (TextView) view.findViewById(R.id.bu_close);
        saveCardLayout = (RelativeLayout)view.findViewById(R.id.save_wechat_card);
        masterName = view.findViewById(R.id.master_name);
        masterPhoto = view.findViewById(R.id.master_photo);
        wechatImage = view.findViewById(R.id.master_wechat_image);

        closeButton.setOnClickListener(this);
        saveCardLayout.setOnClickListener(this);

        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // The width is 76% of the display width, truncated to int; on a 1080-pixel display that is
        // (int) 820.8 = 820 pixels, and the height fits the content.
        dialog.getWindow().setLayout((int)(display.getWidth() * .76),  ViewGroup.LayoutParams.WRAP_CONTENT);
        // Touching outside does not close it, so the close button is the way out.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        // Reports the shown dialog to VdsAgent after the platform show call.
        VdsAgent.showDialog(dialog);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()){
            case  R.id.save_wechat_card://保存微信名片
                saveWechatCard(wxQrUrl);

                break;
            case R.id.bu_close:
                dismiss();
                break;
            default:
                break;
        }
    }

    @Override
    public void requestBefore(String path) {
        // One LoadingDialog is created once and reused across requests and saves.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(context);
        }
        loadingDialog.show();
    }

    @Override
    public void requestAfter(String path) {
        if (loadingDialog != null){
            loadingDialog.dismiss();
        }
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // Both the request tag and a flag of "1" must match; every other reply, failures included,
        // is dropped silently and no dialog is shown.
        if ("services/memberShare/getYQInfo".equals(result.getTag()) && "1".equals(result.getFlag())) {//获取师傅名片信息
            // Built before the fields below are filled, because buildDialog assigns the views that
            // setText and the image loaders write into; each successful reply inflates a new
            // dialog.
            buildDialog();
            FansContactInvitationBean data = (FansContactInvitationBean)result.getData();
            wxQrUrl =  data.getWx_ew_url();
            masterName.setText(data.getNick_name());
            // The avatar is drawn through a circular border transform, with default_circle as the
            // placeholder.
            ImageLoader.loadImageWithTransform(context, masterPhoto, data.getAvatar_rel_path(), new CircleBorderTransform(context), R.mipmap.default_circle);
            ImageLoader.loadImage(context, wechatImage, data.getWx_ew_url());
        }
    }

    //保存图片
    private void saveWechatCard(String url){
        // The loading dialog is shown only on this first call; later clicks restart the existing
        // saver without showing it again.
        if (mediaSaver == null){
            List<String> urls = new ArrayList<>();
            urls.add(url);
            if (loadingDialog == null){
                loadingDialog = new LoadingDialog(context);
            }
            loadingDialog.show();
            mediaSaver = new ImageSaver(context, urls, new ImageSaver.ImageSaveListener() {
                @Override
                public void onSuccess(int index, String filePath, String sourceUrl) {

                }

                @Override
                public void onFailure(int index, String sourceUrl){
                    MessageUtils.showToast("保存失败，请重试");
                    if (loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }

                @Override
                public void onAllDone(int successCount, int failCount) {
                    MessageUtils.showToast("已保存，请到相册中查看");
                    if (loadingDialog != null && loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                }
            });
        }

        mediaSaver.startDownload();
    }
}
