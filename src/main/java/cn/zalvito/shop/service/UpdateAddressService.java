/*
 * Refreshes the cached area list and the default delivery address in the background. Starting the
 * service calls loadAreas on the AddressApi built in onCreate, and replies come back through
 * responseCallback. The first reply stores the area JSON with the version taken from the start
 * intent, then asks for the default address. That second reply is split into three id and name
 * levels, set on the app singleton and saved, after which the service stops.
 */
package cn.zalvito.shop.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

import cn.zalvito.shop.R;
import cn.zalvito.shop.api.AddressApi;
import cn.zalvito.shop.app.HMApp;
import cn.zalvito.shop.base.RequestCallback;
import cn.zalvito.shop.bean.AddressBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.utils.CommonUtils;
import cn.zalvito.shop.utils.SpUtils;

import com.growingio.android.sdk.autoburry.VdsAgent;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 更新地址信息
 *
 */

public class UpdateAddressService extends Service implements RequestCallback{

    private AddressApi request;
    private String addrVersion;
    @Override
    public void onCreate() {
        super.onCreate();
        request = new AddressApi(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        VdsAgent.onServiceStartCommand(this, intent, flags, startId);
        // A restart by the system can deliver a null intent, which carries no version to record,
        // so the service ends without loading.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        // From API 26 a service started from the background must promptly call startForeground.
        // The channel must exist before the notification that names it is built.
        if(Build.VERSION.SDK_INT >= 26){
            ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(
                    new NotificationChannel("update_address", "ChannelId", NotificationManager.IMPORTANCE_LOW));
            startForeground(1,new Notification.Builder(this, "update_address").setSmallIcon(R.mipmap.icon_logo).build());
        }
        request.loadAreas();
        addrVersion = intent.getStringExtra("address_version");
        // The inherited return value lets the system restart the service, which is the null-intent
        // case handled above.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void requestBefore(String tag) {

    }

    @Override
    public void requestAfter(String tag) {

    }

    @Override
    public void responseCallback(BaseResult result) {
        try {
            // The tag tells the two chained replies apart; other tags are ignored.
            if(result.getTag().equals("get_level_address")){
                String json = result.getJson();
                // The version is saved beside the raw area JSON so the two stay matched.
                SpUtils.putString(this,"ADDRESS_VERSION",addrVersion);
                SpUtils.putString(this,"UPDATE_ADDRESS",json);
                request.loadDefaultAddress();
            } else if (result.getTag().equals("get_default_address")) {
                // getString throws when a key is missing, so nothing is stored and stopSelf is
                // skipped.
                JSONObject jsonObject = new JSONObject((String) result.getData());
                String pvc_id = jsonObject.getString("pvc_id");
                String loc_id = jsonObject.getString("local_id");
                String cou_id = jsonObject.getString("country_id");
                String pvc_name = jsonObject.getString("pvc_name");
                String loc_name = jsonObject.getString("local_name");
                String cou_name = jsonObject.getString("country_name");

                // Ids 11, 1101 and 110101 give "11,1101,110101".
                StringBuffer areas = new StringBuffer().append(pvc_id).append(",")
                                                       .append(loc_id).append(",")
                                                       .append(cou_id);
                // These are parallel lists: index 0 is province, 1 local, 2 country.
                ArrayList<String> iv_ids = new ArrayList<>();
                ArrayList<String> names = new ArrayList<>();
                iv_ids.add(pvc_id); names.add(pvc_name);
                iv_ids.add(loc_id); names.add(loc_name);
                iv_ids.add(cou_id); names.add(cou_name);
                AddressBean address = new AddressBean();
                address.setAreaNames(names);
                address.setAreaIV_ids(iv_ids);
                address.setArea(areas.toString());
                HMApp.getInstance().setAddress(address);
                SpUtils.putString(this,"get_default_address", CommonUtils.serialize(address));
                stopSelf();
            }
        }catch (Exception e){
            // A failure is only logged, and the service keeps running.
            e.printStackTrace();
        }


    }
}
