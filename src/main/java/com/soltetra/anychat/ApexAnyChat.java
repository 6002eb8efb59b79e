/*
 * Exposes the AnyChat SDK to React Native JavaScript as a native module, covering setup,
 * connection, login, rooms, video, recording, snapshots, call ringtones and the business-hall
 * queue flow. Each exported method posts its work to the UI thread, and most first check that
 * initAnyChat has created the SDK instance. Each resolves a map holding code and note as soon as
 * the request is issued. Outcomes that arrive later come back through the SDK callback methods,
 * which build similar maps and emit them as device events whose names getConstants exports. The
 * callbacks and exported methods share the SDK reference, the local, remote and recording user
 * ids, the queue state and the static flags in ApexVideoUtil. The expected order is initAnyChat,
 * connectAnyChat, a login call, then anyChatEnterRoom or the queue calls, ending with stopVideo,
 * destoryAnyChat or host teardown.
 */
package com.soltetra.anychat;

import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.selmelin.apexanychatsdk.ApexVideoUtil;
import com.selmelin.apexanychatsdk.R;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.UiThreadUtil;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance serves as the listener for all four SDK callback interfaces and for React host
 * lifecycle events. initAnyChat binds it for base and record events, initQueue for object and
 * video-call events, and destoryAnyChat and onHostDestroy unbind it with removeEvent.
 */
public class ApexAnyChat extends ReactContextBaseJavaModule implements AnyChatBaseEvent, AnyChatRecordEvent, LifecycleEventListener, AnyChatObjectEvent, AnyChatVideoCallEvent {
    /**
     * getName returns this value, which is the key JavaScript uses to find the module among the
     * native modules.
     */
    private static final String NAME = "ApexAnyChat";
    // 状态码
    private static final String CODE = "code";
    //备注
    private static final String NOTE = "note";
    //摄像头列表
    private static final String CAMERA_LIST = "cameraList";

    //连接
    private static final String APEX_ON_ANYCHAT_CONNECT = "OnAnyChatConnect";
    //登录
    private static final String APEX_ON_ANYCHAT_LOGIN = "OnAnyChatLogin";
    //进入房间
    private static final String APEX_ON_ANYCHAT_ENTER_ROOM = "OnAnyChatEnterRoom";


    //在线用户列表
    private static final String APEX_ON_ANYCHAT_ON_LINE_USER = "OnAnyChatOnlineUser";

    //用户进入房间
    private static final String APEX_ON_ANYCHAT_USER_ENTER_ROOM = "OnAnyChatUserEnterRoom";
    //用户离开房间
    private static final String APEX_ON_ANYCHAT_USER_LEAVE_ROOM = "OnAnyChatUserLeaveRoom";

    //连接关闭
    private static final String APEX_ON_ANYCHAT_LINK_CLOSE = "OnAnyChatLinkClose";

    //开始视频
    private static final String APEX_ON_ANYCHAT_OPEN_VIDEO = "OnAnyChatOpenVideo";

    //远端用户id
    private static final String APEX_ANYCHAT_REMOTE_USER_ID = "remoteUserId";
    //远端用户名字
    private static final String APEX_ANYCHAT_REMOTE_USER_NAME = "remoteUserName";
    //本地用户ID
    private static final String APEX_ANYCHAT_LOCAL_USER_ID = "localUserId";


    //更改状态栏
    private static final String APEX_ANYCHAT_CHANGE_STATUS_BAR = "ChangeStatusBar";
    /**
     * Only getConstants uses this key; no method in this class reads or writes a value under it.
     */
    private static final String APEX_ANYCHAT_APPGUID = "APPGUID";
    //房间在线用户
    private static final String ROOM_ONLINE_USERS = "roomOnlineUsers";
    //设置
    private static final String APEX_ANYCHAT_SDK_OPTION = "option";

    //拍照
    private static final String APEX_ON_ANYCHAT_SNAP_SHOT = "OnAnyChatSnapShot";
    //录制
    private static final String APEX_ON_ANYCHAT_RECORD_VIDEO = "OnAnyChatRecordVideo";

    //营业厅列表数据
    private static final String APEX_ANYCHAT_QUEUE_BUSINESS_DATA = "OnAnychaQueueBusinessData";
    //进入营业厅
    private static final String APEX_ANYCHAT_QUEUE_ENTER_BUSINESS = "OnAnychaQueueEnterBusiness";
    //排队信息
    private static final String APEX_ANYCHAT_QUEUE_INFO = "anychatQueueInfo";
    // 排队信息改变
    private static final String APEX_ANYCHAT_QUEUE_INFO_UPDATE = "anychatQueueInfoUpdate";
    //呼叫信息
    private static final String APEX_ANYCHAT_VIDEOCALL_REQUEST = "queueVideocallRequest";
    //开始进行视频
    private static final String APEX_ANYCHAT_VIDEOCALL_START = "queueVideocallStart";
    //错误码
    // 认证失败
    private static final int AC_ERROR_CERTIFY_FAIL = 200;
    // 该用户已登录，无法重复登录
    private static final int AC_ERROR_ALREADY_LOGIN = 201;
    // 帐户被暂时锁定，无法登录
    private static final int AC_ERROR_ACCOUNT_LOCK = 202;
    // IP地址被暂时锁定，无法登录
    private static final int AC_ERROR_IPADDR_LOCK = 203;
    // 游客登录被禁止,登录时没有输入密码
    private static final int AC_ERROR_VISITOR_DENY = 204;
    // 无效的用户ID,用户不存在
    private static final int AC_ERROR_INVALID_USERID = 205;
    // 与业务服务器连接失败，认证功能失效
    private static final int AC_ERROR_SERVERSDK_FAIL = 206;
    // 业务服务器执行任务超时
    private static final int AC_ERROR_SERVERSDK_TIMEOUT = 207;
    // 没有登录
    private static final int AC_ERROR_NOTLOGIN = 208;
    // 该用户已经在其他地方登录，被暂时挤下线
    private static final int AC_ERROR_LOGIN_NEWLOGIN = 209;
    // 用户名为空
    private static final int AC_ERROR_LOGIN_EMPTYNAME = 210;
    // 服务器已经重新启动
    private static final int AC_ERROR_SERVER_RESTART = 212;
    // 操作被禁止，没有权限
    private static final int AC_ERROR_FORBIDDEN = 213;
    // 签名信息为空，禁止登录
    private static final int AC_ERROR_SIGSTREMPTY = 214;
    // 签名验证失败
    private static final int AC_ERROR_SIGVERIFYFAIL = 215;
    // 签名验证公钥为空
    private static final int AC_ERROR_SIGPUBLICKEYEMPTY = 216;
    // 签名私钥为空
    private static final int AC_ERROR_SIGPRIVATEKEYEMPTY = 217;
    // 签名参数为空
    private static final int AC_ERROR_SIGPARAMEMPTY = 218;
    // 签名参数出错
    private static final int AC_ERROR_SIGPARAMFAIL = 219;
    // 签名时间失效
    private static final int AC_ERROR_SIGTIMEFAILURE = 220;
    // 应用没有被激活
    private static final int AC_ERROR_APPNOTACTIVE = 221;
    // 应用被用户暂停
    private static final int AC_ERROR_APPPAUSED = 222;
    // 应用被用户锁定
    private static final int AC_ERROR_APPLOCKED = 223;
    // 应用已过期
    private static final int AC_ERROR_APPEXPIRED = 224;
    // 应用未知状态
    private static final int AC_ERROR_APPUNKNOWSTATUS = 225;
    // 签名已经被使用
    private static final int AC_ERROR_SIGALREADYUSED = 226;
    // 获取用户角色失败
    private static final int AC_ERROR_USERROLE_FAIL = 227;
    // 坐席无效不存在
    private static final int AC_ERROR_INVALID_AGENT = 228;
    // 客户端校验服务器签名失败
    private static final int AC_ERROR_SERVERSIGFAIL = 229;

