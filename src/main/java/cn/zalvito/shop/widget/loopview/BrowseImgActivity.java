/*
 * Full-screen image pager opened through the nested Builder, which packs a bean list, a display
 * type from 1 to 4, a start index and an optional material into the Intent extras. initViews binds
 * the views and sizes the top bar, then initData reads those extras, styles the screen for the
 * type, fills the page counter and attaches a LoopViewAdapter whose item tap closes the screen.
 * The two download buttons save the current page's image through ImageSaver. The QR button starts
 * a ShareInfoApi2 request whose result reaches responseCallback and is shown in a
 * QrCodeShareDialog that finishes the activity when dismissed.
 */
package cn.zalvito.shop.widget.loopview;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.QRCodeUrlBuilder;
import cn.zalvito.shop.api.ShareInfoApi2;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ShareBean;
import cn.zalvito.shop.bean.SpecialMaterialBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.DisplayUtils;
import cn.zalvito.shop.utils.ImageSaver;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.widget.MaterialQrCodeView;
import cn.zalvito.shop.widget.LoadingDialog;
import cn.zalvito.shop.widget.QrCodeShareDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 仿微信朋友圈浏览图片界面
 */
public class BrowseImgActivity extends CompereBaseActivity implements View.OnClickListener {

    /**
     * Values stored under the "type" extra; Builder.setSource rejects anything outside 1 to 4, so
     * the default branch in initData is not reached through the Builder.
     */
    public static final int TYPE_DATUM = 1;//界面颜色为黑底，显示分享按钮，下载按钮，图片数量
    public static final int TYPE_WECHAT = 2;//仿微信朋友圈样式，白底，显示下载按钮
    public static final int TYPE_PRODUCT = 3;//黑底，显示下载按钮
    public static final int TYPE_SHARE = 4;//显示展示，无分享按钮

    private ViewPager viewPager;
    private RelativeLayout topIndexLayout;
    private TextView pageIndexText, loopIndexText, productText;
    private View downloadButton, divider;
    private RelativeLayout rootLayout;
    public LoopViewAdapter adapter;
    private List<LoopViewBean> sourceList;
    private LoadingDialog loadingDialog;
    private LinearLayout datumOptionsLayout;
    /**
     * Optional extra: in TYPE_DATUM its large URLs overwrite the bean URLs, it gates the QR
     * button, and it supplies the goods id and the dialog text.
     */
    private SpecialMaterialBean material;

