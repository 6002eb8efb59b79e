// Stands in for the AnyChat core SDK (AnyChatCoreSDK): the native client of the AnyChat video-chat server,
// which can't be had here. Only the members the project calls. The server is played in-process, with no
// network: each call is answered with the callbacks that server sends, computed from the call's arguments and
// the session so far, posted in order on mHandler (connect -> login -> enter room -> online users -> arrivals;
// queue halls and queues; a call request -> start with its room; a record or snapshot -> its file name).
package com.soltetra.anychat;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;
import java.util.function.Supplier;

public class AnyChatCoreSDK {
    // Error codes of the protocol, as the module names them.
    private static final int ERROR_CONNECT_ABORT = 101;
    private static final int ERROR_CONNECT_SOCKET = 108;
    private static final int ERROR_ALREADY_LOGIN = 201;
    private static final int ERROR_INVALID_USERID = 205;
    private static final int ERROR_NOT_LOGIN = 208;
    private static final int ERROR_EMPTY_NAME = 210;
    private static final int ERROR_ROOM_ALREADY_IN = 308;
    // Objects: halls (4) and queues (5), their controls, events and fields.
    private static final int OBJECT_AREA = 4;
    private static final int OBJECT_QUEUE = 5;
    private static final int CONTROL_SYNC = 3;
    private static final int AREA_ENTER = 401;
    private static final int AREA_ENTER_RESULT = 402;
    private static final int QUEUE_ENTER = 501;
    private static final int QUEUE_INFO = 502;
    private static final int EVENT_ADD = 1;
    private static final int EVENT_LIST_DONE = 2;
    private static final int INFO_NAME = 8;
    private static final int QUEUE_BEFORE_USERS = 502;
    private static final int QUEUE_LENGTH = 504;
    private static final int OPTION_BUSINESS_ID = 200;
    // Video call events.
    private static final int CALL_REQUEST = 1;
    private static final int CALL_REPLY = 2;
    private static final int CALL_START = 3;
    private static final int CALL_FINISH = 4;
    // User state: stream rates (bits/s) of a received camera and microphone.
    private static final int STATE_VIDEO_BITRATE = 9;
    private static final int STATE_AUDIO_BITRATE = 10;
    private static final int VIDEO_BITRATE = 300000;
    private static final int AUDIO_BITRATE = 16000;

    public static AnyChatCameraHelper mCameraHelper = new AnyChatCameraHelper();
    public static Handler mHandler;
    public static boolean mSensorWorkFine;

    public AnyChatSensorHelper mSensorHelper = new AnyChatSensorHelper();
    public AnyChatVideoHelper mVideoHelper = new AnyChatVideoHelper();

    private static AnyChatCoreSDK sInstance;
    private static Context sContext;
    private static final Map<Integer, Integer> sIntOptions = new HashMap<>();
    private static final Map<Integer, String> sStringOptions = new HashMap<>();
    private static final Map<String, Integer> sIntValues = new HashMap<>();

    static {
        // Without the native library only the Java capture (3) and Java display (5) drivers exist.
        sIntOptions.put(95, 3);
        sIntOptions.put(83, 5);
    }

    private AnyChatBaseEvent baseEvent;
    private AnyChatRecordEvent recordEvent;
    private AnyChatObjectEvent objectEvent;
    private AnyChatVideoCallEvent videoCallEvent;

    // The server's side of this client's session.
    private final Map<String, Integer> accounts = new HashMap<>();
    private final Map<Integer, String> userNames = new HashMap<>();
    private final Map<Integer, Set<Integer>> rooms = new HashMap<>();
    private final Map<Integer, Integer> agentsWaiting = new HashMap<>();
    private final Map<Integer, Long> recordings = new HashMap<>();
    private final Set<Integer> cameraOpen = new LinkedHashSet<>();
    private final Set<Integer> speakOpen = new LinkedHashSet<>();
    private boolean connected;
    private int selfId = -1;
    private int roomId = -1;
    private int areaId = -1;
    private int queueId = -1;
    private int callerId = -1;
    private int nextUserId = 1;
    private int nextRoomId = 1000;