    // 网络断线错误码
    // 连接服务器超时
    private static final int AC_ERROR_CONNECT_TIMEOUT = 100;
    // 与服务器的连接中断
    private static final int AC_ERROR_CONNECT_ABORT = 101;
    // 连接服务器认证失败,服务器设置了认证密码
    private static final int AC_ERROR_CONNECT_AUTHFAIL = 102;
    // 域名解析失败
    private static final int AC_ERROR_CONNECT_DNSERROR = 103;
    // 超过授权用户数
    private static final int AC_ERROR_CONNECT_OVERFLOW = 104;
    // 服务器功能受限制,演示模式
    private static final int AC_ERROR_CONNECT_FUNCLIMIT = 105;
    // 只能在内网使用
    private static final int AC_ERROR_CONNECT_INTRANET = 106;
    // 版本太旧，不允许连接
    private static final int AC_ERROR_CONNECT_OLDVERSION = 107;
    // Socket出错
    private static final int AC_ERROR_CONNECT_SOCKETERR = 108;
    // 设备连接限制
    private static final int AC_ERROR_CONNECT_DEVICELIMIT = 109;
    // 服务已被暂停
    private static final int AC_ERROR_CONNECT_PAUSED = 110;
    // 热备服务器不支持连接
    private static final int AC_ERROR_CONNECT_HOTSERVER = 111;
    // 授权用户数校验错误，可能内存被修改
    private static final int AC_ERROR_CONNECT_ERRCERUSER = 112;
    // IP被禁止连接
    private static final int AC_ERROR_CONNECT_IPFORBID = 113;
    // 连接类型错误
    private static final int AC_ERROR_CONNECT_TYPEWRONG = 114;
    // 服务器IP地址不正确
    private static final int AC_ERROR_CONNECT_ERRORIP = 115;
    // 连接被主动关闭
    private static final int AC_ERROR_CONNECT_SELFCLOSE = 116;
    // 没有获取到服务器列表
    private static final int AC_ERROR_CONNECT_NOSVRLIST = 117;
    // 连接负载均衡服务器超时
    private static final int AC_ERROR_CONNECT_LBTIMEOUT = 118;
    // 服务器不在工作状态
    private static final int AC_ERROR_CONNECT_NOTWORK = 119;
    // 服务器不在线
    private static final int AC_ERROR_CONNECT_OFFLINE = 120;
    // 网络带宽受限
    private static final int AC_ERROR_CONNECT_NETLIMITED = 121;
    // 网络流量不足
    private static final int AC_ERROR_CONNECT_LOWTRAFFIC = 122;
    // 不支持IPv6 Only网络
    private static final int AC_ERROR_CONNECT_IPV6FAIL = 123;
    // 没有Master服务器在线
    private static final int AC_ERROR_CONNECT_NOMASTER = 124;
    // 没有上报工作状态
    private static final int AC_ERROR_CONNECT_NOSTATUS = 125;


    /**
     * Room error codes from 300 to 309. OnAnyChatEnterRoomMessage turns each one into its own
     * note, and any other non-zero code gets the generic failure note.
     */
    private static final int AC_ERROR_ROOM_LOCK = 300;
    private static final int AC_ERROR_ROOM_PASSERR = 301;
    private static final int AC_ERROR_ROOM_FULLUSER = 302;
    private static final int AC_ERROR_ROOM_INVALID = 303;
    private static final int AC_ERROR_ROOM_EXPIRE = 304;
    private static final int AC_ERROR_ROOM_REJECT = 305;
    private static final int AC_ERROR_ROOM_OWNERBEOUT = 306;
    private static final int AC_ERROR_ROOM_ENTERFAIL = 307;
    private static final int AC_ERROR_ROOM_ALREADIN = 308;
    private static final int AC_ERROR_ROOM_NOTIN = 309;

    //被踢
    private static final int AC_ERROR_KICKOUT = 11;
    /**
     * Kept as a field so onHostDestroy can remove the lifecycle listener that the constructor
     * registers on the same context.
     */
    private final ReactApplicationContext reactContext;
    //当前房间ID
    private int dwRoomId;
    // SDK对象
    private AnyChatCoreSDK anyChatCoreSDK;
    //远程视频id
    private int remoteUserId;
    //本地ID
    private int localUserId;
    // 当前摄像头序号
    private int cameraIndex;
    //mediaPlay用于播放音乐
    private MediaPlayer mMediaPlayer;


    //是否开始录制
    private boolean startRecordVideo;
    //录制的用户id
    private int recordUserId;

    //初始化队列
    private String transMessage;
    /**
     * Set by joinQueue. dataChange compares each queue event's object id with it, so only changes
     * to the joined queue reach JavaScript. It stays 0 until joinQueue runs.
     */
    private int queueId;
    /**
     * Collects business-hall ids from object events of type 1 and is read when a type 2 event
     * arrives. It is null until initQueue or anyChatQueueGetArea replaces it with an empty array.
     */
    private JSONArray businessArr;


    /**
     * Runs once per React context. Besides the fields set here, dwRoomId, remoteUserId and
     * recordUserId keep Java's default of 0 until a call or callback sets them.
     */
    public ApexAnyChat(@Nonnull ReactApplicationContext reactContext) {
        super(reactContext);
        this.reactContext = reactContext;
        // Registering here lets onHostDestroy run full SDK teardown when the host activity is
        // destroyed, even if JavaScript never called destoryAnyChat.
        this.reactContext.addLifecycleEventListener(this);
        // Starts at 1 to match the value that stopVideo and destoryAnyChat restore. switchCamera
        // flips it between 0 and 1.
        cameraIndex = 1;
        // -1 means no user is logged in. OnAnyChatLoginMessage replaces it with the
        // server-assigned id, and OnAnyChatUserAtRoomMessage will not start video while it is
        // still -1.
        localUserId = -1;
    }

    /**
     * The returned name must stay the same, because JavaScript looks the module up by this string.
     */
    @Nonnull
    @Override
    public String getName() {
        return NAME;
    }

    /**
     * Each entry maps a key to itself, so JavaScript can read event names and payload keys from
     * the module's constants instead of repeating literals. The localUserId payload key that the
     * login event sends is not among them.
     */
    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // A fresh map is built on each call. Adding a new event means adding a constant above and
        // a put here.
        final Map<String, Object> constants = new HashMap<>();
        //状态码
        constants.put(CODE, CODE);
        //备注
        constants.put(NOTE, NOTE);
        //摄像头列表
        constants.put(CAMERA_LIST, CAMERA_LIST);

        constants.put(APEX_ON_ANYCHAT_CONNECT, APEX_ON_ANYCHAT_CONNECT);
        constants.put(APEX_ON_ANYCHAT_LOGIN, APEX_ON_ANYCHAT_LOGIN);
        constants.put(APEX_ON_ANYCHAT_ENTER_ROOM, APEX_ON_ANYCHAT_ENTER_ROOM);
        constants.put(APEX_ON_ANYCHAT_ON_LINE_USER, APEX_ON_ANYCHAT_ON_LINE_USER);
        constants.put(APEX_ON_ANYCHAT_USER_ENTER_ROOM, APEX_ON_ANYCHAT_USER_ENTER_ROOM);
        constants.put(APEX_ON_ANYCHAT_USER_LEAVE_ROOM, APEX_ON_ANYCHAT_USER_LEAVE_ROOM);
        constants.put(APEX_ON_ANYCHAT_LINK_CLOSE, APEX_ON_ANYCHAT_LINK_CLOSE);
        constants.put(APEX_ON_ANYCHAT_OPEN_VIDEO, APEX_ON_ANYCHAT_OPEN_VIDEO);


        constants.put(APEX_ANYCHAT_REMOTE_USER_ID, APEX_ANYCHAT_REMOTE_USER_ID);
        constants.put(APEX_ANYCHAT_REMOTE_USER_NAME, APEX_ANYCHAT_REMOTE_USER_NAME);

        constants.put(APEX_ANYCHAT_CHANGE_STATUS_BAR, APEX_ANYCHAT_CHANGE_STATUS_BAR);
        constants.put(APEX_ANYCHAT_APPGUID, APEX_ANYCHAT_APPGUID);

        constants.put(ROOM_ONLINE_USERS, ROOM_ONLINE_USERS);
        constants.put(APEX_ANYCHAT_SDK_OPTION, APEX_ANYCHAT_SDK_OPTION);


        constants.put(APEX_ON_ANYCHAT_SNAP_SHOT, APEX_ON_ANYCHAT_SNAP_SHOT);
        constants.put(APEX_ON_ANYCHAT_RECORD_VIDEO, APEX_ON_ANYCHAT_RECORD_VIDEO);

        constants.put(APEX_ANYCHAT_QUEUE_BUSINESS_DATA, APEX_ANYCHAT_QUEUE_BUSINESS_DATA);
        constants.put(APEX_ANYCHAT_QUEUE_ENTER_BUSINESS, APEX_ANYCHAT_QUEUE_ENTER_BUSINESS);

        constants.put(APEX_ANYCHAT_QUEUE_INFO, APEX_ANYCHAT_QUEUE_INFO);
        constants.put(APEX_ANYCHAT_QUEUE_INFO_UPDATE, APEX_ANYCHAT_QUEUE_INFO_UPDATE);

        constants.put(APEX_ANYCHAT_VIDEOCALL_REQUEST, APEX_ANYCHAT_VIDEOCALL_REQUEST);
        constants.put(APEX_ANYCHAT_VIDEOCALL_START, APEX_ANYCHAT_VIDEOCALL_START);