    @Override
    public int getLayoutId() {
        return R.layout.watch_pic_window;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    protected void initViews() {
        super.initViews();
        // From API 28 a translucent status bar plus short-edges cutout mode lets the pager draw
        // into the display cutout area.
        if (Build.VERSION.SDK_INT >= 28) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }

        // On notched screens the fullscreen flag is cleared, so the status bar stays visible.
        if (DisplayUtils.hasNotch(this)) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        viewPager = findViewById(R.id.view_pager);
        topIndexLayout = findViewById(R.id.top_index);
        pageIndexText = findViewById(R.id.page_index);
        loopIndexText = findViewById(R.id.loop_index);
        productText = findViewById(R.id.product_text_color);
        downloadButton = findViewById(R.id.product_download);
        divider = findViewById(R.id.line);
        datumOptionsLayout = findViewById(R.id.datum_options);

        downloadButton.setOnClickListener(this);
        findViewById(R.id.material_download).setOnClickListener(this);
        findViewById(R.id.getqr_code).setOnClickListener(this);
        rootLayout = findViewById(R.id.browse_img_root);

        // The top bar height comes from the saved "status bar" value, 44 when none was saved,
        // passed through CommonUtils.dp2px.
        ViewGroup.LayoutParams layoutParams = topIndexLayout.getLayoutParams();
        int height = CommonUtils.dp2px(BrowseImgActivity.this, SpUtils.getInt(this, "status bar", 44));
        layoutParams.height = height;
        topIndexLayout.setLayoutParams(layoutParams);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Expects the extras written by Builder.start; initData reads the source list without
        // checking it, so it must be present.
        Bundle bundle = getIntent().getExtras();
        assert bundle != null;
        sourceList = (ArrayList<LoopViewBean>) bundle.getSerializable("source");
        int type = bundle.getInt("type");
        int currentIndex = bundle.getInt("currentIndex");
        material = (SpecialMaterialBean) bundle.getSerializable("material");

        switch (type) {
            case TYPE_DATUM:
                // Each large URL overwrites the image URL of the bean at the same index, so the
                // material must not carry more URLs than sourceList has beans; with 3 URLs, beans
                // 0 to 2 are updated.
                if (material != null) {
                    List<String> urls = material.getResLargeUrl();
                    for (int i = 0; i < urls.size(); i++) {
                        sourceList.get(i).setImageUrl(urls.get(i));
                    }
                }
                rootLayout.setBackgroundResource(R.color._000000);
                datumOptionsLayout.setVisibility(View.VISIBLE);
                break;
            // TYPE_SHARE falls through to the same white styling as TYPE_WECHAT.
            case TYPE_WECHAT:
            case TYPE_SHARE:
                rootLayout.setBackgroundResource(R.color._FFFFFF);
                downloadButton.setVisibility(View.VISIBLE);
                datumOptionsLayout.setVisibility(View.GONE);
                productText.setTextColor(Color.parseColor("#595959"));
                downloadButton.setBackgroundResource(R.mipmap.wechat_download);
                break;
            case TYPE_PRODUCT:
                rootLayout.setBackgroundResource(R.color._000000);
                datumOptionsLayout.setVisibility(View.GONE);
                downloadButton.setVisibility(View.VISIBLE);
                divider.setVisibility(View.GONE);
                break;
            default:
                break;
        }

        // A counter appears only for more than one page: TYPE_DATUM uses the top bar, the product
        // and WeChat types use the inline loopIndexText, and for 5 images the text starts as
        // page_index formatted with 1 and 5. TYPE_SHARE leaves both counters as the layout set
        // them.
        if (sourceList.size() > 1) {
            if (type == TYPE_DATUM) {
                topIndexLayout.setVisibility(View.VISIBLE);
                loopIndexText.setVisibility(View.GONE);
                pageIndexText.setText(String.format(getResources().getString(R.string.page_index), 1, sourceList.size()));
            } else if (type == TYPE_PRODUCT || type == TYPE_WECHAT) {
                topIndexLayout.setVisibility(View.GONE);
                loopIndexText.setVisibility(View.VISIBLE);
                loopIndexText.setText(String.format(getResources().getString(R.string.page_index), 1, sourceList.size()));
            }
        } else {
            topIndexLayout.setVisibility(View.GONE);
        }

        // Both counters are rewritten on every page change, whichever is visible, so position 2 of
        // 5 is shown as 3 and 5.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageIndexText.setText(String.format(getResources().getString(R.string.page_index), position + 1, sourceList.size()));
                loopIndexText.setText(String.format(getResources().getString(R.string.page_index), position + 1, sourceList.size()));
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // Tapping any page closes the screen; this passes true as the second adapter argument,
        // while LoopView passes false.
        adapter = new LoopViewAdapter(this, true, sourceList);
        adapter.setListener(new LoopViewAdapter.ItemListener() {
            @Override
            public void onClick(LoopViewBean loopViewBean, int position) {
                finish();
            }

            @Override
            public void onVideoMagnify(LoopViewBean loopViewBean, int position) {
            }
        });

        viewPager.setAdapter(adapter);
        // Retains all pages on both sides of the current one, so no page is destroyed while
        // swiping.
        viewPager.setOffscreenPageLimit(sourceList.size());
        viewPager.setCurrentItem(currentIndex);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.product_download:
            case R.id.material_download:
                // Only the currently shown page's URL is saved; the loading dialog is created once
                // and reused on later clicks.
                List<String> urls = new ArrayList<>();
                urls.add(sourceList.get(viewPager.getCurrentItem()).getImageUrl());
                if (loadingDialog == null) {
                    loadingDialog = new LoadingDialog(this);
                }
                loadingDialog.show();
                ImageSaver imageSaver = new ImageSaver(this, urls, new ImageSaver.ImageSaveListener() {
                    @Override
                    public void onSuccess(int index, String path, String realPaht) {
                        //通知图库更新
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                Uri.parse("file://" + realPaht)));
                    }

                    @Override
                    public void onFailure(int index, String imageUrl) {
                        MessageUtils.showToast("imageUrl 保存失败，请稍后再试 ");
                    }

                    // The loading dialog is dismissed whatever the outcome; the success toast
                    // appears only when at least one image was saved.
                    @Override
                    public void onAllDone(int successNum, int failNum) {
                        if (successNum > 0)
                            MessageUtils.showToast("已保存，请到相册中查看");
                        loadingDialog.dismiss();
                    }
                });
                imageSaver.startDownload();
                break;
            case R.id.getqr_code:
                // The QR button does nothing unless a material was passed.
                if (material == null) {
                    break;
                }
                // The request sends type_id 3 with the material's goods id; the activity is passed
                // in as the context that receives the result.
                HashMap<String, String> params = new HashMap<>();
                params.put("type_id", "3");
                params.put("goodsId", material.getGoods_id());
                ShareInfoApi2 shareInfoApi2 = new ShareInfoApi2(this, params);
                shareInfoApi2.loadShareInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Request start and end hooks are left empty, so no loading indicator is shown for the share
     * request.
     */
    @Override
    public void requestBefore(String tag) {
    }

    @Override
    public void requestAfter(String tag) {
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        // The result is cast to ShareBean, throwing ClassCastException for any other payload. The
        // price is getSprice when getIf_Tm equals "Y" and getPrice otherwise.
        ShareBean shareBean = (ShareBean) result.getData();
        String price = shareBean.getGoodsInfo().getIf_Tm().equals("Y") ?
                shareBean.getGoodsInfo().getSprice() : shareBean.getGoodsInfo().getPrice();

        // setQrCodeImage receives the current page's image URL, setProductImage receives the URL
        // built from the share link, and the dialog is tagged with the goods bn.
        QrCodeShareDialog dialog = new QrCodeShareDialog(this, "share_material")
                .setQrCodeView(new MaterialQrCodeView(this)
                        .setUserName(shareBean.getShopInfo().getDp_name())
                        .setUserAvatar(shareBean.getShopInfo().getDp_log_url())
                        .setQrCodeImage(sourceList.get(viewPager.getCurrentItem()).getImageUrl())
                        .setContent(material.getContent())
                        .setPrice(String.format(getResources().getString(R.string.show_money), price))
                        .setProductImage(QRCodeUrlBuilder.buildQRCodeUrl(shareBean.getShareUrl()))
                ).setShareId(shareBean.getGoodsInfo().getBn());
        // Dismissing the dialog finishes the activity, so the browser closes together with it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                BrowseImgActivity.this.finish();
            }
        });
        // Assigning the flags replaces all other window flags with keep-screen-on, and alpha 0
        // hides the activity window so only the dialog shows.
        Window window = getWindow();
        window.getAttributes().flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        window.getAttributes().alpha = 0;
        window.setAttributes(window.getAttributes());
        dialog.show();
    }

    /**
     * Zero enter and exit animations make closing instantaneous, including the close that follows
     * the QR dialog's dismissal.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Collects the extras in one Bundle; addUrl or setSource must be called before start, since
     * initData needs the source list.
     */
    public static class Builder {

        private Context context;
        private Bundle bundle;

        public Builder(Context context) {
            this.context = context;
            bundle = new Bundle();
        }

        /**
         * Wraps one URL in a single-page list that opens at index 0.
         */
        public BrowseImgActivity.Builder addUrl(String url, int showType) {
            ArrayList<LoopViewBean> sourceList = new ArrayList<>();
            sourceList.add(new LoopViewBean(url));
            return setSource(sourceList, showType, 0);
        }

        public Builder setSource(ArrayList<LoopViewBean> sourceList, int showType, int currentIndex) {
            // An invalid type fails here in the caller, before the activity is launched.
            if (showType > 4 || showType < 1) {
                throw new IllegalArgumentException("type 没有所对应的展示类型");
            }
            bundle.putSerializable("source", sourceList);
            bundle.putInt("type", showType);
            bundle.putInt("currentIndex", currentIndex);
            return this;
        }

        public Builder setMaterial(SpecialMaterialBean materialBean) {
            bundle.putSerializable("material", materialBean);
            return this;
        }

        public void start() {
            context.startActivity(new Intent(context, BrowseImgActivity.class).putExtras(bundle));
        }
    }
}
