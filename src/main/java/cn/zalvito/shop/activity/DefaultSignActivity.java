/*
 * Lets the user pick a shop sign image from a list the server provides, then returns the chosen
 * image URL to the calling screen. The list request goes out from initData. Tapping a row sends an
 * update through ShopInfoApi. When the update response arrives, the screen finishes with RESULT_OK
 * and the URL as the "sign_url" extra.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.ShopInfoApi;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.DefaultSignBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;

/**
 * 设置店招
 */

public class DefaultSignActivity extends CompereBaseActivity {
    private RecyclerView recyclerView;
    private CommonAdapter<DefaultSignBean> signAdapter;
    /**
     * Set on each tap and read only when the update response arrives. If two rows are tapped
     * before a reply comes back, the URL of the second tap is returned.
     */
    private String signImageUrl;
    /**
     * Shared by the initial list request and every row click.
     */
    private ShopInfoApi signPresenter;

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "services/tixian/getDianzhao":
                // The sign list replaces the adapter contents as a whole.
                signAdapter.setData(result.getDatas());
                break;
            case "services/user/updateDzImage":
                // Hands the chosen URL back to the caller before this screen closes.
                setResult(RESULT_OK, new Intent().putExtra("sign_url", signImageUrl));
                finish();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_recycler_view;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        signPresenter = new ShopInfoApi(this);
        signPresenter.loadDianzhao();
    }

    @Override
    protected void initViews() {
        super.initViews();
        titleView.setTitle("设置店招");
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(signAdapter = new CommonAdapter<DefaultSignBean>(this, new int[]{R.layout.item_default_sign}) {
            @Override
            public void convert(final CommonViewHolder holder, final DefaultSignBean bean) {
                TextView nameView = (TextView) holder.findView(R.id.name);
                ImageView imageView = (ImageView) holder.findView(R.id.image);
                nameView.setText(bean.getDz_name());
                ImageLoader.loadImageWithPlaceholder(DefaultSignActivity.this, imageView, bean.getDz_image(), R.mipmap.default_s);
                holder.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is stored before the request is sent so the update response
                        // handler can return it.
                        signImageUrl = bean.getDz_image();
                        signPresenter.updateShopImage(signImageUrl);
                    }
                });
            }
        });
    }
}