    public static synchronized AnyChatCoreSDK getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new AnyChatCoreSDK();
        }
        if (context != null) {
            sContext = context.getApplicationContext();
        }
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return sInstance;
    }

    public void SetBaseEvent(AnyChatBaseEvent e) {
        baseEvent = e;
    }

    public void SetRecordSnapShotEvent(AnyChatRecordEvent e) {
        recordEvent = e;
    }

    public void SetObjectEvent(AnyChatObjectEvent e) {
        objectEvent = e;
    }

    public void SetVideoCallEvent(AnyChatVideoCallEvent e) {
        videoCallEvent = e;
    }

    public void removeEvent(Object e) {
        if (baseEvent == e) baseEvent = null;
        if (recordEvent == e) recordEvent = null;
        if (objectEvent == e) objectEvent = null;
        if (videoCallEvent == e) videoCallEvent = null;
    }

    /** Posts one callback; the listener is read when it runs, so a removed listener gets nothing. */
    private <T> void send(Supplier<T> listener, Consumer<T> callback) {
        Handler handler = mHandler;
        if (handler != null) {
            handler.post(() -> {
                T target = listener.get();
                if (target != null) {
                    callback.accept(target);
                }
            });
        }
    }

    public void InitSDK(int osVersion, int flags) {
    }

    // ---- options ----

    public static void SetSDKOptionInt(int option, int value) {
        sIntOptions.put(option, value);
    }

    public static int GetSDKOptionInt(int option) {
        Integer value = sIntOptions.get(option);
        return value == null ? 0 : value;
    }

    public static void SetSDKOptionString(int option, String value) {
        sStringOptions.put(option, value);
    }

    public static String GetSDKOptionString(int option) {
        String value = sStringOptions.get(option);
        return value == null ? "" : value;
    }

    public static void Log(String message) {
        android.util.Log.i("AnyChat", message);
    }

    // ---- connection, login, rooms ----

    public void Connect(String address, int port) {
        boolean ok = !TextUtils.isEmpty(address) && port > 0 && port < 65536;
        connected = ok;
        send(() -> baseEvent, e -> e.OnAnyChatConnectMessage(ok));
        if (!ok) {
            send(() -> baseEvent, e -> e.OnAnyChatLinkCloseMessage(ERROR_CONNECT_SOCKET));
        }
    }

    public void Login(String account, String password) {
        login(account, TextUtils.isEmpty(account) ? -1 : userOf(account), account);
    }

    public void LoginEx(String account, int userId, String nickName, String guid, int uniqueId, String url, String extra) {
        String name = TextUtils.isEmpty(nickName) ? account : nickName;
        login(account, userId > 0 ? userId : TextUtils.isEmpty(account) ? -1 : userOf(account), name);
    }

    private void login(String account, int userId, String name) {
        int error = !connected ? ERROR_CONNECT_ABORT : TextUtils.isEmpty(account) ? ERROR_EMPTY_NAME
                : selfId != -1 ? ERROR_ALREADY_LOGIN : 0;
        if (error == 0) {
            selfId = userId;
            userNames.put(userId, name);
        }
        int id = error == 0 ? userId : -1;
        send(() -> baseEvent, e -> e.OnAnyChatLoginMessage(id, error));
    }

    private int userOf(String account) {
        Integer id = accounts.get(account);
        if (id == null) {
            id = nextUserId++;
            accounts.put(account, id);
            userNames.put(id, account);
        }
        return id;
    }

    public void Logout() {
        LeaveRoom(-1);
        selfId = -1;
        areaId = -1;
        queueId = -1;
        callerId = -1;
        connected = false;
    }

    public void EnterRoom(int room, String password) {
        int error = selfId == -1 ? ERROR_NOT_LOGIN : roomId != -1 ? ERROR_ROOM_ALREADY_IN : 0;
        send(() -> baseEvent, e -> e.OnAnyChatEnterRoomMessage(room, error));
        if (error != 0) {
            return;
        }
        roomId = room;
        Set<Integer> members = members(room);
        members.add(selfId);
        int count = members.size();
        send(() -> baseEvent, e -> e.OnAnyChatOnlineUserMessage(count, room));
        // The agent who started a call into this room comes in after the caller.
        Integer agent = agentsWaiting.remove(room);
        if (agent != null) {
            members.add(agent);
            send(() -> baseEvent, e -> e.OnAnyChatUserAtRoomMessage(agent, true));
        }
    }

    public void LeaveRoom(int room) {
        if (roomId != -1 && (room == -1 || room == roomId)) {
            // The agents leave with the client, so the room closes.
            rooms.remove(roomId);
            roomId = -1;
            cameraOpen.clear();
            speakOpen.clear();
        }
    }

    private Set<Integer> members(int room) {
        Set<Integer> members = rooms.get(room);
        if (members == null) {
            members = new LinkedHashSet<>();
            rooms.put(room, members);
        }
        return members;
    }

    private static int[] toArray(Iterable<Integer> ids, int except) {
        List<Integer> list = new ArrayList<>();
        for (int id : ids) {
            if (id != except) list.add(id);
        }
        int[] result = new int[list.size()];
        for (int i = 0; i < result.length; i++) result[i] = list.get(i);
        return result;
    }

    /** The other users in this client's room. */
    public int[] GetOnlineUser() {
        return roomId == -1 ? new int[0] : toArray(members(roomId), selfId);
    }

    public int[] GetRoomOnlineUsers(int room) {
        Set<Integer> members = rooms.get(room);
        return members == null ? new int[0] : toArray(members, Integer.MIN_VALUE);
    }

    public String GetUserName(int userId) {
        String name = userNames.get(userId == -1 ? selfId : userId);
        return name == null ? "" : name;
    }

    public void TransBuffer(int userId, byte[] buffer, int length) {
        Log("TransBuffer to " + userId + ": " + length + " bytes");
    }

    // ---- audio and video ----

    public String[] EnumVideoCapture() {
        String[] names = new String[Camera.getNumberOfCameras()];
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < names.length; i++) {
            Camera.getCameraInfo(i, info);
            names[i] = "Camera" + i + (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? " (front)" : " (back)");
        }
        return names;
    }

    public void SelectVideoCapture(String name) {
        String[] names = EnumVideoCapture();
        for (int i = 0; i < names.length; i++) {
            if (names[i].equals(name)) mCameraHelper.SelectVideoCapture(i);
        }
    }

    public void UserCameraControl(int userId, int open) {
        control(cameraOpen, userId, open);
    }

    public void UserSpeakControl(int userId, int open) {
        control(speakOpen, userId, open);
    }

    private void control(Set<Integer> opened, int userId, int open) {
        int id = userId == -1 ? selfId : userId;
        if (open != 0) opened.add(id);
        else opened.remove(id);
    }

    /** A stream arrives while its user is in this client's room and it is opened here. */
    public int QueryUserStateInt(int userId, int info) {
        int id = userId == -1 ? selfId : userId;
        boolean present = roomId != -1 && members(roomId).contains(id);
        if (info == STATE_VIDEO_BITRATE) return present && cameraOpen.contains(id) ? VIDEO_BITRATE : 0;
        if (info == STATE_AUDIO_BITRATE) return present && speakOpen.contains(id) ? AUDIO_BITRATE : 0;
        return 0;
    }

    public int GetUserStreamInfoInt(int userId, int stream, int info) {
        Integer value = sIntValues.get("stream/" + userId + "/" + stream + "/" + info);
        return value == null ? 0 : value;
    }

    public void SetUserStreamInfoInt(int userId, int stream, int info, int value) {
        sIntValues.put("stream/" + userId + "/" + stream + "/" + info, value);
    }

    /** A licence certificate check: there is no certificate here, so it always refuses. */
    public int CertCheck(int type, int feature) {
        return -1;
    }

    public static void SetInputVideoFormat(int pixFmt, int width, int height, int fps, int flags) {
    }

    public static void SetInputVideoFormatEx(int stream, int codec, int pixFmt, int width, int height, int fps, int flags) {
    }

    public static void InputVideoData(byte[] data, int length, int timestamp) {
    }

    public static void InputVideoDataEx(int stream, byte[] data, int length, int timestamp, int flags) {
    }

    // ---- record and snapshot ----

    public void StreamRecordCtrlEx(int userId, int start, int flags, int param, String userStr) {
        int id = userId == -1 ? selfId : userId;
        if (start != 0) {
            recordings.put(id, SystemClock.elapsedRealtime());
            return;
        }
        Long began = recordings.remove(id);
        if (began != null) {
            String file = mediaFile(id, began, ".mp4");
            int seconds = (int) ((SystemClock.elapsedRealtime() - began) / 1000);
            send(() -> recordEvent, e -> e.OnAnyChatRecordEvent(id, 0, file, seconds, flags, param, userStr));
        }
    }

    public void SnapShot(int userId, int flags, int param) {
        int id = userId == -1 ? selfId : userId;
        boolean present = id != -1 && (id == selfId || roomId != -1 && members(roomId).contains(id));
        String file = present ? mediaFile(id, SystemClock.elapsedRealtime(), ".jpg") : "";
        send(() -> recordEvent, e -> e.OnAnyChatSnapShotEvent(id, present ? 0 : ERROR_INVALID_USERID, file, flags, param, ""));
    }

    private static String mediaFile(int userId, long time, String suffix) {
        File dir = sContext != null ? sContext.getCacheDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(dir, userId + "_" + time + suffix).getPath();
    }

    // ---- queue halls, queues and calls ----

    /** The halls of the business set with option 200: its id times ten, plus one and two. */
    private static int[] areas() {
        int business = GetSDKOptionInt(OPTION_BUSINESS_ID);
        return new int[]{business * 10 + 1, business * 10 + 2};
    }

    /** Each hall has two queues: its id times ten, plus one and two. */
    private static int[] queues(int area) {
        return area == -1 ? new int[0] : new int[]{area * 10 + 1, area * 10 + 2};
    }

    private static boolean contains(int[] ids, int id) {
        for (int each : ids) {
            if (each == id) return true;
        }
        return false;
    }

    public static void ObjectSetIntValue(int type, int id, int info, int value) {
        sIntValues.put(type + "/" + id + "/" + info, value);
    }

    public static int[] ObjectGetIdList(int type) {
        if (type == OBJECT_AREA) return areas();
        if (type == OBJECT_QUEUE && sInstance != null) return queues(sInstance.areaId);
        return new int[0];
    }

    public static String ObjectGetStringValue(int type, int id, int info) {
        if (info != INFO_NAME) return "";
        return (type == OBJECT_AREA ? "hall " : type == OBJECT_QUEUE ? "queue " : "object ") + id;
    }

    public static int ObjectGetIntValue(int type, int id, int info) {
        boolean queued = type == OBJECT_QUEUE && sInstance != null && sInstance.queueId == id;
        if (info == QUEUE_LENGTH) return queued ? 1 : 0;
        if (info == QUEUE_BEFORE_USERS) return 0;
        Integer value = sIntValues.get(type + "/" + id + "/" + info);
        return value == null ? 0 : value;
    }

    public static void ObjectControl(int type, int id, int control, int param1, int param2, int param3, int param4, String str) {
        AnyChatCoreSDK sdk = sInstance;
        if (sdk != null) {
            sdk.objectControl(type, id, control);
        }
    }

    private void objectControl(int type, int id, int control) {
        if (type == OBJECT_AREA && control == CONTROL_SYNC) {
            for (int area : areas()) {
                send(() -> objectEvent, e -> e.OnAnyChatObjectEvent(OBJECT_AREA, area, EVENT_ADD, 0, 0, 0, 0, ""));
            }
            send(() -> objectEvent, e -> e.OnAnyChatObjectEvent(OBJECT_AREA, id, EVENT_LIST_DONE, 0, 0, 0, 0, ""));
        } else if (type == OBJECT_AREA && control == AREA_ENTER) {
            boolean known = contains(areas(), id);
            if (known) areaId = id;
            send(() -> objectEvent, e -> e.OnAnyChatObjectEvent(OBJECT_AREA, id, AREA_ENTER_RESULT, known ? 0 : -1, 0, 0, 0, ""));
        } else if (type == OBJECT_QUEUE && control == QUEUE_ENTER && selfId != -1 && contains(queues(areaId), id)) {
            queueId = id;
            send(() -> objectEvent, e -> e.OnAnyChatObjectEvent(OBJECT_QUEUE, id, QUEUE_ENTER, 0, 0, 0, 0, ""));
            send(() -> objectEvent, e -> e.OnAnyChatObjectEvent(OBJECT_QUEUE, id, QUEUE_INFO, 0, 0, 0, 0, ""));
            // First in line: the queue's agent calls at once.
            callerId = userOf("agent " + id);
            int agent = callerId;
            send(() -> videoCallEvent, e -> e.OnAnyChatVideoCallEvent(CALL_REQUEST, agent, 0, 0, 0, ""));
        }
    }

    public void VideoCallControl(int event, int userId, int errorCode, int flags, int param, String userStr) {
        if (event != CALL_REPLY || userId != callerId || callerId == -1) {
            return;
        }
        callerId = -1;
        queueId = -1;
        if (errorCode == 0) {
            int room = nextRoomId++;
            agentsWaiting.put(room, userId);
            send(() -> videoCallEvent, e -> e.OnAnyChatVideoCallEvent(CALL_START, userId, 0, 0, room, ""));
        } else {
            send(() -> videoCallEvent, e -> e.OnAnyChatVideoCallEvent(CALL_FINISH, userId, errorCode, 0, 0, ""));
        }
    }

    /** The SDK's sensor helper; there are no orientation sensors to follow here. */
    public static class AnyChatSensorHelper {
        private Context mContext;

        public void InitSensor(Context context) {
            mContext = context;
        }

        public void DestroySensor() {
            mContext = null;
        }
    }

    /** The SDK's video display helper: binds surfaces to users; it draws nothing. */
    public static class AnyChatVideoHelper {
        private final List<SurfaceHolder> mSurfaces = new ArrayList<>();
        private final Map<Integer, Integer> mUsers = new HashMap<>();

        public int bindVideo(SurfaceHolder holder) {
            mSurfaces.add(holder);
            return mSurfaces.size() - 1;
        }

        public void SetVideoUser(int index, int userId) {
            mUsers.put(index, userId);
        }

        public void setMaxCutScale(int userId, float scale) {
        }
    }
}
