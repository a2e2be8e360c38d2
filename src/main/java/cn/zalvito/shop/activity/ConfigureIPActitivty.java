/*
 * Lets the user choose the backend server at start-up. The screen lists built-in environments,
 * followed by custom entries saved under the "sp_ip_port" key. Tapping an entry, or saving a typed
 * one, rewrites AppConfig.apiBaseUrl, rebuilds the Retrofit client and relaunches the app's launch
 * activity. Typed entries are stored before use, so they appear in the list next time.
 */
package cn.zalvito.shop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.zalvito.shop.R;
import cn.zalvito.shop.app.AppConfig;
import cn.zalvito.shop.app.Enums;
import cn.zalvito.shop.base.CompereBaseActivity;
import cn.zalvito.shop.bean.IPAndPortBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RetrofitManager;
import cn.zalvito.shop.utils.MessageUtils;
import cn.zalvito.shop.utils.SpUtils;
import cn.zalvito.shop.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class ConfigureIPActitivty extends CompereBaseActivity {
    private EditText ipEdit;
    private EditText portEdit;
    private EditText descEdit;
    private Button loadButton;
    private LinearLayout container;
    private List<IPAndPortBean> ipList = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return R.layout.activity_configure;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        titleView.setTitle("请选择加载-服务器地址");
        // The back button is hidden, so leaving this screen goes through choosing a server.
        titleView.setLeftBtnVisable(View.GONE);
        ipList.add(new IPAndPortBean("10.0.96.16","8080","开发环境"));
        ipList.add(new IPAndPortBean("10.0.97.107","8080","测试环境"));
        ipList.add(new IPAndPortBean("test.backend.example","","测试环境(外网可访问)",true));
        ipList.add(new IPAndPortBean("10.104.1.151", "8081", "预发环境"));
        ipList.add(new IPAndPortBean("pres.backend.example", "", "预发环境(外网可访问)", true));
        ipList.add(new IPAndPortBean("api.backend.example", "", "生产环境", true));
        // Saved entries are appended after the built-in ones, in the order they were stored.
        List ipAndPortBeens = SpUtils.getList(this, "sp_ip_port");
        for(Object bean : ipAndPortBeens){
            ipList.add((IPAndPortBean) bean);
        }
        for (final IPAndPortBean ip : ipList) {
            TextView button = new TextView(this);
            button.setText(ip.toString());
            button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            button.setGravity(Gravity.CENTER_VERTICAL);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The entry's https flag picks the scheme, and finish closes this screen after
                    // the relaunch is started.
                    switchServer(ip.getIp(), ip.getPort(), ip.isHttps());
                    finish();
                }
            });
            // The row height is 0.4 of Enums.dp100 and the bottom gap is 0.05 of it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (Enums.dp100 * 0.4));
            params.setMargins(0, 0, 0, (int) (Enums.dp100 * 0.05));
            container.addView(button, params);
        }

        loadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = ipEdit.getText().toString();
                String port = portEdit.getText().toString();
                String desc = descEdit.getText().toString();
                // Only the address is required; a blank port is allowed, and switchServer then
                // leaves the port out of the URL.
                if (StringUtils.isBlank(ip)) {
                    MessageUtils.showToast("IP地址不能为空");
                } else {
                    //保存输入
                    SpUtils.addToList(ConfigureIPActitivty.this, "sp_ip_port", new IPAndPortBean(ip, port, desc));
                    // Typed entries always use plain http.
                    switchServer(ip, port, false);
                    Toast.makeText(ConfigureIPActitivty.this, "更新成功", Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        ipEdit = (EditText) findViewById(R.id.configure_ip);
        portEdit = (EditText) findViewById(R.id.configure_port);
        descEdit = (EditText) findViewById(R.id.configureDesc);
        loadButton = (Button) findViewById(R.id.configure_load);
        container = (LinearLayout) findViewById(R.id.config_container);

    }

    private void switchServer(String ip, String port, boolean https) {
        if (StringUtils.isBlank(port)) {
            AppConfig.apiBaseUrl = (https ? "https://" : "http://") + ip + "/";
        } else {
            AppConfig.apiBaseUrl = (https ? "https://" : "http://") + ip + ":" + port + "/";
        }
        // The client is rebuilt because the base URL is read when Retrofit is built, so requests
        // would otherwise keep using the old server.
        RetrofitManager.getInstance().rebuildRetrofit();
        //重启 APP
        Intent intent = getBaseContext().getPackageManager().
                getLaunchIntentForPackage(getBaseContext().getPackageName());
        // Relaunches the app's launch activity with CLEAR_TOP and a "CHANNEL" extra of false, so
        // start-up runs again against the new URL.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CHANNEL", false);
        intent.setAction(Intent.ACTION_MAIN);
        this.startActivity(intent);
    }

    @Override
    public void responseCallback(BaseResult result) {

    }
}
