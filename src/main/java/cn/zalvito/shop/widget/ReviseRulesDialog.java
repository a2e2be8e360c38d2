/*
 * Builds and shows a rules dialog in its constructor, so creating the object is the only call
 * needed. The revise text goes through StringUtils.splitLinesBySemicolon into the info view. Deny
 * only dismisses, while ensure opens InviteCodeActivity with INVITE_TYPE set to 100 and then
 * dismisses.
 */
package cn.zalvito.shop.widget;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.activity.InviteCodeActivity;
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class ReviseRulesDialog implements View.OnClickListener {

    private Context context;
    private AlertDialog dialog;

    private TextView infoView;
    private TextView ensureView, denyView;

    public ReviseRulesDialog(Context context, String revise) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.widget_revise_rules,
                null);
        infoView = (TextView) view.findViewById(R.id.revise_rules_info);
        ensureView = (TextView) view.findViewById(R.id.ensure);
        denyView = (TextView) view.findViewById(R.id.deny);

        infoView.setText(StringUtils.splitLinesBySemicolon(revise));
        ensureView.setOnClickListener(this);
        denyView.setOnClickListener(this);

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.dialog_lt);
        // show() creates the AlertDialog, displays it and returns it, so dialog is already set
        // before any click can reach onClick.
        dialog = builder.setView(view).show();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.deny:
                dialog.dismiss();
                break;
            case R.id.ensure:
                Intent intent = new Intent(context, InviteCodeActivity.class);
                intent.putExtra("INVITE_TYPE", 100);
                context.startActivity(intent);
                dialog.dismiss();
                break;
        }
    }
}
