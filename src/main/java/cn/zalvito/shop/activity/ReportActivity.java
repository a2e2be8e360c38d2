/*
 * Report screen that loads report reasons, lets the user pick one and sends it for the material id
 * passed in the intent. initReasonList must run first in initData because it finds the list and
 * submit views and creates the adapter that initData then attaches. The adapter's callback tracks
 * the selected position and enables submission for any position other than 0, and responseCallback
 * fills the list or closes the screen after a report.
 */
package cn.zalvito.shop.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.adapter.ReportReasonAdapter;
import cn.zalvito.shop.api.MaterialApi;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ReportBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 我的 举报 界面
 */
public class ReportActivity extends CompereBaseActivity {
	private TextView submitButton;
	private RecyclerView reasonList;
	private ReportReasonAdapter reasonAdapter;
	private int selectedPosition;
	private MaterialApi reportRequest;
	private List<ReportBean> reasons;
	private String materialId, materialTitle;

	@Override
	public int getLayoutId() {
		return R.layout.activity_report;
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		titleView.setTitle("举报原因");
		initReasonList();
		reportRequest = new MaterialApi(this);
		reportRequest.loadReportReasons();
		reasonList.setAdapter(reasonAdapter);
		LinearLayoutManager layout = new LinearLayoutManager(this, OrientationHelper.VERTICAL, false);
		reasonList.setLayoutManager(layout);
		materialId = getIntent().getStringExtra("materialId");
		submitButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					@Instrumented
					public void onClick(View view) {
						VdsAgent.onClick(this, view);
						// Position 0 never submits, matching the disabled state set by the adapter
						// callback.
						if (selectedPosition != 0) {
							reportRequest.reportMaterial(materialId, reasonAdapter.getSelectedReasonId());
						}
					}
				}
		);
	}

	@Override
	public void responseCallback(BaseResult responseObject) {
		switch (responseObject.getTag()) {
			case "services/material/reason":
				reasons = responseObject.getDatas();
				// A null list leaves the adapter unchanged.
				if (reasons != null) {
					reasonAdapter.setReports(reasons);
				}
				break;
			case "services/material/report":
				// A flag of "-1" closes without a message, "1" shows a toast first, and any other
				// flag keeps the screen open.
				if ("-1".equals(responseObject.getFlag())) {
					finish();
					return;
				}
				if ("1".equals(responseObject.getFlag())) {
					MessageUtils.showToast("举报成功");
					finish();
				}
				break;
		}
	}

	private void initReasonList() {
		reasonList = (RecyclerView) findViewById(R.id.report);
		submitButton = (TextView) findViewById(R.id.submit);
		// Stays disabled until the adapter reports a non-zero position.
		submitButton.setEnabled(false);
		reasonAdapter = new ReportReasonAdapter(this, new ReportReasonAdapter.ReasonChangeListener() {
			@Override
			public void onReasonLengthChanged(int position) {
				selectedPosition = position;
				if (position == 0) {
					submitButton.setEnabled(false);
				} else {
					submitButton.setEnabled(true);
				}
			}
		});
	}
}
