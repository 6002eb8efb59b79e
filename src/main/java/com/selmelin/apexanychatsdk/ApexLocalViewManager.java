/*
 * Creates the local preview view for JavaScript, sets up the core SDK and camera while doing so,
 * and runs a call through the startVideo command. createViewInstance must run first: it stores the
 * context, handler and SDK object, and it publishes the local surface, handler and polling
 * runnable through ApexVideoUtil. The remote surface from ApexRemoteViewManager is read when video
 * starts and while polling. Once a call starts, the runnable checks the peer's bitrates every 200
 * ms. Host pause and resume turn the audio and camera of both sides off and back on.
 */
package com.selmelin.apexanychatsdk;

import android.graphics.Color;
import android.os.Handler;
import android.view.WindowManager;

import com.soltetra.anychat.AnyChatCoreSDK;
import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;
import com.facebook.react.uimanager.annotations.ReactProp;

import java.util.Map;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

public class ApexLocalViewManager extends ViewGroupManager<ApexLocalView> implements LifecycleEventListener {

    private static final String NAME = "ApexLocalView";
    /**
     * Set in createViewInstance; receiveCommand later uses it to reach the JavaScript module and
     * the current activity.
     */
    private ReactContext reactContext;
    private static final int COMMAND_START_VIDEO = 1; //开启与视频通话
    private AnyChatCoreSDK anyChatCoreSDK;
    private Handler handler;
    private final int UPDATEVIDEOBITDELAYMILLIS = 200;
    /**
     * Becomes true only when the host pauses during a started call, so onHostResume restores
     * streams only in that case.
     */
    boolean bOnPaused = false;
    /**
     * Each flag turns true on the first positive bitrate and back to false once the bitrate drops
     * to zero or below.
     */
    private Boolean mFirstGetVideoBitrate = false;
    private Boolean mFirstGetAudioBitrate = false;

    /**
     * Stays -1 until startVideo supplies the peer's id; the pause, resume and polling code all act
     * on this id.
     */
    private int remoteUserId = -1;

    /**
     * Polls the peer's state on the handler's thread and posts itself again at the end, so a
     * single start keeps it repeating every UPDATEVIDEOBITDELAYMILLIS.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            try {
                int videoBitrate = anyChatCoreSDK.QueryUserStateInt(remoteUserId, 9);
                int audioBitrate = anyChatCoreSDK.QueryUserStateInt(remoteUserId, 10);
                if (videoBitrate > 0) {
                    mFirstGetVideoBitrate = true;
                    // A background colour on a SurfaceView draws over its surface, so clearing it
                    // once video bitrate is positive lets the peer's frames show.
                    ApexVideoUtil.remoteView.setBackgroundColor(Color.TRANSPARENT);
                }
                if (audioBitrate > 0) {
                    mFirstGetAudioBitrate = true;
                }
                if (mFirstGetVideoBitrate && videoBitrate <= 0) {
                    // The condition guarantees the flag is true here, so negating it sets false;
                    // for example, readings of 120 then 0 give true, then false.
                    mFirstGetVideoBitrate = !mFirstGetVideoBitrate;
                }
                if (mFirstGetAudioBitrate && audioBitrate <= 0) {
                    mFirstGetAudioBitrate = !mFirstGetAudioBitrate;
                }
                handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Nonnull
    @Override
    protected ApexLocalView createViewInstance(@Nonnull ThemedReactContext ctx) {
        reactContext = ctx;
        // Created on the thread that makes the view, the UI thread in React Native, so the polling
        // runnable runs there too.
        handler = new Handler();

        ApexLocalView localView = new ApexLocalView(ctx);
        //初始化视频view开启视频通话时需要
        ApexVideoUtil.localView = localView.getLocalView();
        ApexVideoUtil.handler = handler;
        ApexVideoUtil.runnable = runnable;

        anyChatCoreSDK = AnyChatCoreSDK.getInstance(reactContext.getApplicationContext());
        anyChatCoreSDK.mSensorHelper.InitSensor(reactContext.getApplicationContext());

        AnyChatCoreSDK.mCameraHelper.SetContext(reactContext.getApplicationContext());// 设置构造函数里创建的Context为当前操作上下文，在弹出Dialog的时候需要使用Context

        // 如果为采集模块为Java类型时，需要将Camera的预览View设置到AnyChatCoreSDK内核中
        if(AnyChatCoreSDK.GetSDKOptionInt(95) == 3)
        {
            // The camera helper is added as a SurfaceHolder callback, so it is told when the local
            // surface is created, changed or destroyed.
            ApexVideoUtil.localView.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
        }
        // 设置SDK的音视频参数
        AnyChatCoreSDK.SetSDKOptionInt(96, 0);
        AnyChatCoreSDK.SetSDKOptionInt(84, 0);
        AnyChatCoreSDK.SetSDKOptionInt(3, 1);
        AnyChatCoreSDK.SetSDKOptionInt(98, 1);
        AnyChatCoreSDK.SetSDKOptionInt(92, 1);
        AnyChatCoreSDK.SetSDKOptionInt(94, 0);
        AnyChatCoreSDK.SetSDKOptionInt(35, 1);

        if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
            // 默认打开前置摄像头
            AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(1);
        }

        //监听返回事件
        ctx.addLifecycleEventListener(this);
        // The same manager is registered again for each view it creates; onCatalystInstanceDestroy
        // removes it.
        return localView;
    }

    @Override
    public Map<String,Integer> getCommandsMap() {
        // JavaScript dispatches "startVideo", which arrives in receiveCommand as commandId 1.
        return MapBuilder.of(
                "startVideo", COMMAND_START_VIDEO
        );
    }

    /**
     * Exactly one of the two shared surfaces is put on top, and a missing surface is skipped. If
     * JavaScript omits the prop, the local preview goes on top.
     */
    @ReactProp(name = "localViewOnTop",defaultBoolean = true)
    public void setLocalViewOnTop(@Nonnull ApexLocalView localView,boolean onTop){
        //由于界面有多视图 所以这里动态设置localView的 onTop属性
        if (onTop){
            if (ApexVideoUtil.localView != null){
                ApexVideoUtil.localView.setZOrderOnTop(true);
            }
            if (ApexVideoUtil.remoteView != null){
                ApexVideoUtil.remoteView.setZOrderOnTop(false);
            }
        }else {
            if (ApexVideoUtil.localView != null){
                ApexVideoUtil.localView.setZOrderOnTop(false);
            }
            if (ApexVideoUtil.remoteView != null){
                ApexVideoUtil.remoteView.setZOrderOnTop(true);
            }
        }
    }


