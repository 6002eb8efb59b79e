/*
 * Drives the chat native module and the two view managers from ApexAnyChatPackage through a fake
 * bridge, using Robolectric cameras, media player and build fingerprint. Promise values collect in
 * results, and everything sent to JS collects in js; helpers pick the latest result or the latest
 * payload of a named event. Most tests log in through login, then check each call by the events
 * and results it leaves. They cover room entry and exit, the business queue with an accepted video
 * call, recording, snapshots and options, and stopping and destroying the SDK.
 */
package com.selmelin.apexanychatsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.WindowManager;

import com.facebook.react.bridge.CatalystInstance;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.queue.MessageQueueThread;
import com.facebook.react.bridge.queue.ReactQueueConfiguration;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewManager;
import com.soltetra.anychat.ApexAnyChat;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ApexAnyChatPackageTest {

    private final List<Object> results = new ArrayList<>();
    /** What reached JS: {event or JS method, payload}. */
    private final List<Object[]> js = new ArrayList<>();
    private ReactApplicationContext context;
    private ApexAnyChat chat;
    private List<ViewManager> managers;

    private PromiseImpl promise() {
        // Resolve and reject both store their first argument, so results mixes maps and strings
        // and does not say which way a promise settled.
        return new PromiseImpl(args -> results.add(args[0]), args -> results.add(args[0]));
    }

    private ReadableMap result() {
        return (ReadableMap) results.get(results.size() - 1);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A test-only bridge: JS modules record their calls, queue threads run at once. */
    @SuppressWarnings("unchecked")
    private <T> T fake(Class<T> type) {
        // One handler answers every interface the module asks for, recursively: getJSModule
        // returns a fake of the requested module type, so any JS module works.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            switch (method.getName()) {
                case "getJSModule":
                    return fake((Class<?>) args[0]);
                case "getReactQueueConfiguration":
                    return fake(ReactQueueConfiguration.class);
                case "getUIQueueThread":
                case "getNativeModulesQueueThread":
                case "getJSQueueThread":
                    return fake(MessageQueueThread.class);
                // Runs the task at once on the calling thread, so work the module queues has
                // happened when its call returns.
                case "runOnQueue":
                    ((Runnable) args[0]).run();
                    return true;
                // Emitted events land here as {name, payload}; simulatorCallBack is stored under
                // its own method name with its first argument.
                case "emit":
                    js.add(args);
                    return null;
                case "simulatorCallBack":
                    js.add(new Object[]{method.getName(), args[0]});
                    return null;
            }
            // A proxy must return a non-null value for a primitive boolean result; every other
            // method gets null.
            return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
        });
    }

    private List<String> events() {
        List<String> names = new ArrayList<>();
        for (Object[] each : js) names.add((String) each[0]);
        return names;
    }

    private ReadableMap event(String name) {
        // Scans from the end, so a repeated event yields its latest payload; the error lists every
        // recorded name.
        for (int i = js.size() - 1; i >= 0; i--) {
            if (js.get(i)[0].equals(name)) return (ReadableMap) js.get(i)[1];
        }
        throw new AssertionError(name + " not in " + events());
    }

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        context.initializeWithInstance(fake(CatalystInstance.class));
        ApexAnyChatPackage anyChatPackage = new ApexAnyChatPackage();
        chat = (ApexAnyChat) anyChatPackage.createNativeModules(context).get(0);
        managers = anyChatPackage.createViewManagers(context);
        // Camera ids 0 and 1 get facing 0 and 1, the back and front constants, so the module finds
        // one camera of each kind.
        for (int i = 0; i < 2; i++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = i;
            ShadowCamera.addCameraInfo(i, info);
        }
    }

    @After
    public void tearDown() {
        // Destroying the host and idling runs the module's host-destroy handling before the next
        // test.
        context.onHostDestroy();
        idle();
    }

    /** Connects (a bad port closes the link), logs in and enters a room, where it waits alone. */
    private int login(String account, String room) {
        chat.initAnyChat("", promise());
        chat.connectAnyChat("127.0.0.1", "70000", promise());
        // Spaces around the host are accepted; this second connect is expected to succeed.
        chat.connectAnyChat(" 127.0.0.1 ", "8906", promise());
        chat.anyChatLogin(account, null, promise());
        idle();
        if (room != null) {
            chat.anyChatEnterRoom(room, null, promise());
            idle();
        }
        // Login reports the local user id, which later assertions compare with room lists and file
        // names.
        return event("OnAnyChatLogin").getInt("localUserId");
    }

    @SuppressWarnings("unchecked")
    private <T> T view(int index) {
        ThemedReactContext themed = new ThemedReactContext(context, context);
        // Index 0 is the local view manager and 1 the remote one, as the tests cast them; the
        // other createView arguments are null.
        return (T) managers.get(index).createView(themed, null, null, null);
    }

    @Test
    public void connectLoginAndEnterRoom() {
        int self = login("alice", "7");
        assertEquals("[OnAnyChatConnect, OnAnyChatLinkClose, OnAnyChatConnect, OnAnyChatLogin, OnAnyChatEnterRoom, OnAnyChatOpenVideo]",
                events().toString());
        // js.get(0) is the first connect, which failed with code -1; event() would return the
        // later, successful one.
        assertEquals(-1, ((ReadableMap) js.get(0)[1]).getInt("code"));
        assertEquals("Socket出错", event("OnAnyChatLinkClose").getString("note"));
        assertEquals(1, event("OnAnyChatConnect").getInt("code"));
        assertEquals(1, event("OnAnyChatEnterRoom").getInt("code"));
        assertEquals(-2, event("OnAnyChatOpenVideo").getInt("code"));

        chat.getRoomOnlineUsers("7", promise());
        chat.anyChatEnterRoom("7", "", promise());
        idle();
        // The online users list is the second-last result, because re-entering the room settled
        // after it.
        assertEquals(self, ((ReadableMap) results.get(results.size() - 2)).getArray("roomOnlineUsers").getInt(0));
        assertEquals("已经在房间里面了，本次进入房间请求忽略", event("OnAnyChatEnterRoom").getString("note"));

        chat.anyChatLeaveRoom(null, promise());
        chat.anyChatLogout(promise());
        chat.anyChatLogin("", "", promise());
        idle();
        // Logging in again with an empty account must fail once the old session is left and logged
        // out.
        assertEquals("用户登录AnyChat服务器失败", event("OnAnyChatLogin").getString("note"));
    }

    @Test
    public void queueCallAndStartVideo() throws Exception {
        login("bob", null);
        JavaOnlyMap option = new JavaOnlyMap();
        option.putString("transMessage", "bob's form");
        chat.initQueue(option, promise());
        chat.anyChatQueueGetArea(3, 0, promise());
        chat.anyChatQueueEnterBusiness(31, promise());
        idle();
        // toArrayList yields doubles, so "[31.0, 32.0]" is reduced to "[31,32]" before the
        // comparison.
        assertEquals("[31,32]", event("OnAnychaQueueBusinessData").getArray("businessList").toArrayList().toString()
                .replace(".0", "").replace(" ", ""));
        ReadableMap queue = event("OnAnychaQueueEnterBusiness").getArray("businessList").getMap(1);
        assertEquals("queue 312", queue.getString("name"));

        chat.anyChatQueueList(promise());
        chat.joinQueue(queue.getInt("id"), promise());
        idle();
        // The queue list is the second-last result because joinQueue settled after it; it arrives
        // as a JSON array string.
        assertEquals(312, new JSONArray((String) results.get(results.size() - 2)).getJSONObject(1).getInt("id"));
        assertEquals(1, event("anychatQueueInfoUpdate").getInt("queueInfoLength"));
        assertEquals(0, event("anychatQueueInfo").getInt("queueInfoBeforeUserNum"));
        ReadableMap call = event("queueVideocallRequest");
        int agent = call.getInt("remoteUserId");
        assertEquals("agent 312", call.getString("remoteUserName"));

        // Any media source gets a 400 ms duration, which the shadow player needs before it can
        // prepare what the module plays.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(400, 0));
        chat.playReceivedMusic(promise());
        chat.acceptVideoCall(agent, promise());
        chat.stopReceivedMusic(promise());
        idle();
        assertEquals("结束播放音乐", result().getString("note"));
        String room = String.valueOf(event("queueVideocallStart").getInt("roomId"));

        // Both views exist, and the host is resumed with an activity, before the call room is
        // entered, so the video can be attached and the window flag set.
        ApexRemoteView remote = view(1);
        ApexLocalView local = view(0);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);
        chat.anyChatEnterRoom(room, "", promise());
        idle();
        assertEquals(agent, event("OnAnyChatUserEnterRoom").getInt("remoteUserId"));
        assertEquals(1, event("OnAnyChatOpenVideo").getInt("code"));
        assertEquals(agent, event("OnAnyChatOpenVideo").getInt("remoteUserId"));

        // Command 1 with camera index 5, which no registered camera has, then with index 1 on an
        // emulator fingerprint; each error reaches JS, and they form the last two entries.
        managers.get(0).receiveCommand(local, 1, JavaOnlyArray.of(5, agent));
        ShadowBuild.setFingerprint("generic/sdk_gphone/emulator");
        managers.get(0).receiveCommand(local, 1, JavaOnlyArray.of(1, agent));
        ShadowBuild.setFingerprint("device/phone/release");
        assertEquals("传入的摄像头索引有误,无法找到对应设备", js.get(js.size() - 2)[1]);
        assertEquals("模拟器无法进行视频见证", js.get(js.size() - 1)[1]);

        managers.get(0).receiveCommand(local, 1, JavaOnlyArray.of(1, agent));
        // 250 ms lets the delayed view work run before the remote background and the
        // keep-screen-on flag are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) remote.getRemoteView().getBackground()).getColor());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
    }

    @Test
    public void recordSnapshotCameraAndOptions() {
        int self = login("carol", "8");
        chat.streamRecordCtrlEx(-1, true, 0, 0, "r1", promise());
        idle();
        // Three seconds of recording pass on the main looper before the recording is stopped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        chat.streamRecordCtrlEx(-1, false, 0, 0, "r1", promise());
        chat.snapShot(-1, 0, 0, promise());
        idle();
        assertEquals("正在抓拍", result().getString("note"));
        String video = new java.io.File(event("OnAnyChatRecordVideo").getString("fileName")).getName();
        assertTrue(video, video.startsWith(self + "_") && video.endsWith(".mp4"));
        assertEquals(0, event("OnAnyChatSnapShot").getInt("dwErrorCode"));
        assertTrue(event("OnAnyChatSnapShot").getString("fileName").endsWith(".jpg"));
        chat.snapShot(4242, 0, 0, promise());
        idle();
        // A snapshot of a user id that no one holds fails with this code and an empty file name.
        assertEquals(205, event("OnAnyChatSnapShot").getInt("dwErrorCode"));
        assertEquals("", event("OnAnyChatSnapShot").getString("fileName"));

        chat.queryCameraList(promise());
        idle();
        // Entry 1 describes the camera registered at id 1 with the front facing.
        assertEquals("Camera1 (front)", result().getArray("cameraList").getString(1));
        chat.switchCamera(promise());
        chat.setSDKOptionString(300, "guid-1", promise());
        chat.getSDKOptionString(300, promise());
        idle();
        assertEquals("guid-1", result().getString("option"));
        ShadowBuild.setFingerprint("generic/sdk_gphone/emulator");
        chat.queryCameraList(promise());
        idle();
        // With an emulator fingerprint, the camera list is refused with this message.
        assertEquals("模拟器不能获取摄像头列表", result().getString("message"));
    }

    @Test
    public void stopVideoAndDestroy() {
        chat.anyChatLogin("dave", "", promise());
        idle();
        assertEquals("AnyChatSDK还未初始化，请先调用initAnyChat方法", result().getString("message"));

        view(0);
        login("dave", "9");
        chat.streamRecordCtrlEx(-1, true, 0, 0, "", promise());
        chat.stopVideo(-1, promise());
        idle();
        assertEquals("结束Anychat视频成功", result().getString("note"));
        assertEquals(0, event("OnAnyChatRecordVideo").getInt("dwErrorCode"));
        // stopVideo leaves no local view in ApexVideoUtil, although view(0) built one earlier.
        assertNull(ApexVideoUtil.localView);

        chat.destoryAnyChat(promise());
        chat.getSDKOptionInt(95, promise());
        idle();
        // After destoryAnyChat the option calls are refused as before init, and a new initAnyChat
        // makes them work again.
        assertEquals("AnyChatSDK还未初始化，请先调用initAnyChat方法", result().getString("message"));
        chat.initAnyChat("", promise());
        chat.getSDKOptionInt(95, promise());
        idle();
        assertEquals(3, result().getInt("option"));
    }
}
