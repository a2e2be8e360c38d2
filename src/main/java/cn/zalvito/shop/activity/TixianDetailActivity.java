/*
 * Shows the details of one withdrawal record. The detail request for the "t_id" extra is sent
 * through TixianHistoryApi. responseCallback accepts only the getTxHistoryDetail reply with flag
 * "1", stores the TixianDetailBean and calls updateView. updateView colours the progress bar, text
 * and icon by status code and fills in the amount, dates, method, bank and card number. The
 * displayed name comes from the "real_name" intent extra, not from the response.
 */
package cn.zalvito.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.TixianHistoryApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.TixianDetailBean;
import cn.zalvito.shop.net.BaseResult;

public class TixianDetailActivity extends CompereBaseActivity {

    private TixianDetailBean detailBean;
    private ImageView successIcon;
    private View successView;
    private TextView successText, successTimeText, moneyText, auditingTimeText, nameText,wayText,accountText,timeText;
    private boolean pending;

    @Override
    public int getLayoutId() {
        return R.layout.tixian_detail;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("提现详情");
        // The request is sent before the views are looked up below, so updateView depends on the
        // reply being delivered after initData returns.
        onNetworkChanged(true);  //请求接口

        successIcon= (ImageView) findViewById(R.id.success);
        successView=findViewById(R.id.success_image);  //进度条
        successText=(TextView) findViewById(R.id.success_text);//申请成功或申请驳回
        successTimeText=(TextView) findViewById(R.id.success_time);//申请成功或驳回时间
        moneyText=(TextView) findViewById(R.id.tv_money);//提现金额
        auditingTimeText=(TextView) findViewById(R.id.auditing_time);//申请时间
        nameText=(TextView) findViewById(R.id.tixian_name);//提现姓名
        wayText=(TextView) findViewById(R.id.tixian_way);//提现方式-提现银行
        accountText=(TextView) findViewById(R.id.tixian_account);//提现银行卡号
        timeText=(TextView) findViewById(R.id.tixian_time);//提现时间
    }

    @Override
    public void responseCallback(BaseResult event) {
        if ("services/tixian/getTxHistoryDetail".equals(event.getTag())) {
            if ("1".equals(event.getFlag())) {
                detailBean = (TixianDetailBean) event.getData();
                updateView();
            }
        }
    }

    private void updateView() { //成功失败状态
        switch (detailBean.getTxHistoryDetail().getTx_status_code()){
            // Code "1" greys the bar and hides the time. Unlike "2" and "3", it leaves the text
            // colour and icon as the layout defines them. Any other code changes none of the
            // status views.
            case "1":
                //控制进度条颜色变灰
                successView.setBackgroundColor(Color.parseColor("#CCCCCC"));
                successText.setText("提现成功");
                //隐藏 成功 或者 失败时间
                successTimeText.setVisibility(View.INVISIBLE);
                break;
            case "2":             //成功
                //控制进度条颜色变绿
                successView.setBackgroundColor(Color.parseColor("#2FC537"));
                //更改文字信息
                successText.setText("提现成功");
                successText.setTextColor(Color.parseColor("#2FC537"));
                successTimeText.setVisibility(View.VISIBLE);
                //显示成功时间
                successTimeText.setText(detailBean.getTxHistoryDetail().getSp_time());
                //修改图标
                successIcon.setBackgroundResource(R.mipmap.green_quan);
                break;
            case "3":             //失败
                //控制进度条颜色变红色
                successView.setBackgroundColor(Color.parseColor("#FF5966"));
                //更改文字信息
                successText.setText("申请驳回");
                successText.setTextColor(Color.parseColor("#FF5966"));
                successTimeText.setVisibility(View.VISIBLE);
                //显示驳回时间
                successTimeText.setText(detailBean.getTxHistoryDetail().getSp_time());
                //修改图标
                successIcon.setBackgroundResource(R.mipmap.red_bohui);
                break;

        }
        // The amount, dates, name, method and card fields are filled for every status, including
        // codes the switch does not handle.
        moneyText.setText("¥"+detailBean.getTxHistoryDetail().getT_price());  //金额
        auditingTimeText.setText(detailBean.getTxHistoryDetail().getCreate_time());  //申请时间
        nameText.setText(getIntent().getStringExtra("real_name"));  //提现姓名
        // The method and the bank name are joined with a hyphen, so one missing value appears as
        // the text "null" beside the other.
        wayText.setText(detailBean.getTxHistoryDetail().getTx_type()+"-"+detailBean.getTxHistoryDetail().getBank_name());  //提现方式-提现银行
        accountText.setText(detailBean.getTxHistoryDetail().getCard_id());  //提现银行卡号
        timeText.setText(detailBean.getTxHistoryDetail().getCreate_time_date());  //提现时间

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onNetworkChanged(boolean net) {
        super.onNetworkChanged(net);
        // Each call builds a new TixianHistoryApi and asks again for the record named by the
        // "t_id" extra, so every invocation repeats the request.
        new TixianHistoryApi(this).loadTixianDetail(getIntent().getStringExtra("t_id"));
    }
}
