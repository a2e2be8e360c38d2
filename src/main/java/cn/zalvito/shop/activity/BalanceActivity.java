/*
 * Shows the account balance and a list of withdrawal channels, each row opening the matching
 * account-entry screen. onResume sends a BalanceRequest each time the screen comes back, and the
 * reply tagged "get_balance" arrives in responseCallback, which fills balanceText and hands the
 * channel list to the adapter. Each row's click handler reads balanceText at click time and
 * forwards it as "with_draw", with the row's dz_tx_id as "tx_id". onNewIntent shows a success
 * toast when the activity is re-delivered with an int extra "waner" equal to 1.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.base.ItemAdapter;
import cn.zalvito.shop.base.ItemViewHolder;
import cn.zalvito.shop.bean.GetBalanceBean;
import cn.zalvito.shop.bean.GetBalanceItemBean;
import cn.zalvito.shop.api.BalanceRequest;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;

import java.util.List;

/**
 * 余额
 */
public class BalanceActivity extends CompereBaseActivity {
    /**
     * Filled from p_price of the latest reply; its current text is the amount forwarded to every
     * withdrawal screen.
     */
    private TextView balanceText;  //账户余额
    private RecyclerView recyclerView;
    private ItemAdapter<GetBalanceItemBean> adapter;
    /**
     * Replaced as a whole by each "get_balance" reply.
     */
    private List<GetBalanceItemBean> balanceList;
    /**
     * Read from the launching intent's "real_name" extra; only the bank-card row forwards it,
     * under the key "waner".
     */
    private String realName;

    @Override
    public int getLayoutId() {
        return R.layout.activity_balance;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("余额");
        // The right-hand title text opens the balance detail list.
        titleView.setRightTxtListener("余额明细", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BalanceActivity.this, SelectBalanceActivity.class);
                startActivity(intent);
            }
        });
        balanceText = (TextView) findViewById(R.id.balabce);
        TextView textView = (TextView) findViewById(R.id.tv_dol);
        // Formats show_money with an empty argument, so tv_dol shows only the fixed part of that
        // string.
        String dol = String.format(getString(R.string.show_money), "");
        textView.setText(dol);
        recyclerView = (RecyclerView) findViewById(R.id.recy);
        // The adapter has to exist before any reply is handled, because responseCallback calls
        // adapter.setData without a null check.
        initAdapter();
        realName = getIntent().getStringExtra("real_name");


    }

    private void initAdapter() {
        // One row layout; convert picks the icon and the target screen from dz_tx_id: "1" is a
        // bank card, "2" WeChat, "3" Alipay. For any other id this code sets neither an icon nor a
        // click listener.
        adapter = new ItemAdapter<GetBalanceItemBean>(this, new int[]{R.layout.tixian}) {

            @Override
            public void convert(ItemViewHolder holder, final GetBalanceItemBean bean) {
                ImageView imageView = (ImageView) holder.getView(R.id.image);
                LinearLayout linearLayout = (LinearLayout) holder.getView(R.id.ll_w);

                holder.setText(R.id.tv_bank, bean.getTx_name());
                //绑定银行卡     1银行卡
                if (bean.getDz_tx_id().equals("1")) {
                    imageView.setBackgroundResource(R.mipmap.icon_bank);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BalanceActivity.this, CashBankCardActivity.class);
                            intent.putExtra("tx_id", bean.getDz_tx_id());
                            intent.putExtra("waner", realName);
                            // Read when the row is tapped, not when it is bound, so the amount is
                            // the one last shown.
                            intent.putExtra("with_draw", balanceText.getText().toString());
                            startActivity(intent);
                        }
                    });
                }
                //绑定微信
                else if (bean.getDz_tx_id().equals("2")) {
                    imageView.setBackgroundResource(R.mipmap.icon_weixin);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BalanceActivity.this, CashWeixinActivity.class);
                            intent.putExtra("tx_id", bean.getDz_tx_id());
                            intent.putExtra("with_draw", balanceText.getText().toString());
                            startActivity(intent);
                        }
                    });

                }
                //绑定支付宝   3
                else if (bean.getDz_tx_id().equals("3")) {
                    imageView.setBackgroundResource(R.mipmap.icon_zhifubao);
                    linearLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BalanceActivity.this, CashZhifuActivity.class);
                            intent.putExtra("tx_id", bean.getDz_tx_id());
                            intent.putExtra("with_draw", balanceText.getText().toString());
                            startActivity(intent);
                        }
                    });
                }
            }
        };
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void responseCallback(BaseResult response) {

        // Replies with any other tag are ignored.
        if (response.getTag().equals("get_balance")) {
            GetBalanceBean getBalanceBean = (GetBalanceBean) response.getData();
            balanceList = getBalanceBean.getTixianType();
            // A null p_price keeps the previous amount on screen, while the channel list below is
            // still replaced.
            if (getBalanceBean.getP_price() != null) {
                balanceText.setText(getBalanceBean.getP_price());
            }

            adapter.setData(balanceList);
        }
    }

    //返回时刷新界面
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning from a withdrawal screen reloads both the balance and
        // the channel list.
        BalanceRequest balanceRequest = new BalanceRequest(this);
        balanceRequest.getBalance();
    }

    //提现申请成功
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, getIntent would still return the intent that first launched the
        // activity, and the check below would read the old extras.
        setIntent(intent);
        // The default of 0 means a re-delivered intent without this extra shows no toast.
        if (getIntent().getIntExtra("waner", 0) == 1) {
            MessageUtils.showToast("提现申请成功");
        }
    }
}
