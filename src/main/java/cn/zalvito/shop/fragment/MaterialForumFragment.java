/*
 * Shows one product's material feed as a single list with two optional sections: the recommended
 * materials and the paged newest ones. It also opens the publish screen when the arguments allow
 * it. initData wires MaterialApi and MaterialAdapter to the "goods_id" argument, and loadData asks
 * the API for data. The replies come back through responseCallback, which refills the two section
 * lists and rebuilds the adapter's rows. An action on a material (like, collect, attention, share,
 * delete) triggers a full reload from page "1".
 */
package cn.zalvito.shop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.NewMaterialActivity;
import cn.zalvito.shop.adapter.MaterialAdapter;
import cn.zalvito.shop.api.MaterialApi;
import cn.zalvito.shop.bean.BaseItemBean;
import cn.zalvito.shop.base.BaseListFragment;
import cn.zalvito.shop.bean.SpecialMaterialBean;
import cn.zalvito.shop.bean.TitleItemBean;
import cn.zalvito.shop.net.BaseResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 素材圈 of one product, shown over the product detail: the recommended materials ("推荐") and the
 * paged newest ones ("最新"). With "isRelease" the publish button opens NewMaterialActivity for
 * this product.
 */
public class MaterialForumFragment extends BaseListFragment implements View.OnClickListener {

    private String goodsId;
    private MaterialApi materialApi;
    private MaterialAdapter materialAdapter;
    /**
     * Filled only from "services/material/recommend" replies and replaced whole each time.
     */
    private final List<SpecialMaterialBean> recommended = new ArrayList<>();
    /**
     * Grows page by page from "services/material/boutique" replies and is emptied when a
     * first-page reply arrives.
     */
    private final List<SpecialMaterialBean> newest = new ArrayList<>();

    public static MaterialForumFragment newInstance(Bundle bundle) {
        MaterialForumFragment fragment = new MaterialForumFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_material_forum;
    }

    @Override
    protected boolean hasTitleBar() {
        return false;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // getArguments() must be non-null here, which newInstance ensures; a missing "goods_id"
        // leaves goodsId null for every request and for the adapter.
        goodsId = getArguments().getString("goods_id");
        materialApi = new MaterialApi(this);
        materialAdapter = new MaterialAdapter(activity, this, materialApi, R.layout.item_material_forum, R.layout.item_material_forum_title);
        materialAdapter.setGoodsId(goodsId);
        recyclerView.setAdapter(materialAdapter);
        View publish = findView(R.id.material_publish);
        // The publish button is shown only when the "isRelease" boolean is true; an absent key
        // reads as false and hides it.
        publish.setVisibility(getArguments().getBoolean("isRelease") ? View.VISIBLE : View.GONE);
        publish.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.material_publish) {
            Bundle arguments = getArguments();
            Intent intent = new Intent(activity, NewMaterialActivity.class);
            // Copies these five string arguments into the intent as extras of the same names; a
            // key absent from the arguments becomes a null extra.
            for (String key : new String[]{"goods_id", "goods_bn", "goods_name", "goods_price", "goods_url"}) {
                intent.putExtra(key, arguments.getString(key));
            }
            startActivity(intent);
        }
    }

    @Override
    public void loadData(boolean isFirst, boolean loadMore) {
        // A refresh (loadMore false) reloads both sections, while loading more fetches only the
        // next boutique page and leaves the recommended rows as they are.
        if (!loadMore) {
            materialApi.loadRecommendedMaterials(goodsId);
        }
        materialApi.loadBoutiqueMaterials(goodsId, isFirst);
    }

    private void showMaterials() {
        // The row list is rebuilt from both lists on every reply, and a title row appears only
        // above a non-empty section; e.g. 2 recommended and 0 newest give 3 rows: one title and 2
        // materials.
        List<BaseItemBean> rows = new ArrayList<>();
        if (!recommended.isEmpty()) {
            rows.add(new TitleItemBean(1, "0"));
            rows.addAll(recommended);
        }
        if (!newest.isEmpty()) {
            rows.add(new TitleItemBean(1, "1"));
            rows.addAll(newest);
        }
        materialAdapter.setData(rows);
    }

    private static List<SpecialMaterialBean> materialsOf(BaseResult result) {
        // Only a reply whose flag is "1" yields materials; any other flag or a null data list
        // gives an empty list, so a failed recommend reply empties that section.
        List<SpecialMaterialBean> list = "1".equals(result.getFlag()) ? result.getDatas() : null;
        List<SpecialMaterialBean> materials = new ArrayList<>();
        if (list != null) {
            for (SpecialMaterialBean material : list) {
                // Material rows get item type 0, apart from the title rows built with 1.
                material.setItemType(0);
                materials.add(material);
            }
        }
        return materials;
    }

    @Override
    public void responseCallback(BaseResult result) throws ClassCastException {
        switch (result.getTag()) {
            case "services/material/recommend":
                recommended.clear();
                recommended.addAll(materialsOf(result));
                showMaterials();
                break;
            case "services/material/boutique":
                // A first-page reply replaces the newest list; a later page is appended after the
                // rows already shown.
                if (getRequest().isFirstPage()) {
                    newest.clear();
                    onRefreshState(false);
                } else {
                    onRefreshState(true);
                }
                newest.addAll(materialsOf(result));
                showMaterials();
                break;
            case "services/material/like":
            case "services/material/collect":
            case "services/material/attention":
            case "services/material/share":
            case "services/material/delete":
                // Counts and flags come from the server again.
                pageLoader.setPageNum("1");
                loadData(false, false);
                break;
        }
    }
}
