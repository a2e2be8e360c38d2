/*
 * Shows a list of banks loaded by BankChoiceApi and returns the one the user taps to the calling
 * screen. The reply arrives in responseCallback under the tag "choice_bank" and fills the adapter.
 * Tapping a row sets RESULT_OK with the bank's id, icon and name as extras, then finishes. The
 * caller reads them as an activity result.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.BankChoiceApi;
import cn.zalvito.shop.base.BaseRecyclerAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ChoiceBankItemsBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.ImageLoader;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ChoiceBankActivity extends CompereBaseActivity{

    private RecyclerView recyclerView;
    private BaseRecyclerAdapter<ChoiceBankItemsBean> adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_choice_bank;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("请选择开户行");
    }

    @Override
    protected void initViews() {
        super.initViews();
        // The request goes out before initRecycler creates the adapter, and responseCallback uses
        // that adapter. The reply must therefore be delivered after initViews returns.
        new BankChoiceApi(this).loadBankList();
        recyclerView= (RecyclerView) findViewById(R.id.recycler);
        initRecycler();
    }

    private void initRecycler() {
        // Binds each bank to an item_choicebank row: the name goes into tv_bank and the icon URL
        // is loaded into iv_bank.
        adapter=new BaseRecyclerAdapter<ChoiceBankItemsBean>(this,new int[]{R.layout.item_choicebank}) {
            @Override
            public void convert(CommonViewHolder holder,  final ChoiceBankItemsBean bankItem) {
                holder.setText2(R.id.tv_bank,bankItem.getBank_name());
                ImageView iv_bank=(ImageView)holder.findView(R.id.iv_bank);
                ImageLoader.loadImage(ChoiceBankActivity.this,iv_bank,bankItem.getBank_icon());
                LinearLayout rl_bank = (LinearLayout)holder.findView(R.id.rl_bank);
                rl_bank.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // The extra keys "bank_id", "bank_image" and "bank_name" are what the
                        // caller must read. Note that the icon is passed under "bank_image".
                        Intent intent=new Intent();
                        intent.putExtra("bank_id",bankItem.getBank_id());
                        intent.putExtra("bank_image",bankItem.getBank_icon());
                        intent.putExtra("bank_name",bankItem.getBank_name());
                        setResult(RESULT_OK,intent);
                        finish();
                    }
                });

            }
        };
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void responseCallback(BaseResult baseResult) {
        // Only the "choice_bank" tag is handled. The data is applied only when getError() is
        // "success", and otherwise the list keeps what it showed before.
        switch (baseResult.getTag()){
            case "choice_bank":
                if ("success".equals(baseResult.getError())) {
                    adapter.setData(baseResult.getDatas());
                }
                break;
        }
    }
}
