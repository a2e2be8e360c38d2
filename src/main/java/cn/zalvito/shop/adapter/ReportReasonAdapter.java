/*
 * Shows a list of report reasons in which only one row can be chosen at a time. Each ReportBean's
 * report_button flag holds the selection and is applied to the row's button as its enabled state.
 * Tapping a row flags it, clears the flag on every bean with a different reason id, refreshes the
 * list and passes the length of the selected reason id to the listener. setReports must be called
 * before getSelectedReasonId, which walks the list without a null check.
 */
package cn.zalvito.shop.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.bean.ReportBean;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.List;

/**
 * 举报原因选择
 */

public class ReportReasonAdapter extends RecyclerView.Adapter<ReportReasonAdapter.ReportViewHolder> {
    private Context context;
    private List<ReportBean> reports;
    private RadioButton selectedButton;
    private ReasonChangeListener listener;


    public ReportReasonAdapter(Context context, ReasonChangeListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<ReportBean> getReports() {
        return reports;
    }

    /**
     * Keeps the given list reference itself and redraws every row, so later changes made through
     * getReports affect what the adapter shows.
     */
    public void setReports(List<ReportBean> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    //选中项改变时回调当前选中reasonid的长度
    public interface ReasonChangeListener {
        /**
         * Receives the character count of the id returned by getSelectedReasonId, not the id
         * itself.
         */
        void onReasonLengthChanged(int length);
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent so the row gets proper layout params, without attaching it to
        // the parent.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_reportlist, parent, false);
        ReportViewHolder holder = new ReportViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ReportViewHolder holder, final int position) {
        holder.reasontext.setText(reports.get(position).getReport_reason());
        // The bean's flag becomes the button's enabled state, which stands for whether the row is
        // selected.
        holder.reportbutton.setEnabled(reports.get(position).getReport_button());//radiobutton 是否可点击可见的
        holder.reason.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                holder.reportbutton.setEnabled(true);//可点击
                if (holder.reportbutton.isEnabled()) {//radiobutton是否可点击
                    reports.get(position).setReport_button(true);//RadioButton选中
                    // Compares by reason id, so any other bean with the same id as the tapped one
                    // also stays flagged. The refresh rebinds every row from the updated flags.
                    for (ReportBean bean : reports) {
                        if (!bean.getreason_id().equals(reports.get(position).getreason_id())) {
                            bean.setReport_button(false);//其他项设为未选中
                            notifyDataSetChanged(); //数据源改变，刷新适配器
                        }
                    }
                    // The listener is optional and may be null.
                    if (listener != null) {
                        int length = getSelectedReasonId().length();
                        listener.onReasonLengthChanged(length);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until setReports supplies a list.
        return reports == null ? 0 : reports.size();
    }

    //获取选中的reasonid
    public String getSelectedReasonId() {
        // The last flagged bean wins, and an empty string is returned when none is flagged. For
        // example, flags false, true, true on ids a, b, c return "c".
        String selectedreasonId = "";
        for (ReportBean bean : reports) {
            selectedreasonId = bean.getReport_button() ? bean.getreason_id() : selectedreasonId;
        }
        return selectedreasonId;
    }


    /**
     * Caches the row views. The button is held as a plain View because only its enabled state is
     * used.
     */
    public class ReportViewHolder extends RecyclerView.ViewHolder {

        private TextView reasontext;
        private View reportbutton;
        private RelativeLayout reason;

        public ReportViewHolder(View itemView) {
            super(itemView);

            reason = (RelativeLayout) itemView.findViewById(R.id.reason);

            reasontext = (TextView) itemView.findViewById(R.id.report_reason);

            reportbutton = itemView.findViewById(R.id.report_button);

        }

    }
}
