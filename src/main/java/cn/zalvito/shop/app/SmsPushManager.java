/*
 * Receives pushed text messages from the IM SDK and hands them to registered views one at a time.
 * Setup runs initTim and then fetchUserSig. The server's reply supplies the two group ids and a
 * signature for loginTim, and a successful login joins the group that joinGroupById picks.
 * Incoming texts are parsed into SMSPushBean objects and queued in pendingMessages. LoopHandler
 * then broadcasts one queued message every ten seconds while looping is set. Adding a listener
 * triggers setup if needed and a group switch, and removing the last one discards the queue and
 * posts a stop.
 */
package cn.zalvito.shop.app;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;

import cn.zalvito.shop.bean.SMSPushBean;
import cn.zalvito.shop.net.BaseResult;
import cn.zalvito.shop.net.RequestManager;
import cn.zalvito.shop.net.ResponseHandler;
import cn.zalvito.shop.utils.StringUtils;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.utils.LogUtils;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMElem;
import com.tencent.imsdk.TIMElemType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMMessageListener;
import com.tencent.imsdk.TIMSdkConfig;
import com.tencent.imsdk.TIMTextElem;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.ext.group.TIMGroupBaseInfo;
import com.tencent.imsdk.ext.group.TIMGroupManagerExt;
import com.tencent.imsdk.ext.message.TIMUserConfigMsgExt;
import com.tencent.imsdk.session.SessionWrapper;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信下发消息管理
 */

public class SmsPushManager {

    /**
     * Group ids from the getUserSig reply, and switchGroup does nothing but refetch until both are
     * non-blank. fsGroupId serves type N and non-sellers, and dzGroupId serves type Y and sellers.
     */
    private String fsGroupId;
    private String dzGroupId;
    /**
     * Group that is joined or being joined. joinGroupById sets it before the join result arrives,
     * and a failed join or a successful quit sets it to null. A blank value makes switchGroup join
     * directly instead of quitting first.
     */
    private String currentGroupId;

    // 标识当前轮询线程是否在循环中
    private volatile boolean looping;

    // 视图回调 - 获取短信消息
    private LinkedList<SmsPushListener> listeners = new LinkedList<>();

    // 消息缓存队列
    private LinkedBlockingQueue<SMSPushBean> pendingMessages = new LinkedBlockingQueue<>();

    /**
     * Group type meaning no explicit choice; joinGroupById then picks the group by seller role.
     */
    public static final String NO_GROUP_FLAG = "-1";
    /**
     * Requested group selector read by joinGroupById. switchGroup stores it before checking the
     * ids, so a join that has to wait for fetchUserSig and login still uses it.
     */
    private String groupType = NO_GROUP_FLAG;

    /**
     * As group types, Y selects dzGroupId and N selects fsGroupId; switchGroup also compares them
     * with the stored dz status.
     */
    public static final String NEW_MESSAGE_YES = "Y";
    public static final String NEW_MESSAGE_NO = "N";

    /**
     * The no-argument Handler constructor binds to the looper of the thread that builds the
     * singleton. So the first getInstance call needs a thread with a looper, and broadcasts to
     * listeners run on that thread.
     */
    private final LoopHandler loopHandler = new LoopHandler(this);

    private SmsPushManager() {}

    public static SmsPushManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Runs setup only in the main process as reported by SessionWrapper.isMainProcess; elsewhere
     * the SDK stays uninitialised and nothing is fetched.
     */
    public void initIfMainProcess() {
        if (SessionWrapper.isMainProcess(HMApp.getInstance())) {
            initTim();
            fetchUserSig();
        }
    }

