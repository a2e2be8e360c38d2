/*
 * Wraps a password entry dialog. The constructor inflates the layout, wires both buttons and the
 * text watcher to this object, and prepares a reusable AlertDialog builder; show builds and
 * displays a new dialog each time. The confirm button stays disabled until the input holds at
 * least eight characters. Confirming passes the encrypted text to the listener and closes the
 * dialog, and every close reports onDismissed.
 */
package cn.zalvito.shop.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.zalvito.shop.R;
import cn.zalvito.shop.utils.EncryptUtils;
import cn.zalvito.shop.utils.StringUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public class PayPasswordDialog implements TextWatcher, View.OnClickListener {
    private Dialog dialog;
    private AlertDialog.Builder builder;
    private PasswordListener listener;
    private View contentView;
    private TextView ensureButton, denyButton;
    private EditText passwordInput;

    public PayPasswordDialog(Context context, PasswordListener l) {
        listener = l;
        contentView = LayoutInflater.from(context).inflate(R.layout.widget_pay_dialog, null);
        ensureButton = (TextView) contentView.findViewById(R.id.ensure);
        denyButton = (TextView) contentView.findViewById(R.id.deny);
        passwordInput = (EditText) contentView.findViewById(R.id.password);
        ensureButton.setOnClickListener(this);
        denyButton.setOnClickListener(this);
        passwordInput.addTextChangedListener(this);
        StringUtils.setInputFilters(passwordInput, true, true, false, false, false, 16);
        builder = new AlertDialog.Builder(context, R.style.AlertDialogStyle).setView(contentView);
        // Starts disabled because the field is empty; onTextChanged enables it from 8 characters
        // on.
        ensureButton.setEnabled(false);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            case R.id.ensure:
                // Only the encrypted form is handed to the listener. This needs show to have run,
                // since the dismiss that follows uses dialog.
                listener.onPasswordEntered(EncryptUtils.encrypt(passwordInput.getText().toString()));
                // falls through: the dialog closes after confirming too
            case R.id.deny:
                dialog.dismiss();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Uses the whole current text length, so pasting or deleting several characters at once is
        // handled the same as typing: 7 characters keep the button off and 8 turn it on.
        if (s.length() >= 8) {
            ensureButton.setEnabled(true);
        } else {
            ensureButton.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    public void show() {
        // The builder keeps the same content view across shows, and a view can have only one
        // parent, so it is detached from the previous dialog's container before building again.
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        dialog = builder.show();
        // Set on each new dialog, so the listener gets onDismissed after onPasswordEntered when
        // confirming, and onDismissed alone when denying.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                listener.onDismissed();
            }
        });
    }

    public interface PasswordListener {
        void onPasswordEntered(String password);

        void onDismissed();
    }
}