        return constants;
    }


    /**
     * Calling this again after success changes nothing: the SDK is created only once and a later
     * option string is ignored. The promise resolves after setup, not after any network activity.
     */
    @ReactMethod
    public void initAnyChat(String option, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            try {
                // Guards against binding the events and calling InitSDK twice on the same SDK
                // singleton.
                if (this.anyChatCoreSDK == null) {
                    // 传递Activity实例对象获得SDK引用
                    this.anyChatCoreSDK = AnyChatCoreSDK.getInstance(getCurrentActivity());
                    // Connect, login, room and link-close callbacks on this instance depend on
                    // this binding, and the next line binds recording and snapshot callbacks.
                    this.anyChatCoreSDK.SetBaseEvent(this);//绑定事件
                    anyChatCoreSDK.SetRecordSnapShotEvent(this);//绑定录制与拍照回调事件

                    // Passes the device's Android API level to the SDK.
                    anyChatCoreSDK.InitSDK(Build.VERSION.SDK_INT, 0);//初始化sdk
                    AnyChatCoreSDK.SetSDKOptionInt(98, 1);
                    // 有传入参数时设置到SDK
                    if (!TextUtils.isEmpty(option)) {
                        // A null or empty option leaves this string setting at the SDK default;
                        // otherwise the string is passed through unchanged.
                        AnyChatCoreSDK.SetSDKOptionString(300, option);
                    }
                }
                // Every success result from this module uses the same shape: code 1 and a note
                // string.
                WritableMap map = Arguments.createMap();
                map.putInt(CODE, 1);
                map.putString(NOTE, "初始化AnyChat SDK成功");

                promise.resolve(map);

            } catch (Exception e) {
                // Any exception during SDK creation or setup becomes a rejection with code "-1".
                // The exception detail is not passed on to JavaScript.
                promise.reject("-1", "初始化AnyChat SDK失败");

            }

        });
    }


    /**
     * Must follow initAnyChat. It binds the queue (object) and video-call callbacks that the rest
     * of the queue flow depends on, and stores the optional transMessage that setRemoteUserId
     * later sends to each remote user.
     */
    @ReactMethod
    public void initQueue(ReadableMap option, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            try {
                //绑定anychat排队事件
                anyChatCoreSDK.SetObjectEvent(this);
                anyChatCoreSDK.SetVideoCallEvent(this);
                //初始化参数
                if (option != null && option.hasKey("transMessage") && option.getString("transMessage") != null) {
                    transMessage = option.getString("transMessage");
                }
                // Starts a new, empty collection of business-hall ids for the object-event handler
                // to fill.
                businessArr = new JSONArray();

                WritableMap map = Arguments.createMap();
                map.putInt(CODE, 1);
                map.putString(NOTE, "初始化队列成功");

                promise.resolve(map);

            } catch (Exception e) {
                promise.reject("-1", "初始化队列失败");
            }

        });
    }


    /**
     * Resolves as soon as the request is sent. The hall ids arrive later, one per type 1 object
     * event, and are emitted as OnAnychaQueueBusinessData when the type 2 event arrives. The
     * queueId parameter is used only for this request and does not change the queueId field.
     */
    @ReactMethod
    public void anyChatQueueGetArea(int businessId, int queueId, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            //开始获取营业厅列表
            businessArr = new JSONArray();
            AnyChatCoreSDK.SetSDKOptionInt(200, businessId);
            AnyChatCoreSDK.ObjectSetIntValue(8, queueId, 9, 10);
            AnyChatCoreSDK.ObjectSetIntValue(8, queueId, 10, -1);
            // The reply does not come back through this call; it arrives in OnAnyChatObjectEvent.
            AnyChatCoreSDK.ObjectControl(4,
                    -1,
                    3,
                    queueId,
                    0,
                    0,
                    0,
                    "");
            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "获取营业厅列表");

            promise.resolve(map);
        });
    }


    //进入营业厅
    @ReactMethod
    public void anyChatQueueEnterBusiness(int businessId, Promise promise) {
        // Resolves once the request is sent. Whether the business hall was entered is reported by
        // the type 402 object event as OnAnychaQueueEnterBusiness, along with its queue list.
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            // The businessId passed in here is used as the object id of the control request.
            AnyChatCoreSDK.ObjectControl(4
                    , businessId
                    , 401
                    , 0, 0, 0, 0, "");

            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "开始进入营业厅");

            promise.resolve(map);
        });
    }

    //排队列表
    @ReactMethod
    public void anyChatQueueList(Promise promise) {
        // Resolves a JSON string, not a native array, so JavaScript has to parse it. Each entry
        // has name, number and id, the same fields the 402 event sends as a native array. If the
        // SDK knows no queues, the result is "[]".
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }

            JSONArray jsonArray = new JSONArray();

            // Reads the queue ids the SDK currently holds; nothing is requested from the server
            // here.
            int[] queueIdList = AnyChatCoreSDK.ObjectGetIdList(5);
            for (int item : queueIdList) {
                JSONObject jsonObject = new JSONObject();
                // 获取队列名称 id是切换队列的key 名称只是显示 调用接口是要用id
                String queueName = AnyChatCoreSDK.ObjectGetStringValue(5, item, 8);
                // 获取队列中用户的数量
                int userNum = AnyChatCoreSDK.ObjectGetIntValue(5, item, 504);
                // If putting fields into one entry fails, only that entry is left out; the loop
                // goes on with the next queue.
                try {
                    jsonObject.put("name", queueName);
                    jsonObject.put("number", userNum);
                    jsonObject.put("id", item);
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {

                    e.printStackTrace();
                }

            }

            // For example, one queue with id 7, name Q and 3 users resolves as
            // [{"name":"Q","number":3,"id":7}].
            promise.resolve(jsonArray.toString());
        });
    }

    //进入队列
    @ReactMethod
    public void joinQueue(int queueId, Promise promise) {
        // The queue id is stored before the request is sent, so dataChange already forwards the
        // type 501 events for this queue that come in reply.
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            // The field keeps this id until the next joinQueue call; no teardown path in this
            // class resets it.
            this.queueId = queueId;
            AnyChatCoreSDK.ObjectControl(5
                    , queueId
                    , 501, 0, 0, 0, 0, "");

            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "开始加入队列");

            promise.resolve(map);
        });
    }


    //开始播放音乐
    @ReactMethod
    public void playReceivedMusic(Promise promise) {
        // Each call creates a new player for the bundled call sound and stores it in mMediaPlayer.
        // The completion listener restarts playback, so the sound repeats until stopReceivedMusic
        // sets the field to null.
        UiThreadUtil.runOnUiThread(() -> {
            mMediaPlayer = MediaPlayer.create(getReactApplicationContext(), R.raw.call);
            // The listener checks the field and not the mp argument, so once stopReceivedMusic has
            // cleared the field, the next completion does not restart playback.
            mMediaPlayer.setOnCompletionListener(mp -> {
                if (mMediaPlayer != null) {
                    mMediaPlayer.start();
                }
            });
            mMediaPlayer.start();
            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "开始播放音乐");

            promise.resolve(map);
        });
    }

    @ReactMethod
    public void stopReceivedMusic(Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            // With no player, the method skips these calls and still resolves success. pause, stop
            // and release run in that order before the field is cleared.
            if (mMediaPlayer != null) {
                try {
                    mMediaPlayer.pause();
                    mMediaPlayer.stop();
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                } catch (Exception e) {
                    // Failures are only logged, and the promise still resolves success below.
                    Log.i("media-stop", "er");
                }
            }
            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "结束播放音乐");

            promise.resolve(map);
        });
    }

    /**
     * Answers an incoming call from the given user, usually the id that the queueVideocallRequest
     * event carried. The session start is reported later as queueVideocallStart.
     */
    @ReactMethod
    public void acceptVideoCall(int remoteUserId, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }

            anyChatCoreSDK.VideoCallControl(
                    2,
                    remoteUserId,
                    0, 0, 0, "");
            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "接收呼叫请求中");

            promise.resolve(map);
        });
    }

    /**
     * Sends the same control call as acceptVideoCall, differing only in the third argument. The
     * promise resolves once the reply is sent.
     */
    @ReactMethod
    public void refuseVideoCall(int remoteUserId, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }

            // The remoteUserId here is the method parameter; the remoteUserId field is not
            // changed.
            anyChatCoreSDK.VideoCallControl(
                    2,
                    remoteUserId,
                    100104,
                    0, 0, "");

            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "拒绝呼叫请求");

            promise.resolve(map);
        });
    }

    /**
     * A direct pass-through to the SDK's static string-option setter. The instance check only
     * makes sure initAnyChat has run first.
     */
    @ReactMethod
    public void setSDKOptionString(int optionId, String optionString, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }

            // The option id and value are not checked here; the SDK call's own result is discarded
            // and the promise resolves success.
            AnyChatCoreSDK.SetSDKOptionString(optionId, optionString);
            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "设置属性成功");

            promise.resolve(map);


        });
    }

    /**
     * The integer counterpart of setSDKOptionString, with the same pass-through and the same
     * unconditional success result.
     */
    @ReactMethod
    public void setSDKOptionInt(int optionId, int optionValue, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            AnyChatCoreSDK.SetSDKOptionInt(optionId, optionValue);
            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "设置属性成功");

            promise.resolve(map);
        });
    }

    /**
     * Returns the SDK's current string for the option under the "option" key, next to code and
     * note.
     */
    @ReactMethod
    public void getSDKOptionString(int optionId, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            String str = AnyChatCoreSDK.GetSDKOptionString(optionId);
            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "获取属性成功");
            map.putString(APEX_ANYCHAT_SDK_OPTION, str);

            promise.resolve(map);

        });
    }

    /**
     * Returns the SDK's current integer for the option under the same "option" key that
     * getSDKOptionString uses.
     */
    @ReactMethod
    public void getSDKOptionInt(int optionId, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            int value = AnyChatCoreSDK.GetSDKOptionInt(optionId);
            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "获取属性成功");
            map.putInt(APEX_ANYCHAT_SDK_OPTION, value);

            promise.resolve(map);

        });
    }

    /**
     * RN 端退出App时调用，用于释放掉anychat 相关的链接
     */
    @ReactMethod
    public void destoryAnyChat(Promise promise) {
        // If the SDK was never created, this still resolves success, so it can be called more than
        // once. Unlike onHostDestroy, it keeps the lifecycle listener registered, so initAnyChat
        // can build a new SDK instance afterwards.
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                WritableMap map = Arguments.createMap();
                map.putInt(CODE, 1);
                map.putString(NOTE, "释放AnyChat成功");

                promise.resolve(map);
                return;
            }

            // Media teardown runs only while a video session is marked active. Without one, the
            // method goes straight to logout and unbinding.
            if (ApexVideoUtil.startVideo) {
                if (startRecordVideo) {
                    // Stops the recording that streamRecordCtrlEx started, using the user id
                    // stored then.
                    anyChatCoreSDK.StreamRecordCtrlEx(recordUserId, 0, 0, 0, "");
                }
                // -1 addresses the local user, so local audio and camera are closed first, then
                // the remote user's if one is known.
                anyChatCoreSDK.UserSpeakControl(-1, 0);
                anyChatCoreSDK.UserCameraControl(-1, 0);
                if (remoteUserId != -1) {
                    anyChatCoreSDK.UserSpeakControl(remoteUserId, 0);
                    anyChatCoreSDK.UserCameraControl(remoteUserId, 0);
                }
                // 先离开已经进入的房间
                anyChatCoreSDK.LeaveRoom(-1);
                //销毁 传感器
                anyChatCoreSDK.mSensorHelper.DestroySensor();
                // The handler can be null if no video view set one up, so it is checked before its
                // pending runnable is removed.
                if (ApexVideoUtil.handler != null) {
                    ApexVideoUtil.handler.removeCallbacks(ApexVideoUtil.runnable);
                }
                // Drops the static view references so no rendering code keeps using views from
                // this session.
                ApexVideoUtil.localView = null;
                ApexVideoUtil.remoteView = null;
                ApexVideoUtil.runnable = null;
                ApexVideoUtil.handler = null;

                // Restores the same values the constructor and stopVideo use, so a later session
                // starts without a remote user or a room.
                remoteUserId = -1;
                localUserId = -1;
                ApexVideoUtil.startVideo = false;
                cameraIndex = 1;

                dwRoomId = -1;
            }

            // Logout and unbinding happen whether or not a video session was active.
            anyChatCoreSDK.Logout();
            anyChatCoreSDK.removeEvent(this);
            // Clearing the reference makes every later call that checks for the SDK reject until
            // initAnyChat runs again.
            anyChatCoreSDK = null;
            // Clears the window's keep-screen-on flag when an activity is still attached.
            if (getCurrentActivity() != null) {
                getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "释放AnyChat成功");

            promise.resolve(map);
        });
    }

    /**
     * 连接AnyChat服务器
     */
    @ReactMethod
    public void connectAnyChat(String ip, String port, Promise promise) {
        // Rejects an empty ip or port before contacting the SDK. Resolving means only that the
        // connection attempt has started; OnAnyChatConnectMessage reports the outcome.
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            if (TextUtils.isEmpty(ip)) {
                promise.reject("-1", "anyChatIP参数为空");
                return;
            }
            if (TextUtils.isEmpty(port)) {
                promise.reject("-1", "anyChatPort参数为空");
                return;
            }
            // Both values are trimmed, and the port must then be a decimal integer string; for
            // example " 8906 " becomes 8906.
            anyChatCoreSDK.Connect(ip.trim(), Integer.parseInt(port.trim()));
            WritableMap map = Arguments.createMap();
            map.putInt(CODE, 1);
            map.putString(NOTE, "开始连接AnyChat服务");

            promise.resolve(map);

        });
    }

    @ReactMethod
    public void queryCameraList(Promise promise) {
        // Rejects on an emulator without asking the SDK. Otherwise it returns the capture device
        // names in the order the SDK lists them.
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }

            if (ApexVideoUtil.isEmulator()) {
                promise.reject("-1", "模拟器不能获取摄像头列表");
                return;
            }
            // These names are what the two-device branch of switchCamera selects by index.
            String[] cameras = anyChatCoreSDK.EnumVideoCapture();
            WritableArray map = Arguments.createArray();
            for (String item : cameras) {
                map.pushString(item);
            }

            WritableMap result = Arguments.createMap();
            result.putInt(CODE, 1);
            result.putString(NOTE, "获取摄像头列表成功");
            result.putArray(CAMERA_LIST, map);

            promise.resolve(result);
        });


    }

    @ReactMethod
    public void anyChatLogout(Promise promise) {
        // Any exception from Logout is swallowed, so this always resolves success once the SDK
        // exists. localUserId keeps its old value.
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            try {
                anyChatCoreSDK.Logout();

            } catch (Exception e) {

            }
            WritableMap result = Arguments.createMap();
            result.putInt(CODE, 1);
            result.putString(NOTE, "登出成功");

            promise.resolve(result);

        });
    }

    /**
     * The login result, including the local user id on success, arrives later through
     * OnAnyChatLoginMessage.
     */
    @ReactMethod
    public void anyChatLogin(String account, String password, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            // A null or empty password is sent as an empty string; the account is passed through
            // unchanged.
            String loginPassword = TextUtils.isEmpty(password) ? "" : password;
            anyChatCoreSDK.Login(account, loginPassword);
            WritableMap result = Arguments.createMap();
            result.putInt(CODE, 1);
            result.putString(NOTE, "开始请求Anychat登录");

            promise.resolve(result);
        });
    }

    /**
     * All arguments go unchanged to the extended login, and its result also arrives through
     * OnAnyChatLoginMessage.
     */
    @ReactMethod
    public void anyChatLoginEx(String account, int userId, String nickName, String guid, int uniqueID, String url,
                               String extraStr, Promise promise) {

        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            anyChatCoreSDK.LoginEx(account, userId, nickName, guid, uniqueID, url, extraStr);
            WritableMap result = Arguments.createMap();
            result.putInt(CODE, 1);
            result.putString(NOTE, "开始请求Anychat登录");

            promise.resolve(result);
        });
    }

    /**
     * Resolves once the request is sent. Success or failure comes through
     * OnAnyChatEnterRoomMessage, and the room's user count comes through
     * OnAnyChatOnlineUserMessage.
     */
    @ReactMethod
    public void anyChatEnterRoom(String roomId, String roomPwd,
                                 Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            String password = TextUtils.isEmpty(roomPwd) ? "" : roomPwd;
            // roomId must not be null and, after trimming, must be a decimal integer. The parsed
            // value is kept in dwRoomId.
            this.dwRoomId = Integer.parseInt(roomId.trim());
            anyChatCoreSDK.EnterRoom(dwRoomId, password);

            WritableMap result = Arguments.createMap();
            result.putInt(CODE, 1);
            result.putString(NOTE, "开始进入Anychat房间");

            promise.resolve(result);
        });
    }

    /**
     * An empty or null roomId becomes "-1", which is the same LeaveRoom(-1) form that the teardown
     * paths use.
     */
    @ReactMethod
    public void anyChatLeaveRoom(String roomId, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            String leaveRoomId = TextUtils.isEmpty(roomId) ? "-1" : roomId;
            anyChatCoreSDK.LeaveRoom(Integer.parseInt(leaveRoomId.trim()));
            WritableMap result = Arguments.createMap();
            result.putInt(CODE, 1);
            result.putString(NOTE, "离开Anychat房间成功");

            promise.resolve(result);
        });
    }

    /**
     * Ends a session but keeps the SDK instance and its event bindings, so connecting and logging
     * in again needs no new initAnyChat. The remoteUserId parameter is the user whose audio and
     * camera get closed; the field of the same name is reset below.
     */
    @ReactMethod
    public void stopVideo(int remoteUserId, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            // 如果已经建立视频，则关闭视频显示
            ApexVideoUtil.startVideo = false;
            if (startRecordVideo) {
                // Stops a recording started through streamRecordCtrlEx, using the stored user id.
                anyChatCoreSDK.StreamRecordCtrlEx(recordUserId, 0, 0, 0, "");
            }
            anyChatCoreSDK.UserCameraControl(-1, 0);
            anyChatCoreSDK.UserSpeakControl(-1, 0);
            if (remoteUserId != -1) {
                anyChatCoreSDK.UserCameraControl(remoteUserId, 0);
                anyChatCoreSDK.UserSpeakControl(remoteUserId, 0);
            }
            // Sensor teardown, leaving the room and logout happen in that order after the media
            // streams are closed.
            anyChatCoreSDK.mSensorHelper.DestroySensor();
            // 先离开已经进入的房间
            anyChatCoreSDK.LeaveRoom(-1);
            anyChatCoreSDK.Logout();

            // Removes the pending video runnable from the shared handler before the views are
            // dropped.
            ApexVideoUtil.handler.removeCallbacks(ApexVideoUtil.runnable);
            ApexVideoUtil.localView = null;
            ApexVideoUtil.remoteView = null;


            // These resets match destoryAnyChat's, and also clear the recording state, so the
            // teardown paths will not try to stop this recording again.
            dwRoomId = -1;
            recordUserId = -1;
            startRecordVideo = false;
            this.remoteUserId = -1;
            cameraIndex = 1;
            localUserId = -1;
            WritableMap result = Arguments.createMap();
            result.putInt(CODE, 1);
            result.putString(NOTE, "结束Anychat视频成功");

            promise.resolve(result);

        });
    }

    /**
     * 切换摄像头
     */
    @ReactMethod
    public void switchCamera(Promise promise) {
        // Rejects on an emulator. When the integer option 95 reads 3 (per the Chinese comment
        // below, this checks the capture driver), CameraHelper switches the camera itself and
        // cameraIndex is not changed. Otherwise the local video is closed, another device is
        // chosen and the local video is reopened.
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }

            if (ApexVideoUtil.isEmulator()) {
                promise.reject("-1", "模拟器无法切换摄像头");
                return;
            }
            // Built before the branches, but only filled once the switch is done, so every branch
            // resolves the same success map.
            WritableMap result = Arguments.createMap();
            // 判断当前的视频采集驱动
            if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
                // 由CameraHelper切换摄像头
                AnyChatCoreSDK.mCameraHelper.SwitchCamera();
            } else {
                // 其它采集驱动
                String[] strVideoCaptures = anyChatCoreSDK.EnumVideoCapture();
                // With exactly two capture devices, the code switches directly between the two
                // names in the list.
                if (strVideoCaptures != null && strVideoCaptures.length == 2) // 两个采集设备时直接切换
                {
                    // Toggles the index: 1 becomes (1+1)%2 = 0 and 0 becomes (0+1)%2 = 1, so
                    // repeated calls alternate between the two devices.
                    cameraIndex = (cameraIndex + 1) % 2;
                    anyChatCoreSDK.UserCameraControl(-1, 0);// 先关闭之前的本地视频显示
                    // 选择另外个视频采集设备
                    anyChatCoreSDK.SelectVideoCapture(strVideoCaptures[cameraIndex]);
                } else // 循环切换
                {
                    // Used when the SDK lists other than two devices or none at all. It alternates
                    // CameraHelper between camera 0 and camera 1 when CameraHelper reports more
                    // than one camera.
                    anyChatCoreSDK.UserCameraControl(-1, 0);// 先关闭之前的本地视频显示
                    if ((AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1)
                            && (cameraIndex == 1)) {
                        AnyChatCoreSDK.mCameraHelper
                                .SelectVideoCapture(0);
                        cameraIndex = 0;
                    } else if ((AnyChatCoreSDK.mCameraHelper
                            .GetCameraNumber() > 1) && (cameraIndex == 0)) {
                        AnyChatCoreSDK.mCameraHelper
                                .SelectVideoCapture(1);
                        cameraIndex = 1;
                    } else if (strVideoCaptures != null && strVideoCaptures.length > cameraIndex) {
                        anyChatCoreSDK
                                .SelectVideoCapture(strVideoCaptures[cameraIndex]);
                    }
                }
                // Reopens the local video for both non-CameraHelper branches, including the one
                // where no device was selected.
                anyChatCoreSDK.UserCameraControl(-1, 1);// 打开本地视频，显示本地图像

            }
            result.putInt(CODE, 1);
            result.putString(NOTE, "切换摄像头成功");
            promise.resolve(result);
        });


    }

    @ReactMethod
    public void getRoomOnlineUsers(String roomId, Promise promise) {
        // Rejects an empty roomId. Otherwise the room id is trimmed and parsed, and the online
        // user ids are returned as an integer array under roomOnlineUsers.
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            if (TextUtils.isEmpty(roomId)) {
                promise.reject("-1", "查询的房间ID不能为空");
                return;
            }

            // The roomId must be a decimal integer once trimmed; for example "1001" queries room
            // 1001.
            int[] users = anyChatCoreSDK.GetRoomOnlineUsers(Integer.parseInt(roomId.trim()));
            WritableArray map = Arguments.createArray();
            for (int item : users) {
                map.pushInt(item);
            }

            WritableMap result = Arguments.createMap();
            result.putInt(CODE, 1);
            result.putString(NOTE, "查询房间在线人数成功");
            result.putArray(ROOM_ONLINE_USERS, map);

            promise.resolve(result);
        });

    }


    /**
     * Stores the user and the start flag, so stopVideo, destoryAnyChat and onHostDestroy can send
     * the matching stop call for this user. Completion is reported through OnAnyChatRecordEvent.
     */
    @ReactMethod
    public void streamRecordCtrlEx(int userId, boolean bStartRecord, int flags, int param,
                                   String userStr, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            recordUserId = userId;
            startRecordVideo = bStartRecord;
            // The boolean becomes 1 to start or 0 to stop; flags, param and userStr go through
            // unchanged.
            anyChatCoreSDK.StreamRecordCtrlEx(userId,
                    bStartRecord == true ? 1 : 0,
                    flags,
                    param,
                    userStr);

            WritableMap result = Arguments.createMap();
            result.putInt(CODE, 1);
            result.putString(NOTE, bStartRecord == true ? "开始录制视频" : "结束录制视频");
            promise.resolve(result);
        });

    }

    /**
     * Resolves once the capture request is sent. The file name and error code arrive in
     * OnAnyChatSnapShotEvent.
     */
    @ReactMethod
    public void snapShot(int userId, int flags, int param, Promise promise) {
        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                promise.reject("-1", "AnyChatSDK还未初始化，请先调用initAnyChat方法");
                return;
            }
            anyChatCoreSDK.SnapShot(userId, flags, param);

            WritableMap result = Arguments.createMap();
            result.putInt(CODE, 1);
            result.putString(NOTE, "正在抓拍");
            promise.resolve(result);
        });

    }


    //连接回调
    @Override
    public void OnAnyChatConnectMessage(boolean bSuccess) {
        // This callback only sends the OnAnyChatConnect event, with code 1 on success or -1 on
        // failure; it changes no state.
        WritableMap result = Arguments.createMap();
        if (bSuccess) {
            result.putInt(CODE, 1);
            result.putString(NOTE, "连接AnyChat服务器成功");
        } else {
            result.putInt(CODE, -1);
            result.putString(NOTE, "连接AnyChat服务器失败");

        }
        sendToJavascriptMessage(APEX_ON_ANYCHAT_CONNECT, result);
    }

    /**
     * On success it stores the local user id, which the room callbacks use to tell the local user
     * from remote ones. On failure localUserId is not changed and the code is -1.
     */
    @Override
    public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
        WritableMap result = Arguments.createMap();
        if (dwErrorCode == 0) {
            this.localUserId = dwUserId;
            result.putInt(CODE, 1);
            result.putInt(APEX_ANYCHAT_LOCAL_USER_ID, dwUserId);
            result.putString(NOTE, "用户登录AnyChat服务器成功");

        } else {
            result.putInt(CODE, -1);
            // Known login error codes, including the kick-out code 11, each map to their own note;
            // any other non-zero code gets the generic login-failure note.
            switch (dwErrorCode) {
                case AC_ERROR_KICKOUT:
                    result.putString(NOTE, "被服务器踢掉");
                    break;
                case AC_ERROR_CERTIFY_FAIL:
                    result.putString(NOTE, "认证失败，用户名或密码有误");
                    break;
                case AC_ERROR_ALREADY_LOGIN:
                    result.putString(NOTE, "该用户已登录");
                    break;
                case AC_ERROR_ACCOUNT_LOCK:
                    result.putString(NOTE, "帐户已被暂时锁定");
                    break;
                case AC_ERROR_IPADDR_LOCK:
                    result.putString(NOTE, "IP地址已被暂时锁定");
                    break;
                case AC_ERROR_VISITOR_DENY:
                    result.putString(NOTE, "游客登录被禁止,登录时没有输入密码");
                    break;
                case AC_ERROR_INVALID_USERID:
                    result.putString(NOTE, "无效的用户ID,用户不存在");
                    break;
                case AC_ERROR_SERVERSDK_FAIL:
                    result.putString(NOTE, "与业务服务器连接失败，认证功能失效");
                    break;

                case AC_ERROR_SERVERSDK_TIMEOUT:
                    result.putString(NOTE, "业务服务器执行任务超时");
                    break;

                case AC_ERROR_NOTLOGIN:
                    result.putString(NOTE, "没有登录");
                    break;
                case AC_ERROR_LOGIN_NEWLOGIN:
                    result.putString(NOTE, "该用户在其它计算机上登录");
                    break;
                case AC_ERROR_LOGIN_EMPTYNAME:
                    result.putString(NOTE, "用户名为空");
                    break;
                case AC_ERROR_SERVER_RESTART:
                    result.putString(NOTE, "业务服务器重启");
                    break;
                case AC_ERROR_FORBIDDEN:
                    result.putString(NOTE, "操作被禁止，没有权限");
                    break;

                case AC_ERROR_SIGSTREMPTY:
                    result.putString(NOTE, "签名信息为空，禁止登录");
                    break;
                case AC_ERROR_SIGVERIFYFAIL:
                    result.putString(NOTE, "签名验证失败");
                    break;
                case AC_ERROR_SIGPUBLICKEYEMPTY:
                    result.putString(NOTE, "签名验证公钥为空");
                    break;
                case AC_ERROR_SIGPRIVATEKEYEMPTY:
                    result.putString(NOTE, "签名私钥为空");
                    break;
                case AC_ERROR_SIGPARAMEMPTY:
                    result.putString(NOTE, "签名参数为空");
                    break;
                case AC_ERROR_SIGPARAMFAIL:
                    result.putString(NOTE, "签名参数出错");
                    break;
                case AC_ERROR_SIGTIMEFAILURE:
                    result.putString(NOTE, "签名时间失效");
                    break;
                case AC_ERROR_APPNOTACTIVE:
                    result.putString(NOTE, "应用没有被激活");
                    break;
                case AC_ERROR_APPPAUSED:
                    result.putString(NOTE, "应用被用户暂停");
                    break;
                case AC_ERROR_APPLOCKED:
                    result.putString(NOTE, "应用被用户锁定");
                    break;
                case AC_ERROR_APPEXPIRED:
                    result.putString(NOTE, "应用已过期");
                    break;
                case AC_ERROR_APPUNKNOWSTATUS:
                    result.putString(NOTE, "应用未知状态");
                    break;

                case AC_ERROR_SIGALREADYUSED:
                    result.putString(NOTE, "签名已经被使用");
                    break;
                case AC_ERROR_USERROLE_FAIL:
                    result.putString(NOTE, "获取用户角色失败");
                    break;
                case AC_ERROR_INVALID_AGENT:
                    result.putString(NOTE, "坐席无效不存在");
                    break;
                case AC_ERROR_SERVERSIGFAIL:
                    result.putString(NOTE, "客户端校验服务器签名失败");
                    break;


                default:
                    result.putString(NOTE, "用户登录AnyChat服务器失败");
            }

        }
        sendToJavascriptMessage(APEX_ON_ANYCHAT_LOGIN, result);
    }

    /**
     * The dwRoomId parameter hides the field and is not stored. On success the event carries only
     * code and note, with no room id.
     */
    @Override
    public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
        WritableMap result = Arguments.createMap();
        if (dwErrorCode == 0) {
            result.putInt(CODE, 1);
            result.putString(NOTE, "当前用户进入房间成功");
        } else {
            result.putInt(CODE, -1);
            // Codes 300 to 309 map to their own notes, and anything else maps to the generic
            // failure note.
            switch (dwErrorCode) {
                case AC_ERROR_ROOM_LOCK:
                    result.putString(NOTE, "房间已被锁住，禁止进入");
                    break;
                case AC_ERROR_ROOM_PASSERR:
                    result.putString(NOTE, "房间密码错误，禁止进入");
                    break;
                case AC_ERROR_ROOM_FULLUSER:
                    result.putString(NOTE, "房间已满员，不能进入");
                    break;
                case AC_ERROR_ROOM_INVALID:
                    result.putString(NOTE, "房间不存在");
                    break;
                case AC_ERROR_ROOM_EXPIRE:
                    result.putString(NOTE, "房间服务时间已到期");
                    break;
                case AC_ERROR_ROOM_REJECT:
                    result.putString(NOTE, "房主拒绝进入");
                    break;
                case AC_ERROR_ROOM_OWNERBEOUT:
                    result.putString(NOTE, "房主不在，不能进入房间");
                    break;
                case AC_ERROR_ROOM_ENTERFAIL:
                    result.putString(NOTE, "不能进入房间");
                    break;
                case AC_ERROR_ROOM_ALREADIN:
                    result.putString(NOTE, "已经在房间里面了，本次进入房间请求忽略");
                    break;
                case AC_ERROR_ROOM_NOTIN:
                    result.putString(NOTE, "不在房间中，对房间相关的API操作失败");
                    break;
                default:
                    result.putString(NOTE, "当前用户进入房间失败");

            }
        }
        sendToJavascriptMessage(APEX_ON_ANYCHAT_ENTER_ROOM, result);
    }

    /**
     * Handles the room's user count. A count of 1 sends code -2 (waiting for the other party). A
     * count of 2 starts the video session if none is active. A count above 2 sends code -1 while
     * no session is active. A count of 0, or a count of 2 or more during an active session, sends
     * nothing.
     */
    @Override
    public void OnAnyChatOnlineUserMessage(int dwUserCount, int dwRoomId) {
        WritableMap result = Arguments.createMap();
        if (dwUserCount == 1) {
            result.putInt(CODE, -2);
            result.putString(NOTE, "进入房间成功，等待见证人员进入房间");
            sendToJavascriptMessage(APEX_ON_ANYCHAT_OPEN_VIDEO, result);

        } else if (dwUserCount == 2 && !ApexVideoUtil.startVideo) {
            // The flag is set inside the posted task. OnAnyChatUserAtRoomMessage also checks and
            // sets the same flag before sending its own open-video event.
            UiThreadUtil.runOnUiThread(() -> {
                ApexVideoUtil.startVideo = true;
                if (anyChatCoreSDK != null) {
                    // Every online user other than the local one becomes the remote user in turn,
                    // so with several such users the last one in the list is the one stored and
                    // reported.
                    int[] userIds = anyChatCoreSDK.GetOnlineUser();
                    for (int uid : userIds) {
                        if (uid != localUserId) {
                            // Going through setRemoteUserId also sends transMessage to this user
                            // when initQueue stored one.
                            setRemoteUserId(uid);
                            String name = anyChatCoreSDK.GetUserName(uid);
                            result.putString(APEX_ANYCHAT_REMOTE_USER_NAME, name);
                            result.putInt(APEX_ANYCHAT_REMOTE_USER_ID, uid);
                        }
                    }

                }
                result.putInt(CODE, 1);
                result.putString(NOTE, "可以开始视频");
                sendToJavascriptMessage(APEX_ON_ANYCHAT_OPEN_VIDEO, result);
            });

        } else if (dwUserCount > 2 && !ApexVideoUtil.startVideo) {

            result.putInt(CODE, -1);
            result.putString(NOTE, "当前房间正在视频中，请稍后进行视频");

            sendToJavascriptMessage(APEX_ON_ANYCHAT_OPEN_VIDEO, result);

        }
    }

    /**
     * Stores the remote user. When the id is not -1 and initQueue stored a transMessage, the
     * message is also sent to that user as a byte buffer. Each call sends it again, so the same
     * user can receive it more than once.
     */
    private void setRemoteUserId(int userId) {
        this.remoteUserId = userId;
        if (this.remoteUserId != -1 && this.transMessage != null) {
            // The length passed on counts UTF-8 bytes, not characters: "ab" is 2 bytes, but a
            // single Chinese character is 3.
            byte[] transBytes = transMessage.getBytes(StandardCharsets.UTF_8);
            if (anyChatCoreSDK != null) {
                anyChatCoreSDK.TransBuffer(
                        remoteUserId,
                        transBytes,
                        transBytes.length
                );
            }
        }
    }

    /**
     * When someone enters, any user other than the local one becomes the remote user and an enter
     * event is sent. An open-video event follows only if the SDK reports online users, no session
     * is active and the local user is logged in. When someone leaves, an event is sent only if
     * that user is the current remote user.
     */
    @Override
    public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
        if (bEnter) {
            if (this.localUserId != dwUserId) {
                setRemoteUserId(dwUserId);
                String userName = anyChatCoreSDK.GetUserName(dwUserId);
                WritableMap result = Arguments.createMap();
                result.putString(NOTE, "远程用户进入房间");
                result.putInt(CODE, 1);
                result.putInt(APEX_ANYCHAT_REMOTE_USER_ID, dwUserId);
                result.putString(APEX_ANYCHAT_REMOTE_USER_NAME, userName);
                sendToJavascriptMessage(APEX_ON_ANYCHAT_USER_ENTER_ROOM, result);
                // The user-enter event above is sent in every case; these checks only control
                // whether the open-video event follows it.
                if (anyChatCoreSDK.GetOnlineUser().length == 0) {
                    return;
                }
                if (ApexVideoUtil.startVideo) return;
                // Until a login succeeds, localUserId is -1, so video is not marked as started
                // before the local user is known.
                if (localUserId == -1) return;
                ApexVideoUtil.startVideo = true;
                WritableMap result2 = Arguments.createMap();
                result2.putString(APEX_ANYCHAT_REMOTE_USER_NAME, userName);
                result2.putInt(APEX_ANYCHAT_REMOTE_USER_ID, dwUserId);
                result2.putString(NOTE, "可以开始视频");
                result2.putInt(CODE, 1);
                sendToJavascriptMessage(APEX_ON_ANYCHAT_OPEN_VIDEO, result2);

            }
        } else {
            // remoteUserId keeps the departed user's id; it is reset only by stopVideo or
            // destoryAnyChat.
            if (this.remoteUserId == dwUserId) {
                String userName = anyChatCoreSDK.GetUserName(dwUserId);
                WritableMap result2 = Arguments.createMap();
                result2.putString(NOTE, "远程用户离开房间");
                result2.putInt(CODE, 1);
                result2.putInt(APEX_ANYCHAT_REMOTE_USER_ID, dwUserId);
                result2.putString(APEX_ANYCHAT_REMOTE_USER_NAME, userName);
                sendToJavascriptMessage(APEX_ON_ANYCHAT_USER_LEAVE_ROOM, result2);
            }
        }
    }

    /**
     * Always sends code -1, with a note for each known link error from 100 to 125 and a generic
     * disconnect note otherwise. The SDK instance, login state and ids are left as they are.
     */
    @Override
    public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
        WritableMap result = Arguments.createMap();
        result.putInt(CODE, -1);
        switch (dwErrorCode) {
            case AC_ERROR_CONNECT_TIMEOUT:
                result.putString(NOTE, "连接服务器超时");
                break;
            case AC_ERROR_CONNECT_ABORT:
                result.putString(NOTE, "与服务器的连接中断");
                break;
            case AC_ERROR_CONNECT_AUTHFAIL:
                result.putString(NOTE, "连接服务器认证失败,服务器设置了认证密码");
                break;
            case AC_ERROR_CONNECT_DNSERROR:
                result.putString(NOTE, "域名解析失败");
                break;
            case AC_ERROR_CONNECT_OVERFLOW:
                result.putString(NOTE, "超过授权用户数");
                break;
            case AC_ERROR_CONNECT_FUNCLIMIT:
                result.putString(NOTE, "服务器功能受限制,演示模式");
                break;
            case AC_ERROR_CONNECT_INTRANET:
                result.putString(NOTE, "只能在内网使用");
                break;
            case AC_ERROR_CONNECT_OLDVERSION:
                result.putString(NOTE, "版本太旧，不允许连接");
                break;
            case AC_ERROR_CONNECT_SOCKETERR:
                result.putString(NOTE, "Socket出错");
                break;
            case AC_ERROR_CONNECT_DEVICELIMIT:
                result.putString(NOTE, "设备连接限制,没有授权");
                break;
            case AC_ERROR_CONNECT_PAUSED:
                result.putString(NOTE, "服务已被暂停");
                break;
            case AC_ERROR_CONNECT_HOTSERVER:
                result.putString(NOTE, "热备服务器不支持连接,主服务在启动状态");
                break;
            case AC_ERROR_CONNECT_ERRCERUSER:
                result.putString(NOTE, "授权用户数校验出错，可能内存被修改");
                break;
            case AC_ERROR_CONNECT_IPFORBID:
                result.putString(NOTE, "IP被禁止连接");
                break;
            case AC_ERROR_CONNECT_TYPEWRONG:
                result.putString(NOTE, "连接类型错误，服务器不支持当前类型的连接");
                break;
            case AC_ERROR_CONNECT_ERRORIP:
                result.putString(NOTE, "服务器IP地址不正确");
                break;
            case AC_ERROR_CONNECT_SELFCLOSE:
                result.putString(NOTE, "连接被主动关闭");
                break;
            case AC_ERROR_CONNECT_NOSVRLIST:
                result.putString(NOTE, "没有获取到服务器列表");
                break;
            case AC_ERROR_CONNECT_LBTIMEOUT:
                result.putString(NOTE, "连接负载均衡服务器超时");
                break;
            case AC_ERROR_CONNECT_NOTWORK:
                result.putString(NOTE, "服务器不在工作状态");
                break;
            case AC_ERROR_CONNECT_OFFLINE:
                result.putString(NOTE, "服务器不在线");
                break;
            case AC_ERROR_CONNECT_NETLIMITED:
                result.putString(NOTE, "网络带宽受限");
                break;
            case AC_ERROR_CONNECT_LOWTRAFFIC:
                result.putString(NOTE, "网络流量不足");
                break;
            case AC_ERROR_CONNECT_IPV6FAIL:
                result.putString(NOTE, "不支持IPv6 Only网络");
                break;
            case AC_ERROR_CONNECT_NOMASTER:
                result.putString(NOTE, "没有Master服务器在线");
                break;
            case AC_ERROR_CONNECT_NOSTATUS:
                result.putString(NOTE, "没有上报工作状态");
                break;
            default:
                result.putString(NOTE, "网络连接已断开");

        }
        sendToJavascriptMessage(APEX_ON_ANYCHAT_LINK_CLOSE, result);
        // Window flags must be changed on the UI thread, and this callback is not guaranteed to
        // run there, so the change is posted.
        UiThreadUtil.runOnUiThread(() -> {
            if (getCurrentActivity() != null) {
                getCurrentActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        });
    }

    /**
     * Every callback and the online-user task send their results to JavaScript through this
     * method. The event name must match one of the constants that getConstants exports, or
     * JavaScript listeners will not receive it.
     */
    private void sendToJavascriptMessage(String event, WritableMap writableMap) {
        getReactApplicationContext().getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(event, writableMap);
    }

    /**
     * Reuses the host-destroy teardown when the React instance goes away. If both run, the second
     * finds the SDK already null and returns.
     */
    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        onHostDestroy();
    }

    /**
     * Nothing happens on resume, so the SDK session is left as it is.
     */
    @Override
    public void onHostResume() {

    }

    /**
     * Nothing happens on pause either; calls and rooms stay active while the app is in the
     * background.
     */
    @Override
    public void onHostPause() {

    }

    /**
     * Full teardown, posted to the UI thread. Unlike destoryAnyChat, it always leaves the room and
     * logs out, clears the SDK's static handler, and unregisters this lifecycle listener, so this
     * module receives no more host events.
     */
    @Override
    public void onHostDestroy() {

        UiThreadUtil.runOnUiThread(() -> {
            if (anyChatCoreSDK == null) {
                return;
            }
            // Clears the video flag first, then stops any recording and closes local and remote
            // media, as stopVideo does.
            if (ApexVideoUtil.startVideo) {
                ApexVideoUtil.startVideo = false;
                if (startRecordVideo) {
                    anyChatCoreSDK.StreamRecordCtrlEx(recordUserId, 0, 0, 0, "");
                }
                anyChatCoreSDK.UserCameraControl(-1, 0);
                anyChatCoreSDK.UserSpeakControl(-1, 0);
                if (remoteUserId != -1) {
                    anyChatCoreSDK.UserCameraControl(remoteUserId, 0);
                    anyChatCoreSDK.UserSpeakControl(remoteUserId, 0);
                }
                // The sensor helper is checked for null before it is destroyed here, unlike in
                // stopVideo and destoryAnyChat.
                if (anyChatCoreSDK.mSensorHelper != null) {
                    anyChatCoreSDK.mSensorHelper.DestroySensor();
                }
            }
            // 先离开已经进入的房间
            anyChatCoreSDK.LeaveRoom(-1);
            anyChatCoreSDK.Logout();
            // The handler is cleared only when both it and its runnable are set. The static views
            // and the user ids are left as they are.
            if (ApexVideoUtil.handler != null && ApexVideoUtil.runnable != null) {
                ApexVideoUtil.handler.removeCallbacks(ApexVideoUtil.runnable);
                ApexVideoUtil.handler = null;
                ApexVideoUtil.runnable = null;
            }
            anyChatCoreSDK.removeEvent(this);

            // From here on, every exported method that checks for the SDK rejects until
            // initAnyChat creates a new one.
            anyChatCoreSDK = null;
            AnyChatCoreSDK.mHandler = null;
            // Removes the listener the constructor added, so this teardown does not run again on a
            // later host event.
            this.reactContext.removeLifecycleEventListener(this);
        });

    }


    /**
     * The code is 1 even when the SDK reports an error; JavaScript must check dwErrorCode. A null
     * file name is sent as an empty string.
     */
    @Override
    public void OnAnyChatRecordEvent(int dwUserId, int dwErrorCode, String fileName, int dwElapse, int dwFlags, int dwParam, String userStr) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt(CODE, 1);
        writableMap.putString(NOTE, "录像完成");
        writableMap.putInt("dwErrorCode", dwErrorCode);
        writableMap.putString("fileName", fileName == null ? "" : fileName);
        sendToJavascriptMessage(APEX_ON_ANYCHAT_RECORD_VIDEO, writableMap);
    }

    /**
     * Uses the same payload as the record event: code 1, the SDK error code, and the file name or
     * an empty string.
     */
    @Override
    public void OnAnyChatSnapShotEvent(int dwUserId, int dwErrorCode, String fileName, int dwFlags, int dwParam, String userStr) {
        WritableMap writableMap = Arguments.createMap();
        writableMap.putInt(CODE, 1);
        writableMap.putString(NOTE, "拍照完成");
        writableMap.putInt("dwErrorCode", dwErrorCode);
        writableMap.putString("fileName", fileName == null ? "" : fileName);
        sendToJavascriptMessage(APEX_ON_ANYCHAT_SNAP_SHOT, writableMap);
    }

    /**
     * Dispatches queue and business-hall events by event type. Types 1 and 2 build and send the
     * hall list, 402 reports entering a hall with its queues, 501 forwards changes to the joined
     * queue through dataChange, and 502 reports the position in a queue. Other types are ignored.
     */
    @Override
    public void OnAnyChatObjectEvent(int dwObjectType, int dwObjectId, int dwEventType, int dwParam1, int dwParam2, int dwParam3, int dwParam4, String strParam) {
        switch (dwEventType) {
            //接收列表
            case 2: {
                // Only business-hall objects (type 4) trigger the list event. The ids collected so
                // far are sent, and without an array the event carries only code and note.
                if (dwObjectType == 4) {
                    WritableMap result = Arguments.createMap();
                    result.putString(NOTE, "获取营业厅列表成功");
                    result.putInt(CODE, 1);
                    if (businessArr != null) {
                        WritableArray businessList = new WritableNativeArray();
                        for (int i = 0; i < businessArr.length(); i++) {
                            // optInt falls back to 0 for an entry that is not a number.
                            businessList.pushInt(businessArr.optInt(i, 0));
                        }
                        result.putArray("businessList", businessList);

                    }
                    sendToJavascriptMessage(APEX_ANYCHAT_QUEUE_BUSINESS_DATA, result);
                }
                break;
            }
            // 收集营业厅id
            case 1: {
                // Appends one hall id per event; the type 2 event later sends all of them
                // together.
                if (dwObjectType == 4) {
                    businessArr.put(dwObjectId);
                }
                break;
            }
            case 402: {
                WritableMap result = Arguments.createMap();
                result.putString(NOTE, "进入营业厅成功");
                // dwParam1 of 0 means success and adds the queue list. Any other value sends code
                // -1 with no list. The note is set before this check, so the note is the same in
                // both cases and only code tells them apart.
                if (dwParam1 == 0) {

                    result.putInt(CODE, 1);
                    WritableArray businessList = new WritableNativeArray();
                    int[] queueIdList = AnyChatCoreSDK.ObjectGetIdList(5);
                    // Each queue becomes a map with name, user count and id, the same fields
                    // anyChatQueueList returns as JSON text.
                    for (int item : queueIdList) {
                        WritableMap map = new WritableNativeMap();
                        // 获取队列名称 id是切换队列的key 名称只是显示 调用接口是要用id
                        String queueName = AnyChatCoreSDK.ObjectGetStringValue(5, item, 8);
                        // 获取队列中用户的数量
                        int userNum = AnyChatCoreSDK.ObjectGetIntValue(5, item, 504);
                        map.putString("name", queueName);
                        map.putInt("number", userNum);
                        map.putInt("id", item);
                        businessList.pushMap(map);
                    }
                    result.putArray("businessList", businessList);
                } else {
                    result.putInt(CODE, -1);
                }

                sendToJavascriptMessage(APEX_ANYCHAT_QUEUE_ENTER_BUSINESS, result);
                break;
            }
            case 501:
                dataChange(dwObjectId);
                break;
            // 当前排队情况
            case 502: {
                // Unlike dataChange, this branch does not filter by the joined queueId; it reports
                // whatever queue the event names, as anychatQueueInfo.
                int len = AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId, 504);
                int beforeUserNum = AnyChatCoreSDK.ObjectGetIntValue(5, dwObjectId, 502);
                WritableMap result = Arguments.createMap();
                result.putString(NOTE, "当前排队情况");
                result.putInt(CODE, 1);
                result.putInt("queueInfoLength", len);
                result.putInt("queueInfoBeforeUserNum", beforeUserNum);
                sendToJavascriptMessage(APEX_ANYCHAT_QUEUE_INFO, result);
                break;
            }
        }
    }

    /**
     * Type 1 is an incoming call and sends the caller's id and name; type 3 is the start of the
     * call session and sends the other party's id and the room id from dwParam. Other event types
     * are ignored.
     */
    @Override
    public void OnAnyChatVideoCallEvent(int dwEventType, int dwUserId, int dwErrorCode, int dwFlags, int dwParam, String userStr) {
        switch (dwEventType) {
            // 呼叫请求
            case 1: {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString(NOTE, "呼叫方信息");
                writableMap.putInt(CODE, 1);
                writableMap.putInt(APEX_ANYCHAT_REMOTE_USER_ID, dwUserId);
                // The name is looked up on the SDK instance when the event arrives.
                writableMap.putString(APEX_ANYCHAT_REMOTE_USER_NAME, anyChatCoreSDK.GetUserName(dwUserId));
                sendToJavascriptMessage(APEX_ANYCHAT_VIDEOCALL_REQUEST, writableMap);
                break;
            }
            // 呼叫会话开始
            case 3: {
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString(NOTE, "坐席信息");
                writableMap.putInt(CODE, 1);
                writableMap.putInt(APEX_ANYCHAT_REMOTE_USER_ID, dwUserId);
                // JavaScript can pass this room id to anyChatEnterRoom to join the call's room.
                writableMap.putInt("roomId", dwParam);
                sendToJavascriptMessage(APEX_ANYCHAT_VIDEOCALL_START, writableMap);
                break;
            }
        }

    }

    /**
     * Forwards a change only for the queue joined through joinQueue; events for other queues are
     * dropped. For example, with 5 users in the queue and 2 ahead of this user, it sends
     * queueInfoLength 5 and queueInfoBeforeUserNum 2 as anychatQueueInfoUpdate.
     */
    private void dataChange(int dwObjectId) {
        if (dwObjectId == queueId) {
            int len = AnyChatCoreSDK.ObjectGetIntValue(5, queueId, 504);
            // 排在前面的用户数
            int queueIdInfo = AnyChatCoreSDK.ObjectGetIntValue(5, queueId, 502);
            WritableMap result = Arguments.createMap();
            result.putString(NOTE, "当前排队情况");
            result.putInt(CODE, 1);
            result.putInt("queueInfoLength", len);
            result.putInt("queueInfoBeforeUserNum", queueIdInfo);
            sendToJavascriptMessage(APEX_ANYCHAT_QUEUE_INFO_UPDATE, result);
        }
    }
}
