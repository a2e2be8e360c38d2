/*
 * Lists invoices for the filter passed in EXTRA_TEXT, one row per invoice showing its order id and
 * a button that opens InvoiceExplainActivity for it. Pull refresh and pull load are both turned
 * off, and each response replaces the whole adapter data rather than appending.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.InvoiceApi;
import cn.zalvito.shop.base.BaseListActivity;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.bean.InvoiceBean;
import cn.zalvito.shop.net.BaseResult;

public class InvoiceListActivity extends BaseListActivity {
    private InvoiceApi invoiceRequest;
    private CommonAdapter<InvoiceBean> adapter;
    private String filter;

    @Override
    public int getLayoutId() {
        return R.layout.common_refreshview_rv;
    }

    @Override
    public void loadData(boolean isRefresh, boolean isShowDialog) {
        // The request object and filter are set up only on a refresh, so the first call must be a
        // refresh; any later call reuses them.
        if (isRefresh) {
            invoiceRequest = new InvoiceApi(this);
            filter = getIntent().getStringExtra(Intent.EXTRA_TEXT);
        }
        invoiceRequest.loadInvoice(isRefresh, filter);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("发票列表");

        // Both pull gestures are off, so this list does not page.
        refreshView.setPullRefreshEnable(false);
        refreshView.setPullLoadEnable(false);
        adapter = new CommonAdapter<InvoiceBean>(this, new int[]{R.layout.item_invoice_list}) {

            @Override
            public void convert(CommonViewHolder holder, final InvoiceBean entity) {
                holder.setText2(R.id.invoice_num, entity.getOrd_id());
                holder.findView(R.id.look_invoice).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The download link goes in EXTRA_TEXT and the order id in EXTRA_TITLE,
                        // matching what InvoiceExplainActivity reads for the link and the PDF file
                        // name.
                        Intent intent = new Intent(InvoiceListActivity.this, InvoiceExplainActivity.class);
                        intent.putExtra(Intent.EXTRA_TEXT, entity.getDownload_url());
                        intent.putExtra(Intent.EXTRA_TITLE, entity.getOrd_id());
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void responseCallback(BaseResult result) {
        adapter.setData(result.getDatas());
    }
}