    @Override
    public void receiveCommand(@Nonnull ApexLocalView root, int commandId, @Nullable ReadableArray args) {
        if (commandId == COMMAND_START_VIDEO){
            // 获取jsModule
            ApexAnyChatVideo jsModule = reactContext.getCatalystInstance().getJSModule(ApexAnyChatVideo.class);
            //关闭模拟器视频通话
            if (ApexVideoUtil.isEmulator()){
                // Returns before reading args, so no camera or SDK call is made on an emulator.
                jsModule.simulatorCallBack("\u6a21\u62df\u5668\u65e0\u6cd5\u8fdb\u884c\u89c6\u9891\u89c1\u8bc1");
                return;
            }
            //从js传递过来的参数
            int cameraIndex = args.getInt(0);
            int userId = args.getInt(1);
            remoteUserId = userId;
            // 验证传入的摄像头索引
            if (cameraIndex > (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() - 1)) {
                jsModule.simulatorCallBack("\u4f20\u5165\u7684\u6444\u50cf\u5934\u7d22\u5f15\u6709\u8bef,\u65e0\u6cd5\u627e\u5230\u5bf9\u5e94\u8bbe\u5907");
                return;
            }

            //开启视频通话
            ApexVideoUtil.startVideo = true;
            // With startVideo now true, onHostPause will silence the streams; the local preview is
            // raised above the remote surface.
            ApexVideoUtil.localView.setZOrderOnTop(true);
            // With a single camera, only index 0 or below passes the check above, so nothing needs
            // selecting.
            if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
                // 打开传入索引对应的摄像头
                AnyChatCoreSDK.mCameraHelper.SelectVideoCapture(cameraIndex);
            }
            // 由核心库的视频辅助类在远程视图上显示对方视频
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                // The remote surface is bound to the video helper, and the index it returns
                // attaches the peer's video to that surface.
                int bindIndex = anyChatCoreSDK.mVideoHelper.bindVideo(ApexVideoUtil.remoteView.getHolder());
                anyChatCoreSDK.mVideoHelper.SetVideoUser(bindIndex, userId);
                anyChatCoreSDK.mVideoHelper.setMaxCutScale(userId, 0f);
            }

            // Speaking and camera are switched on for both the -1 id and the peer. onHostPause
            // turns the same four off, and onHostResume turns them back on.
            anyChatCoreSDK.UserSpeakControl(-1, 1);
            anyChatCoreSDK.UserCameraControl(-1, 1);
            anyChatCoreSDK.UserSpeakControl(userId, 1);
            anyChatCoreSDK.UserCameraControl(userId, 1);

            // Keeps the screen awake while the call runs.
            reactContext.getCurrentActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            //定时检查对方的音视频码率
            handler.postDelayed(runnable, UPDATEVIDEOBITDELAYMILLIS);
        }
    }

    @Override
    public void onHostResume() {
        // 恢复暂停前打开的音视频
        if (ApexVideoUtil.remoteView == null)
            return;
        // Clearing bOnPaused at the end makes a second resume without a pause do nothing. The
        // peer's surface is bound again in the same way startVideo binds it.
        if (bOnPaused) {
            if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
                int bindIndex = anyChatCoreSDK.mVideoHelper.bindVideo(ApexVideoUtil.remoteView.getHolder());
                anyChatCoreSDK.mVideoHelper.SetVideoUser(bindIndex, remoteUserId);
            }
            anyChatCoreSDK.UserCameraControl(remoteUserId, 1);
            anyChatCoreSDK.UserSpeakControl(remoteUserId, 1);
            anyChatCoreSDK.UserCameraControl(-1, 1);
            anyChatCoreSDK.UserSpeakControl(-1, 1);
            bOnPaused = false;
        }
    }

    @Override
    public void onHostPause() {
        // ApexVideoUtil.startVideo is static and is set only by receiveCommand, so pausing before
        // any call leaves the streams and bOnPaused untouched.
        if (ApexVideoUtil.startVideo){ //判断已经打开视频通话
            bOnPaused = true;
            anyChatCoreSDK.UserCameraControl(remoteUserId, 0);
            anyChatCoreSDK.UserSpeakControl(remoteUserId, 0);
            anyChatCoreSDK.UserCameraControl(-1, 0);
            anyChatCoreSDK.UserSpeakControl(-1, 0);
        }
    }

    @Override
    public void onHostDestroy() {

    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        // Unregisters from the host lifecycle, then removes this manager from the SDK's events
        // while holding the ApexVideoUtil class lock. The null check covers a manager that never
        // created a view.
        reactContext.removeLifecycleEventListener(this);
        synchronized(ApexVideoUtil.class){
            if(anyChatCoreSDK !=null)
                anyChatCoreSDK.removeEvent(this);
        }
    }

    @Nonnull
    @Override
    public String getName() {
        // JavaScript looks up the native component by this name.
        return NAME;
    }
}
