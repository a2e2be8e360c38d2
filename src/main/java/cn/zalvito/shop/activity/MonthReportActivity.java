/*
 * Shows a monthly report. A single MonthReprotBean is fetched through MemberShareApi, wrapped in a
 * one-element list and bound by the adapter, which fills the summary text fields and sets up four
 * line charts: sales, profit, clicks (which has two lines) and fans. The title bar's right button
 * toggles a TabPopup built from the last response's years and the currently selected month.
 * Picking a month requests the report again for "year-month", and the popup's reset requests the
 * default month again, with a cap on retries. setupChart configures the shared xAxis field and the
 * zoom, then hands off to the single-line or dual-line builder, which read that same field.
 * Because of this, setupChart must assign xAxis before it calls either builder.
 */
package cn.zalvito.shop.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.MemberShareApi;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.CommonAdapter;
import cn.zalvito.shop.base.CommonViewHolder;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.ListXYpoint;
import cn.zalvito.shop.bean.MonthReprotBean;
import cn.zalvito.shop.bean.Xpoint;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.widget.TabPopup;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MonthReportActivity extends CompereBaseActivity implements View.OnClickListener {
    private RecyclerView recyclerView;
    private CommonAdapter<MonthReprotBean> adapter;
    /**
     * A single reused list that always holds at most one bean; showReport clears and refills it on
     * each response.
     */
    private List<MonthReprotBean> reportList;
    //选中的年份和月份
    private String selectedYear, selectedMonth;
    //过滤时间的年份和月份
    private String filterYear, filterMonth;
    //装载年份的集合
    private ArrayList<String> yearList;
    /**
     * A new popup is created each time it is opened; it stays null until the first open, which
     * updateTopRightIcon checks for.
     */
    private TabPopup popupMenu;
    /**
     * Built once in initData and reused for every icon swap, so the button keeps a size of 0.94 by
     * 0.34 of Enums.dp100, aligned right and centred vertically.
     */
    private RelativeLayout.LayoutParams rightBtnParams;
    private MemberShareApi reportRequest;
    /**
     * Assigned by setupChart for the chart being built and then read by the single and dual
     * builders; after binding, it refers to the last chart's axis.
     */
    private XAxis xAxis;
    private float zoomRatio;
    //当数据为空时请求的次数,当次数超过3时停止加载
    private int retryCount;
    @Override
    public int getLayoutId() {
        return R.layout.activity_month_report;
    }

    /**
     * True until the first bind writes the report's year-month onto the right button; later binds
     * leave that text alone, so a label written by onSelected is not overwritten.
     */
    private boolean firstBind = true;

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("");
        // The default report (time "") is requested before recyclerView and adapter are created
        // below, and showReport uses both.
        requestReport("");
        rightBtnParams = new RelativeLayout.LayoutParams((int) (Enums.dp100 * 0.94), (int) (Enums.dp100 * 0.34));
        rightBtnParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightBtnParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        titleView.setRightBtn(R.mipmap.month_reprote_open, rightBtnParams, this);
        recyclerView = findViewById(R.id.recycleview);
        LinearLayoutManager layoutManager = new LinearLayoutManager(MonthReportActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        initAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initAdapter() {
        adapter = new CommonAdapter<MonthReprotBean>(MonthReportActivity.this, new int[]{R.layout.item_month_reprot}) {
            @Override
            public void convert(CommonViewHolder holder, MonthReprotBean monthReprotBean) {
                // Binding also copies the bean's selected year and month into activity fields,
                // which createPopup later passes to TabPopup.
                selectedYear = monthReprotBean.getSelectedYear();
                selectedMonth = monthReprotBean.getSelectedMonth();
                holder.setText(R.id.salenum, "" + monthReprotBean.getMonthSales());
                holder.setText(R.id.profitnum, "" + monthReprotBean.getSumProfit());
                holder.setText(R.id.BrowserNum, monthReprotBean.getSoonProfit());
                holder.setText(R.id.todayProfit, monthReprotBean.getTodayProfit());
                holder.setText(R.id.monthProfit, monthReprotBean.getMonthProfit());
                holder.setText(R.id.today_click, monthReprotBean.getTodayClickNum());
                holder.setText(R.id.today_Browser, monthReprotBean.getTodayBrowserNum());
                holder.setText(R.id.fansnum, monthReprotBean.getFansNum());
                // The last argument picks the series colour in setupSingleChart; only the click
                // chart is dual, plotting MonthBrowserNumList with MonthPointNumList. The size
                // argument becomes the axis point count.
                setupChart((LineChart) holder.getConvertView().findViewById(R.id.linear_chart_sale), monthReprotBean.getMonthSalesList().getXylist().size(), monthReprotBean.getMonthSalesList().getXlist(), monthReprotBean.getMonthSalesList().getXylist(), null, false, "1");
                setupChart((LineChart) holder.getConvertView().findViewById(R.id.linear_chart_profit), monthReprotBean.getMonthProfitList().getXlist().size(), monthReprotBean.getMonthProfitList().getXlist(), monthReprotBean.getMonthProfitList().getXylist(), null, false, "2");
                setupChart((LineChart) holder.getConvertView().findViewById(R.id.linear_chart_click), monthReprotBean.getMonthBrowserNumList().getXlist().size(), monthReprotBean.getMonthBrowserNumList().getXlist(), monthReprotBean.getMonthBrowserNumList().getXylist(), monthReprotBean.getMonthPointNumList().getXylist(), true, "3");
                setupChart((LineChart) holder.getConvertView().findViewById(R.id.linear_chart_fans), monthReprotBean.getMonthFansNumList().getXlist().size(), monthReprotBean.getMonthFansNumList().getXlist(), monthReprotBean.getMonthFansNumList().getXylist(), null, false, "4");
                // Runs on the first bind only and then flips the flag.
                if (firstBind) {
                    titleView.setRightBtnTextColor(selectedYear + "-" + selectedMonth, -1);
                    firstBind = !firstBind;
                }
            }
        };
    }


    @Override
    public void responseCallback(BaseResult responseResult) {
        // Only responses tagged month_reprot_data are handled; an error text of exactly "success"
        // means data is present, and any other error text is shown as a toast.
        if (responseResult.getTag().equals("month_reprot_data")) {
            if (responseResult.getError().equals("success")){
                MonthReprotBean bean = (MonthReprotBean) responseResult.getData();
                    // yearList is refreshed from every successful response, so the next popup
                    // shows that response's years.
                    yearList = bean.getYearList();
                    showReport(bean);
            }else {
                MessageUtils.showToast(responseResult.getError());
            }
        }
    }

    private void showReport(MonthReprotBean bean) {
        if (reportList==null){
            reportList=new ArrayList<>();
        }
        // The same list instance is passed to setData each time, holding exactly one bean, so the
        // adapter shows a single report item.
        reportList.clear();
        reportList.add(bean);
        recyclerView.removeAllViews();
        adapter.setData(reportList);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Any click, including ids that match no case, ends by syncing the right icon to the
        // popup's open or closed state.
        switch (v.getId()) {
            case R.id.close_pop:
                popupMenu.dismiss(false);
                break;
            case R.id.topRightBtn:
                togglePopup();
                break;
            default:
                break;
        }
        updateTopRightIcon();
    }

    private void togglePopup() {
        // A null or hidden popup is rebuilt with the current values and shown; an open one is
        // dismissed.
        if (popupMenu == null) {
            createPopup();
        } else if (!popupMenu.isShowing()) {
            createPopup();
        } else {
            popupMenu.dismiss(false);
        }
    }

    private void createPopup() {
        if (popupMenu != null) {
            popupMenu = null;
        }
        // The new popup captures yearList and the selected and filter values at this moment; later
        // changes reach it only when it is rebuilt.
        popupMenu = new TabPopup(MonthReportActivity.this, titleView, this, yearList, selectedYear, selectedMonth, filterYear, filterMonth);
        popupMenu.setResetCallback(new TabPopup.ResetCallback() {
            @Override
            public void onReset() {
                // Resets are allowed while retryCount is 0, 1, 2 or 3, which gives four requests,
                // and after that only the toast is shown. Nothing resets the count except
                // onDestroy.
                if (retryCount <= 3) {
                    requestReport("");
                    retryCount++;
                } else {
                    MessageUtils.showToast("暂无数据，请稍后在试~");
                }
            }
        });
        popupMenu.setSelectionListener(new TabPopup.SelectionListener() {
            @Override
            public void onSelected(String year, String month) {
                titleView.setRightBtnTextColor(year + "-" + month, -1);
                // The request time uses the same year-hyphen-month text that is written onto the
                // button.
                requestReport(year + "-" + month);
                filterYear = year;
                filterMonth = month;
                updateTopRightIcon();
            }
        });
        popupMenu.show();
    }

    /**
     * The API object is created on first use. The "time" value is "" for the default report or
     * year-month after a selection, and the tag matches the one responseCallback checks.
     */
    public void requestReport(String time) {
        if (reportRequest == null) {
            reportRequest = new MemberShareApi(this);
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("time", time);
        reportRequest.loadMemberShareData(map, "month_reprot_data");
    }

    /**
     * Does nothing until a popup has been created; after that it shows one icon while the popup is
     * open and the other while it is closed.
     */
    private void updateTopRightIcon() {
        if (popupMenu != null) {
            if (popupMenu.isShowing()) {
                titleView.setRightBtn(R.mipmap.month_reproet, rightBtnParams, this);
            } else {
                titleView.setRightBtn(R.mipmap.month_reprote_open, rightBtnParams, this);
            }
        }
    }

    /**
     * Turns an axis value into a label by truncating it to an int index into xpoints, so 2.0
     * becomes xpoints.get(2). This depends on setupChart keeping the axis between 0 and num-1 with
     * a granularity of 1.
     */
    class XpointFormatter implements IAxisValueFormatter {
        private List<Xpoint> xpoints;

        public XpointFormatter(List<Xpoint> xpoints) {
            this.xpoints = xpoints;
        }

        @Override
        public String getFormattedValue(float value, AxisBase axis) {
            return xpoints.get((int) value).getXpoint();
        }
    }
    //设置单折线
    private void setupSingleChart(LineChart mChart, List<Xpoint> xList, List<ListXYpoint> yList, String viewtype) {
        // Uses the xAxis field that setupChart assigned just before for this same chart.
        xAxis.setValueFormatter(new XpointFormatter(xList));
        Legend l = mChart.getLegend();
        l.setEnabled(false);
        List<Entry> yValues1 = new ArrayList<>();//折线1
        // Each ListXYpoint becomes an Entry at its own x, and that x is the index the formatter
        // uses to find the label.
        for (int i = 0; i < yList.size(); i++) {
            yValues1.add(new Entry(yList.get(i).getXpoint(), yList.get(i).getYpoint()));
        }
        LineDataSet set1;
        set1 = new LineDataSet(yValues1, "" + "");
        set1.setDrawIcons(false);
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        String color = null;
        switch (viewtype) {
            case "1":
                color = "";
                break;
            case "2":
                color = "";
                break;
            case "3":
                //浏览
                break;
            case "4":
                color = "";
                break;
            default:
                break;
        }
        set1.setCircleColor(Color.parseColor(color));
        set1.setColor(Color.parseColor(color));
        set1.setValueTextColor(Color.parseColor(color));
        set1.setCircleRadius(2f);
        set1.setValueTextSize(13f);
        set1.setLineWidth(2f);
        // A new LineData on every bind replaces whatever series the recycled chart held before.
        LineData data = new LineData();
        data.addDataSet(set1);
        mChart.setData(data);
    }

    //设置折线
    private void setupDualChart(LineChart mChart, List<Xpoint> xList, List<ListXYpoint> yList1, List<ListXYpoint> yList2) {
        // Builds two series on the same axis; unlike the single-line chart, this one keeps its
        // legend.
        xAxis.setValueFormatter(new XpointFormatter(xList));
        List<Entry> yValues1 = new ArrayList<>();
        for (int i = 0; i < yList1.size(); i++) {
            yValues1.add(new Entry(yList2.get(i).getXpoint(), yList2.get(i).getYpoint()));
        }
        LineDataSet set1;
        set1 = new LineDataSet(yValues1, "" + "");
        set1.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set1.setCircleColor(Color.parseColor(""));
        set1.setCircleRadius(2f);
        set1.setColor(Color.parseColor(""));
        set1.setValueTextSize(13f);
        set1.setValueTextColor(Color.parseColor(""));
        set1.setLineWidth(2f);
        //浏览表折线
        List<Entry> yValues2 = new ArrayList<>();
        for (int i = 0; i < yList2.size(); i++) {
            yValues2.add(new Entry(yList1.get(i).getXpoint(), yList1.get(i).getYpoint()));
        }
        LineDataSet set2;
        set2 = new LineDataSet(yValues2, "");
        set2.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        set2.setCircleColor(Color.parseColor(""));
        // The second line is drawn with larger circles (3f against 2f) so that the two lines can
        // be told apart.
        set2.setCircleRadius(3f);
        set2.setColor(Color.parseColor(""));
        set2.setValueTextSize(13f);
        set2.setValueTextColor(Color.parseColor(""));
        set2.setLineWidth(2f);
        Legend l = mChart.getLegend();
        // The legend is positioned above the chart on the left so it labels the two lines.
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        LineData data = new LineData();
        data.addDataSet(set1);
        data.addDataSet(set2);
        mChart.setData(data);
    }


    /**
     * num is the point count and drives the zoom, the axis range and the label count. For example,
     * num 30 gives 4 labels and zoomRatio 7.5, while num 31 falls to the default of 5 labels and
     * gives 6.2.
     */
    private void setupChart(LineChart mChart, int num, List<Xpoint> xpoints, List<ListXYpoint> yList1, List<ListXYpoint> yList2, boolean isDoubleLine, String viewtype) {
        int xpointCount = getLabelCount(num);
        mChart.setDragDecelerationEnabled(true);
        mChart.setDragDecelerationFrictionCoef(0.9f);
        mChart.setHighlightPerDragEnabled(false);
        mChart.setTouchEnabled(true);
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(false);
        mChart.setExtraOffsets(10, 20, 10, 0);
        mChart.setDrawGridBackground(false);
        // The later call wins, so highlight-per-drag ends up enabled despite the false set above.
        mChart.setHighlightPerDragEnabled(true);
        mChart.setPinchZoom(false);
        Description description = mChart.getDescription();
        description.setEnabled(false);
        //计算默认缩放的比例
        zoomRatio = (float) num / xpointCount;
        // Zooms only x, by the ratio, around the origin, leaving y at scale 1.
        mChart.zoom(zoomRatio, 1, 0.f, 0.f);//x轴缩放
        xAxis = mChart.getXAxis();
        xAxis.setAvoidFirstLastClipping(false);
        xAxis.setTextColor(0xff000000);
        xAxis.setTextSize(16f);
        //是否显示网格线
        xAxis.setDrawGridLines(true);
        //设置X轴文字显示
        xAxis.setEnabled(true);
        xAxis.setDrawAxisLine(true);
        //将X轴的值（标签）位置更改为图表的底部。默认情况下，标签位于顶部。
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        //设置是否绘制X轴线
        xAxis.setDrawAxisLine(true);
        //是否绘制网格线
        xAxis.setDrawGridLines(true);
        // These text colour and size settings replace the 0xff000000 and 16f set a few lines
        // above.
        xAxis.setTextColor(Color.parseColor(""));
        xAxis.setTextSize(11f);
        //X轴最大显示数据数
        xAxis.setAxisMaximum(num - 1);
        xAxis.setAxisMinimum(0f);
        xAxis.setLabelCount(xpointCount, false);
        xAxis.setGranularity(1f);

        // 获取左侧Y轴↑
        YAxis leftAxis = mChart.getAxisLeft();
        // 是否显示左Y轴↑
        leftAxis.setEnabled(false);
        // Both Y axes are hidden but keep a minimum of 0, so the lines are drawn against a zero
        // baseline.
        leftAxis.setAxisMinimum(0f);
        YAxis rightAxis = mChart.getAxisRight();
        rightAxis.setEnabled(false);
        rightAxis.setAxisMinimum(0f);
        // Centres the view on x = num, the end of the data, so the latest points are visible
        // first.
        mChart.centerViewTo(num, 0f, YAxis.AxisDependency.LEFT);//默认左侧坐标刻度
        mChart.invalidate();
        if (isDoubleLine) {
            setupDualChart(mChart, xpoints, yList1, yList2);
        } else {
            setupSingleChart(mChart, xpoints, yList1, viewtype);
        }
    }

    /**
     * Returns 4 for 28 or 30 points, 6 for 13, 27 or 29, and 5 for any other count; for example,
     * 29 gives 6 labels.
     */
    private int getLabelCount(int num) {
        int labelCount = 5;
        switch (num) {
            case 28:
            case 30:
                labelCount = 4;
                break;
            case 13:
            case 27:
            case 29:
                labelCount = 6;
                break;
            default:
                break;
        }
        return labelCount;
    }

    @Override
    protected void onDestroy() {
        retryCount = 0;
        super.onDestroy();
    }
}