    /**
     * 初始化TIM消息Poll监听器
     */
    public void initTim() {
        // SDKAppID 需替换为实际值
        TIMSdkConfig config = new TIMSdkConfig(0)
                .enableLogPrint(AppConfig.debugEnabled)
                .setLogLevel(3);
        TIMManager.getInstance().init(HMApp.getInstance(), config);

        TIMManager.getInstance().addMessageListener(new TIMMessageListener() {
            @Override
            public boolean onNewMessages(List<TIMMessage> msgs) {
                // With no listener registered, incoming messages are dropped rather than queued,
                // so nothing piles up while no view would show them.
                if (listeners == null || listeners.isEmpty()) return true;
                for (TIMMessage msg : msgs) {
                    for (int i = 0; i < msg.getElementCount(); i++) {
                        TIMElem element = msg.getElement(i);
                        TIMElemType elemType = element.getType();
                        // Only text elements carry pushes; other element types in the same message
                        // are ignored.
                        switch (elemType) {
                            case Text:
                                try {
                                    TIMTextElem textElem = (TIMTextElem) element;
                                    LogUtils.debug(null, "sms push message: ", System.currentTimeMillis(), " === ", textElem.getText());
                                    SMSPushBean pushBean = new SMSPushBean();
                                    // The text must be a JSON object with every key read below.
                                    // getString throws JSONException for a missing key, so such a
                                    // message lands in the catch and is never queued.
                                    JSONObject body = new JSONObject(textElem.getText());
                                    pushBean.setContent(body.getString("content"));
                                    pushBean.setImage(body.getString("image"));
                                    pushBean.setType(body.getString("type"));
                                    pushBean.setUrl1(body.getString("url1"));
                                    pushBean.setUrl2(body.getString("url2"));
                                    pushBean.setUrl4(body.getString("url4"));
                                    pushBean.setBn(body.getString("bn"));
                                    pushBean.setHis_member_id(body.getString("his_member_id"));
                                    pushBean.setTime(body.getString("time"));
                                    // Local receipt time, kept apart from the time field sent in
                                    // the body.
                                    pushBean.setAcceptTime(System.currentTimeMillis());

                                    // Queues first and starts the loop only when it is idle; while
                                    // a loop is running, the new message is simply taken on a
                                    // later tick.
                                    pendingMessages.offer(pushBean);
                                    LogUtils.debug(null, "sms push get a message isLoop: ", looping);
                                    if (!looping) {
                                        looping = true;
                                        // T makes LoopHandler broadcast the head of the queue at
                                        // once and schedule the next tick.
                                        loopHandler.sendEmptyMessage(LoopHandler.T);
                                        LogUtils.debug("sms push start loop message");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    looping = false;
                                }

                                break;
                            default:break;
                        }
                    }
                }
                return true;
            }
        });

        TIMUserConfig timUserConfig = new TIMUserConfig();
        TIMUserConfigMsgExt timUserConfigMsgExt = new TIMUserConfigMsgExt(timUserConfig);
        // Read receipts are turned off for this login's user config.
        timUserConfigMsgExt.enableReadReceipt(false);
        TIMManager.getInstance().setUserConfig(timUserConfigMsgExt);
    }

    /**
     * Logs in with the device id as user id and the server-issued signature. Only a successful
     * login goes on to join a group; a failure is just logged.
     */
    private void loginTim(final String userId, String userSig) {
        TIMManager.getInstance().login(
                userId,
                userSig,
                new TIMCallBack() {
                    @Override
                    public void onError(int i, String s) {
                        LogUtils.debug(null, "sms push login failed. code: ", i, " errmsg: ", s);
                    }

                    @Override
                    public void onSuccess() {
                        LogUtils.debug("sms push login succ");
                        joinGroupById();
                    }
                }
        );
    }

    public void joinDefaultGroup() {
        switchGroup(NO_GROUP_FLAG);
    }

    /**
     * Moves to the group for groupType. Without both group ids it refetches them, and the join
     * then waits for login. For NO_GROUP_FLAG it returns early when currentGroupId already matches
     * the stored dz status: Y wants dzGroupId, while N, L or blank want fsGroupId. Other statuses,
     * and explicit Y or N types, skip that check. It then joins directly if no group is current,
     * or quits and rejoins in the quit callback.
     */
    public void switchGroup(@NonNull String groupType) {
        this.groupType = groupType;

        // 群组ID尚未获取时，先请求userSig并登录
        if (StringUtils.isBlank(fsGroupId) || StringUtils.isBlank(dzGroupId)) {
            fetchUserSig();
            return;
        }

        if (NO_GROUP_FLAG.equals(groupType)) {
            String dz = UserCookies.getDzStatus();
            // A blank status counts as N, so a user with no status is checked against fsGroupId.
            if (StringUtils.isBlank(dz)) dz = SmsPushManager.NEW_MESSAGE_NO;
            switch (dz) {
                case NEW_MESSAGE_YES: if (dzGroupId.equals(currentGroupId)) return; break;
                case NEW_MESSAGE_NO:
                case "L": if (fsGroupId.equals(currentGroupId)) return; break;
                default: break;
            }
        }

        // Example: status N, currentGroupId equal to dzGroupId, user not a seller. There is no
        // early return, quitCurrentGroup(true) leaves dzGroupId, and joinGroupById then picks
        // fsGroupId by role.
        if (StringUtils.isBlank(currentGroupId)) {
            joinGroupById();
        } else {
            quitCurrentGroup(true);
        }
    }

    /**
     * Sets currentGroupId from groupType before applying, so checks made while the request is
     * pending already see the target group.
     */
    private void joinGroupById() {
        switch (groupType) {
            case NEW_MESSAGE_YES: currentGroupId = dzGroupId; break;
            case NEW_MESSAGE_NO: currentGroupId = fsGroupId; break;
            case NO_GROUP_FLAG:
            default: currentGroupId = UserCookies.isSeller() ? dzGroupId : fsGroupId; break;
        }
        TIMGroupManager.getInstance().applyJoinGroup(currentGroupId, "some reason", new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtils.error(null, "sms push join group disconnected error code: ", i, "  desc: ", s);
                // Clearing the id lets the next switchGroup join again instead of quitting a group
                // it never entered.
                currentGroupId = null;
            }

            @Override
            public void onSuccess() {
                LogUtils.info(null, "sms push join group currentGroup:", currentGroupId);
                // Resets an explicit Y or N request once it succeeds, so a later login or rejoin
                // falls back to the role-based choice.
                if (!NO_GROUP_FLAG.equals(groupType)) groupType = NO_GROUP_FLAG;
            }
        });
    }

    /**
     * Leaves the current group and, only if that succeeds, logs out of the IM SDK; returns this
     * for chaining.
     */
    public SmsPushManager leaveGroup() {
        quitCurrentGroup(false);
        return this;
    }

    // 当rejoin等于true时，仅做群组切换；否则离开群组并退出登录
    private void quitCurrentGroup(final boolean rejoin) {
        // A failed quit is only logged, so currentGroupId keeps its value and no rejoin or logout
        // follows.
        TIMCallBack timCallBack = new TIMCallBack() {
            @Override
            public void onError(int i, String s) {
                LogUtils.debug(null, "sms push quit group onError code: ", i, "desc: ", s);
            }

            @Override
            public void onSuccess() {
                LogUtils.debug("sms push quit group succ");
                // Cleared before rejoining so joinGroupById and later switches start from no
                // group.
                currentGroupId = null;
                if (rejoin) {
                    joinGroupById();
                } else {
                    TIMManager.getInstance().logout(new TIMCallBack() {
                        @Override
                        public void onError(int code, String desc) {
                            LogUtils.debug(null, "sms push logout failed. code: ", code, " errmsg: ", desc);
                        }

                        @Override
                        public void onSuccess() {
                            LogUtils.debug("sms push logout success");
                        }
                    });
                }
            }
        };

        TIMGroupManager.getInstance().quitGroup(currentGroupId, timCallBack);
    }

    /**
     * Diagnostic only: fetches the groups this login belongs to and logs each one's id, name and
     * type.
     */
    public void queryGroupList() {
        TIMValueCallBack<List<TIMGroupBaseInfo>> callback = new TIMValueCallBack<List<TIMGroupBaseInfo>>() {
            @Override
            public void onError(int code, String desc) {
                LogUtils.debug(null, "sms push get gruop list failed code: ", code, " desc");
            }

            @Override
            public void onSuccess(List<TIMGroupBaseInfo> timGroupBaseInfos) {
                printGroups(timGroupBaseInfos);
            }

            public void printGroups(List<TIMGroupBaseInfo> groups) {
                LogUtils.debug(null, "sms push get gruop list succ", groups.size());
                for (TIMGroupBaseInfo group : groups) {
                    LogUtils.debug(null, "sms push group id: ", group.getGroupId(),
                        " group name: ", group.getGroupName(), " group type: ", group.getGroupType());
                }
            }
        };
        TIMGroupManagerExt.getInstance().getGroupList(callback);
    }

    /**
     * Registers a listener once; indexOf uses equals, so a duplicate returns false without
     * touching the SDK. For a new listener it first runs setup when TIM is not initialised, then a
     * role-based group switch. The listener is appended last, and LinkedList.offer returns true,
     * so broadcasts follow registration order.
     */
    public boolean addListener(@NonNull SmsPushListener listener) {
        boolean result = false;
        if (listeners.indexOf(listener) == -1) {
            LogUtils.debug(null, "sms push is inited: ", TIMManager.getInstance().isInited());
            if (!TIMManager.getInstance().isInited()) getInstance().initIfMainProcess();

            switchGroup(NO_GROUP_FLAG);

            result = listeners.offer(listener);
        }

        return result;
    }

    /**
     * Unregisters the listener and calls its onLoopStop on the caller's thread. When the last one
     * leaves, queued messages are polled off and a running loop is sent F, which clears looping.
     */
    public void removeListener(@NonNull SmsPushListener listener) {
        if (listener == null) return;

        listeners.remove(listener);
        listener.onLoopStop();

        if (listeners.isEmpty()) {
            for (SMSPushBean message : pendingMessages) {
                pendingMessages.poll();
            }

            if (looping) loopHandler.sendEmptyMessage(LoopHandler.F);
        }
    }

    /**
     * Requests the IM signature and both group ids, keyed by the device id. On success it stores
     * the ids and logs in. A JSON error or an onError reply leaves the ids unchanged, and while
     * they stay blank the next switchGroup fetches again.
     */
    private void fetchUserSig() {
        HashMap<String, String> params = new HashMap<>();
        params.put("identifier", AppConfig.deviceUuidValue);
        new RequestManager(null).new Builder("services/basic/getUserSig").setShowLoading(false).setParams(params).execute(new ResponseHandler<String>() {
            @Override
            public void onSuccess(BaseResult<String> result) {
                try {
                    JSONObject data = new JSONObject(result.getData());
                    fsGroupId = data.getString("fsGroupId");
                    dzGroupId = data.getString("dzGroupId");
                    loginTim(AppConfig.deviceUuidValue, data.getString("userSig"));
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(BaseResult<String> result) {

            }
        });
    }

    /**
     * onSmsReceived runs on the LoopHandler thread, and onLoopStop runs on whichever thread calls
     * removeListener.
     */
    public interface SmsPushListener {
        // 监听器被移除时回调
        void onLoopStop();

        // 消息通知到达Android前台
        void onSmsReceived(SMSPushBean message);
    }

    /**
     * Paces broadcasts. Each T tick shows one queued message and schedules another T ten seconds
     * later. A tick that finds the queue empty schedules F instead, which ends the loop.
     */
    private static class LoopHandler extends Handler {
        /**
         * Message codes: T shows the next message and continues, F clears looping.
         */
        public static final int T = 1001;
        public static final int F = 1002;

        private final WeakReference<SmsPushManager> ref;

        public LoopHandler(SmsPushManager smsPushManager) {
            this.ref = new WeakReference<>(smsPushManager);
        }

        @Override
        public void handleMessage(Message msg) {
            SmsPushManager manager = ref.get();
            if (manager == null) return;

            switch (msg.what) {
                case T:
                    // Example: with three messages queued at once, they are shown at 0, 10 and 20
                    // seconds. The tick at 30 seconds finds the queue empty and schedules F, so
                    // looping turns false at 40 seconds.
                    Message newMessage = obtainMessage();
                    if (manager.pendingMessages.isEmpty()) {
                        newMessage.what = LoopHandler.F;
                    } else {
                        LogUtils.debug("sms push broadcast to views show message");
                        newMessage.what = LoopHandler.T;
                        SMSPushBean sms = manager.pendingMessages.poll();
                        for (SmsPushListener l : manager.listeners) {
                            // Every listener receives the same bean object.
                            if (l != null) l.onSmsReceived(sms);
                        }
                    }
                    // Stays true for the whole cycle, including the final delay before F, so the
                    // message callback does not start a second loop meanwhile.
                    manager.looping = true;

                    // 数据填充到Android之后，开始循环下一次
                    sendMessageDelayed(newMessage, 10 * 1000);
                    break;

                case F:
                    LogUtils.debug("sms push stop loop message");
                    manager.looping = false;
                    break;
            }
        }
    }

    /**
     * Class initialisation builds INSTANCE on the first getInstance call, which also creates
     * LoopHandler on that thread.
     */
    private static class InstanceHolder {
        private static final SmsPushManager INSTANCE = new SmsPushManager();
    }
}
