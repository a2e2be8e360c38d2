/*
 * Test screen for the request stack. A click on the post view sends a form request with cattype=1
 * through a new RequestManager and shows a toast on success or error. Its RequestCallback hooks do
 * nothing.
 */
package cn.zalvito.shop.net;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import cn.zalvito.shop.R;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.utils.MessageUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.HashMap;
import java.util.Map;

public class RequestTextActivity extends AppCompatActivity implements View.OnClickListener,RequestCallback {

    RequestManager requestManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_text);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The map is built on every click but used only in the post case.
        Map<String,String> map =new HashMap<>();
        map.put("cattype","1");
        switch (v.getId()){
            case R.id.post:
                RequestManager manager = new RequestManager(this);
                // Builder is an inner class, so it is created through this manager instance and
                // bound to it.
                manager.new Builder("/services/main/getFirstCategoryListHJK")
                                 .params(map)
                                 .execute(new ResponseHandler<String>() {
                                     @Override
                                     public void onSuccess(BaseResult<String> response) {
                                         MessageUtils.showToast("============= onSuccess ");
                                     }

                                     @Override
                                     public void onError(BaseResult<String> response) {
                                         MessageUtils.showToast("============= onError ");
                                     }

                                 });
                
                break;
        }
    }

    @Override
    public void requestBefore(String tag) {

    }

    @Override
    public void requestAfter(String tag) {

    }

    @Override
    public void responseCallback(BaseResult responseData) throws ClassCastException {

    }
}
