/*
 * Runs a spoken-answer check before the main video recording. It records the front camera to a
 * temporary MP4, plays each scripted question's audio file while its text scrolls, then captures a
 * few seconds of microphone audio, converts it to WAV and sends it off for recognition. Control
 * cycles through speakHs, SpeakingCompleted, startRecordAudio and requestAudioRecognizeResult,
 * moving hsTag forward on a pass and counting retries in errNum otherwise. After the last question
 * passes, FragmentConstant.isTested is set and VideoFragment replaces this fragment.
 * Face-detection failures, interruptions and back-outs are reported to the host through
 * exitSdkMethod with a result code.
 */
package com.evvirio.apexvideorecord.fragment;

import android.animation.ValueAnimator;
import android.media.AudioFormat;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evvirio.apexvideorecord.R;
import com.evvirio.apexvideorecord.broadcast.ReceiverManager;
import com.evvirio.apexvideorecord.broadcast.receiver.HeadSetReceiver;
import com.evvirio.apexvideorecord.handler.BaseWeakHandler;
import com.evvirio.apexvideorecord.interfaces.FaceDetectListener;
import com.evvirio.apexvideorecord.interfaces.InterfaceCallback;
import com.evvirio.apexvideorecord.model.AnswerBean;
import com.evvirio.apexvideorecord.model.FragmentConstant;
import com.evvirio.apexvideorecord.model.OrderModel;
import com.evvirio.apexvideorecord.tools.AppDataInstance;
import com.evvirio.apexvideorecord.tools.LocalTTsEngine;
import com.evvirio.apexvideorecord.utils.FileUtils;
import com.evvirio.apexvideorecord.utils.NetWorkUtils;
import com.evvirio.apexvideorecord.utils.ScreenUtils;
import com.evvirio.apexvideorecord.utils.ValueAnimatorUtil;
import com.evvirio.apexvideorecord.utils.VideoPointUtil;
import com.evvirio.apexvideorecord.widget.FlashBox;
import com.evvirio.apexvideorecord.widget.MaskView;
import com.evvirio.apexvideorecord.widget.MessageDialog;
import com.evvirio.apexvideorecord.widget.SurfaceWithMaskView;
import com.evvirio.apexvideorecord.widget.VirtualScrollTextView;
import com.evvirio.apexvideorecord.widget.VolumCircleBar;
import com.bumptech.glide.Glide;
import com.jiangdg.mediacodec4mp4.RecordMp4;
import com.jiangdg.mediacodec4mp4.bean.EncoderParams;
import com.jiangdg.mediacodec4mp4.model.H264EncodeConsumer;
import com.jiangdg.mediacodec4mp4.utils.CameraManager;
import com.lzy.okgo.OkGo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 试音调试界面
 */
public class AuditionFragment extends BaseFragment implements
        SurfaceHolder.Callback,
        InterfaceCallback, HeadSetReceiver.HeadSetReceiverListener {
    private final String TAG = "试音调试：";
    /**
     * Created lazily by getHandler. handleMessage only delegates, so this handler is used just to
     * post delayed steps: the headset broadcast, capture restarts, recognition timeouts and
     * retries. removeCallbacksAndMessages(null) cancels all of them at once.
     */
    private WeakHandler mHandler;

    private SurfaceView mPreview;

    private VolumCircleBar circleBar;
    private PopupWindow popWindow;
    private MessageDialog myDialog;
    /**
     * Created in init and set to null in onDestroyView, so every later use must check it for null
     * first.
     */
    private RecordMp4 mRecMp4;
    /**
     * Runs parallel to hsList and is indexed by hsTag. Entry i holds the right answer and the mgc
     * answer of question i, and it is filled by buildAudioMap.
     */
    private List<AnswerBean> mAnswerBeans;
    /**
     * Maps each question's voicequestion value to the absolute path of its audio file. If two
     * questions share a voicequestion value, the later path overwrites the earlier one.
     */
    private Map<String, String> mAudioMap;
    /**
     * The question script parsed from the order's syhs field. Each entry is read for question,
     * voicequestion, prompt, ttsName, answer and mgc.
     */
    private JSONArray hsList = new JSONArray();
    /**
     * Index of the question currently being asked. It is reset to 0 in init and startRecord and
     * incremented only when an answer passes.
     */
    private int hsTag = 0;
    private int maxWrongAnswerCount;
    /**
     * Read together with errNum in countErrTimes. With a value of 3, failures at errNum 0 and 1
     * lead to a retry, and the third failure (errNum 2) exits, so three attempts are allowed in
     * total.
     */
    private int maxAnswerRetryTimes;//超过该数值直接退出录制
    /**
     * In seconds. It sets both the length of each microphone capture and the duration of the
     * volume-circle animation.
     */
    private final int answer_timeout = 3;
    /**
     * Captured when a question finishes playing and restored through ttsEngine once the
     * recognition result arrives, undoing the maximum volume set in showPopupWindow.
     */
    private int normalVolume;//系统音乐音量
    private String answerTips;//答题提示

    public TextView titleView;
    public TextView rightTextView;
    public Chronometer timeTextView;

    private ImageView mImv_waiting;//识别中动画
    private VirtualScrollTextView mTv_hs;//滚动字幕
    /**
     * One-shot flag that lets onSpeakProgress start the scroll loop only once per question.
     * speakHs sets it back to true.
     */
    private boolean isTextScroll = true;
    private TextView mTv_message;//录制视频状态
    private ValueAnimator valueAnimator;//声音动画
    /**
     * Starts as true. stopRecord and onDestroyView clear it, which stops the scroll loop, blocks
     * reAnswerRunnable and keeps showPopupWindow from opening the popup.
     */
    private boolean isRecording = true;
    private LocalTTsEngine ttsEngine;
    /**
     * Fixed temporary path that getEncodeParams deletes before every recording, so each run writes
     * a fresh file.
     */
    private String VIDEO_PUTH;
    /**
     * False when the script is empty or any question's audio file is missing. onResume then skips
     * speaking entirely.
     */
    private boolean isFileExist = true;
    private View view;
    /**
     * Number of retries used on the current question. It is reset to 0 when an answer passes and
     * is also sent with each recognition request.
     */
    int errNum = 0;
    String logsText = "";//提示内容

    //人脸检测动画、文字
    private FlashBox mFlashBox;
    private TextView errorTextView;
    /**
     * Key is a comma-joined list of failure keys, and the value is the largest combined failure
     * count those keys may reach before the session is ended.
     */
    private HashMap<String, Integer> detectedErrorMaxNum;//项目对应最大错误数
    /**
     * Counts each single failure key over the whole session. These counts are never reset here.
     */
    private HashMap<String, Integer> detectedErrorCount = new HashMap<>();

    private ScrollView mScrollView;
    private MaskView mMaskView;

    /*
     * 正常退出标志（true为正常，false为主动跳转）
     * */
    private boolean isNormalExist = true;

    private static class WeakHandler extends BaseWeakHandler<AuditionFragment> {
        public WeakHandler(AuditionFragment target) {
            super(target);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    }

    public AuditionFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //在onCreateView中判断，view 已经创建，后续操作在onViewCreated中进行
        if (view == null) {
            // The view is inflated only once and cached, so a repeated onCreateView returns the
            // same tree. onDestroyView clears the cache.
            view = inflater.inflate(R.layout.android_audition, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Passing this fragment as the engine's callback routes playback progress, completion and
        // errors back to onSpeakProgress, SpeakingCompleted and ErrorBack.
        ttsEngine = new LocalTTsEngine(getApexActivity(), AuditionFragment.this);
        // init must run before startRecord, because startRecord uses mRecMp4 and VIDEO_PUTH, both
        // of which are set in init.
        init();
        startRecord();
    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    private void init() {
        initView();
        initPopupWindown();
        // All per-order settings here (script, retry limits, frequency, face-detection limits)
        // come from the order row for the current serial number.
        OrderModel orderModel = databaseAdapter.findBySerialNo(FragmentConstant.serialNo);
        titleView.setText("视频调试");
        VIDEO_PUTH = FileUtils.getTempPath(getApexActivity()) + "/audition_file.mp4";
        // The recorder is created and initialised before the face listener and the surface
        // callback are attached, since both depend on it.
        mRecMp4 = new RecordMp4();
        //初始化方法需要在开启录制前进行赋值
        mRecMp4.init(getApexActivity());

        // Filled before the face listener is registered, because the listener reads this map on
        // every failure.
        buildDetectedMaxErrorNumMap(orderModel.getDetectedErrorMaxNum());

        mRecMp4.setFaceDetectListener(new FaceDetectListener() {

            @Override
            public void onFaceDetectSuccess(String failKey) {
                // Only touches views while the fragment is alive. The callback is moved to the UI
                // thread because it is not guaranteed to arrive there.
                if (!isDestroy()) {
                    getApexActivity().runOnUiThread(() -> cancelFlashing());
                }
            }

            @Override
            public void onFaceDetectFailed(String failKey, String failMsg) {
                // buildDetectedMaxErrorNumMap always assigns a map, so this check passes once init
                // has run, even if parsing failed partway through.
                if (detectedErrorMaxNum != null) {
                    showFlashText(failMsg);

                    if (detectedErrorCount == null) {
                        detectedErrorCount = new HashMap<>();
                    }

                    // The count for this single key is incremented first, so the sums below
                    // already include the current failure.
                    int nowFailCount = detectedErrorCount.getOrDefault(failKey, 0);
                    detectedErrorCount.put(failKey, ++nowFailCount);

                    // The counter is reset for each matching entry, so sums from different composite
                    // keys never mix; AtomicInteger is used only because the lambda cannot
                    // reassign a local int.
                    AtomicInteger integer = new AtomicInteger(0);
                    // Worked example: with limits {"a,b": 3}, counts a=2 and b=1, a new failure on
                    // b raises b to 2. The sum 2+2=4 is greater than 3, so the session ends. The
                    // match uses contains on the joined key string.
                    detectedErrorMaxNum.forEach((k, v) -> {
                        if (k.contains(failKey)) {
                            integer.set(0);
                            int integerMax = detectedErrorMaxNum.get(k);
                            //错误项累计

                            String[] failKeys = k.split(",");
                            //可能包含有新增加的错误项的最大 合计值
                            for (String s : failKeys) {
                                // Keys that have never failed count as 0.
                                integer.addAndGet(detectedErrorCount.getOrDefault(s, 0));
                            }
                            //大于最大值提示
                            if (integer.get() > integerMax) {
                                // This fires once for each entry that is over its limit. It fires
                                // again on every later failure while the sum stays above the
                                // limit.
                                sendLogsAndShowDialog(FragmentConstant.APEXAIRecordResultCodeAIFail, failMsg);
                            }
                        }
                    });
                }
            }
        });

        // Registering here leads to surfaceCreated, which starts the front camera once the preview
        // surface exists.
        mPreview.getHolder().addCallback(this);
        try {
            // A syhs value that is not a JSON array throws here and ends the session with the
            // parameter-error code.
            hsList = new JSONArray(orderModel.getSyhs());
            maxAnswerRetryTimes = orderModel.getAnswerRetryTimes();
            maxWrongAnswerCount = orderModel.getMaxWrongAnswerCount();
            // The skip button is shown only if an earlier run already passed the test.
            rightTextView.setVisibility(FragmentConstant.isTested ? View.VISIBLE : View.GONE);
            mRecMp4.setFrequency(orderModel.getFrequency());
            myDialog = new MessageDialog(getApexActivity()).builder();
            myDialog.setGone().setTitle("提示").setMsg("").setCancelable(false);
            isFileExist = buildAudioMap(hsList);
            // An empty script or a missing audio file exits before the headset receiver is
            // registered. onViewCreated still calls startRecord afterwards.
            if (!isFileExist) {
                exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay));
                return;
            }
        } catch (JSONException e) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeParamsError, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeParamsError));
        }
        ReceiverManager.getInstance(getApexActivity()).registerHeadsetReceiver(this);
        // Registration comes first, and the local headset broadcast is sent 100 ms later so the
        // receiver is already in place when it arrives.
        getHandler().postDelayed(() -> ReceiverManager.getInstance(getApexActivity()).sendLocalHeadsetBroadcast(AuditionFragment.this), 100);
        hsTag = 0;
        mMaskView.setUpdate(true);
    }

    private void buildDetectedMaxErrorNumMap(String detectedErrorMaxNum) {
        // A fresh map is assigned before parsing, so a parse error leaves a map holding only the
        // entries read so far.
        this.detectedErrorMaxNum = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(detectedErrorMaxNum);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String next = iterator.next();
                // optString returns a nested object as its JSON text, so each value may be either
                // an object or a string containing one. For example,
                // {"x":{"failKeys":"a,b","maxNum":3}} yields the entry "a,b" → 3.
                JSONObject nextObject = new JSONObject(jsonObject.optString(next));
                String failKeys = nextObject.optString("failKeys");
                int maxNum = nextObject.optInt("maxNum");
                // Entries that share the same failKeys overwrite each other. A missing maxNum
                // reads as 0, so any single failure exceeds that limit.
                this.detectedErrorMaxNum.put(failKeys, maxNum);
            }
        } catch (JSONException e) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeParamsError, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeParamsError));
        }
    }

    //    取消闪动
    private void cancelFlashing() {
        // Safe to call after onDestroyView, which sets mFlashBox to null.
        if (mFlashBox != null) {
            mFlashBox.cancelFlash();
            mFlashBox.clearAnimation();
        }
    }

    /**
     * Stops the flashing warning before handing the error code to the host.
     */
    private void sendLogsAndShowDialog(int errorCode, String message) {
        cancelFlashing();
        exitSdkMethod(errorCode, message);
    }

    private void showFlashText(String message) {
        // Once the fragment is destroyed, the host gets the SDK-error code instead of having views
        // touched.
        if (isDestroy()) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeSDKError, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeSDKError));
            return;
        }
        getApexActivity().runOnUiThread(() -> {
            errorTextView.setText(message);
            // Flashing starts only if it is not already running, so repeated failures only update
            // the text.
            if (mFlashBox != null && !mFlashBox.isFlashing()) {
                mFlashBox.startFlash();
            }
        });
    }

    private VideoPointUtil getVideoPointUtil() {
        // Builds the tips helper from the order's aiTipsConfig the first time it is needed. Other
        // methods read AppDataInstance directly and do not take this lazy path.
        if (AppDataInstance.getInstance().getVideoPointUtil() == null) {
            OrderModel orderModel = databaseAdapter.findBySerialNo(FragmentConstant.serialNo);
            String aiTipsConfig = orderModel.getAiTipsConfig();
            AppDataInstance.getInstance().setVideoPointUtil(aiTipsConfig);
        }
        return AppDataInstance.getInstance().getVideoPointUtil();
    }

    private WeakHandler getHandler() {
        if (null == mHandler) {
            mHandler = new WeakHandler(this);
        }
        return mHandler;
    }

    /**
     * 通过回调通知宿主退出
     */
    private void exitSdkMethod(int errorCode, String errorMessage) {
        // Without a host callback, nothing happens and the fragment stays on screen.
        if (null != activityCallback) {
            activityCallback.onCallback(errorCode, errorMessage);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Speaks the current question on every resume, including after a return from the
        // background. The first question therefore starts playing at the first resume.
        if (isFileExist) {
            resumeTheScreen();
        }
    }

    private void adjustTimeLayout(LinearLayout linearLayout) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Places the timer one tenth of the screen width from the left; for example, a 1080 px
        // wide screen gives a 108 px margin.
        layoutParams.leftMargin = ScreenUtils.getScreenWidth(getApexActivity()) / 10;
        linearLayout.setLayoutParams(layoutParams);
    }

    private void initView() {
        SurfaceWithMaskView surfaceView = view.findViewById(R.id.surfaces_view);
        LinearLayout layoutTime = view.findViewById(R.id.layout_time);
        layoutTime.setVisibility(View.VISIBLE);
        adjustTimeLayout(layoutTime);
        mPreview = surfaceView.getSurfaceView();
        mMaskView = surfaceView.getMaskView();
        titleView = view.findViewById(R.id.title);
        rightTextView = view.findViewById(R.id.imbtn_close);
        ImageView backImageView = view.findViewById(R.id.imbtn_back);
        timeTextView = view.findViewById(R.id.surface_time);
        mTv_hs = view.findViewById(R.id.tv_hs);
        mFlashBox = view.findViewById(R.id.flashBox);
        errorTextView = view.findViewById(R.id.tv_error_prompt);
        mScrollView = view.findViewById(R.id.ll_scrollview);
        rightTextView.setText("跳过");
        // The skip path marks the exit as deliberate and stops the scroll loop before handing over
        // to VideoFragment.
        rightTextView.setOnClickListener(v -> {
            isNormalExist = false;
            mTv_hs.removeCallbacks(ScrollRunnable);
            jump2Video();
        });
        backImageView.setOnClickListener(v -> backEvent());
    }

    private void jump2Video() {
        // Order of steps: close the popup and the flash, queue the fragment replacement, stop the
        // recorder and camera, then release this fragment's resources.
        isNormalExist = false;
        if (popWindow != null) {
            popWindow.dismiss();
        }
        if (mFlashBox != null) {
            mFlashBox.cancelFlash();
        }
        gotoVideo();
        stopRecord();
        onDestroyView();
    }

    private void go2Fragment(Fragment fragment) {
        if (!isDestroy()) {
            // commitAllowingStateLoss lets the replacement go ahead even after the activity has
            // saved its state.
            getApexActivity().getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.frameLayout, fragment, null)
                    .commitAllowingStateLoss();
        } else {
            sendLogsAndShowDialog(FragmentConstant.APEXAIRecordResultCodeErrorCapture, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorCapture));
        }
    }

    /**
     * 返回键操作
     */
    private void backEvent() {
        // The recording popup is always closed first. The quit dialog is then shown unless it is
        // already open.
        if (popWindow != null) {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }
        if (myDialog != null && myDialog.isShowing()) {
            return;
        }
        if (myDialog != null && !myDialog.isShowing()) {
            myDialog.setMsg(getVideoPointUtil().getAlertMessageQuitTips()).setCancelable(false)
                    .setNegativeButton("退出", v -> {
                        myDialog.dismiss();
                        getHandler().removeCallbacksAndMessages(null);
                        // Pending steps are cancelled before reporting, so no capture or
                        // recognition runs after the user quits.
                        exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeExit, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeExit));
                    })
                    .setPositiveButton("继续录制", v -> {
                        myDialog.dismiss();
                        // When no question is playing, errNum is decremented and all pending steps
                        // (including a queued recognition or retry) are dropped. Capture then
                        // restarts after 500 ms. While a question is still playing, its completion
                        // starts capture instead.
                        if (!ttsEngine.getSpeakStatus()) {
                            errNum--;
                            getHandler().removeCallbacksAndMessages(null);
                            getHandler().postDelayed(this::startRecordAudio, 500);
                        }
                    }).show();
        }
    }

    /**
     * 开启录制
     */
    private void startRecord() {
        //初始化摄像机
        mRecMp4.setEncodeParams(getEncodeParams());
        // Volume is lowered to half before recording starts. setEncodeParams has already run
        // above, and surfaceCreated refuses to start the camera until those params exist.
        if (ttsEngine != null) {
            ttsEngine.setHalfVolume();
        }
        mRecMp4.startRecord();
        // Resets the chronometer to zero elapsed time and shows only its default time text through
        // the "%s" format.
        timeTextView.setBase(SystemClock.elapsedRealtime());
        timeTextView.setFormat("%s");
        timeTextView.stop();
        hsTag = 0;
        timeTextView.start();
    }

    /**
     * 停止录制
     */
    private void stopRecord() {
        // Stops the encoder and then the camera. Clearing isRecording afterwards halts the scroll
        // loop, retries and the popup.
        if (mRecMp4 != null) {
            mRecMp4.stopRecord();
            mRecMp4.stopCamera();
        }
        isRecording = false;
        timeTextView.stop();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The camera starts only after startRecord has set the encode params. Otherwise the host
        // gets the capture-error code.
        if (mRecMp4 != null && mRecMp4.getEncodeParams() != null) {
            mRecMp4.getmCamManager().setisFrontCamera(true);
            mRecMp4.startCamera(holder);
        } else {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorCapture, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorCapture));
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }


    /**
     * 获取录像参数
     *
     * @return
     */
    private EncoderParams getEncodeParams() {
        // An existing file is removed so the encoder never appends to an earlier take. A failed
        // delete is simply not logged.
        final File file = new File(VIDEO_PUTH);
        if (file.exists()) {
            if (file.delete()) {
                Log.d(TAG, "getEncodeParams: 删除视频成功");
            }
        }
        EncoderParams encoderParams = new EncoderParams();
        encoderParams.setVideoPath(VIDEO_PUTH);
        encoderParams.setFrameWidth(CameraManager.PREVIEW_WIDTH);
        encoderParams.setFrameHeight(CameraManager.PREVIEW_HEIGHT);
        encoderParams.setBitRateQuality(H264EncodeConsumer.Quality.LOW);
        encoderParams.setFrameRateDegree(H264EncodeConsumer.FrameRate._20fps);
        // Audio
        encoderParams.setAudioBitrate(16000);
        // Audio is captured as 16 kHz, mono, 16-bit PCM from the microphone and encoded at 16000
        // bps.
        encoderParams.setAudioSampleRate(16000);
        encoderParams.setAudioChannelConfig(AudioFormat.CHANNEL_IN_MONO);
        encoderParams.setAudioChannelCount(1);
        encoderParams.setAudioFormat(AudioFormat.ENCODING_PCM_16BIT);
        encoderParams.setAudioSouce(MediaRecorder.AudioSource.MIC);
        return encoderParams;
    }

    /**
     * 页面停止时释放资源
     */
    @Override
    public void onStop() {
        // Stopping tears down playback, recording, scrolling and the popup, so a resumed screen
        // replays from the current question.
        cancelFlashing();
        if (ttsEngine != null) {
            ttsEngine.destroy();
        }
        if (mRecMp4 != null) {
            mRecMp4.setRecordStatus(false);
        }
        stopRecord();
        mTv_hs.removeCallbacks(ScrollRunnable);
        hidePopWindow();
        //结束网络请求
        OkGo.getInstance().cancelTag(getApexActivity());
        // Only a stop that is not a deliberate jump is reported to the host as going to the
        // background.
        if (isNormalExist) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorBackground, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorBackground));
        }
        super.onStop();
    }

    private void resumeTheScreen() {
        speakHs();
    }

    /**
     * 解析jsonArray,写入相关值
     *
     * @param jsonArray
     */
    private boolean buildAudioMap(JSONArray jsonArray) throws JSONException {
        // Returns false for a null or empty script, or as soon as any question's audio file is
        // missing. A partly built map is left in place in that case.
        if (jsonArray == null || jsonArray.length() == 0) {
            return false;
        }
        if (jsonArray.length() > 0) {
            mAudioMap = new HashMap<>();
            mAnswerBeans = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                String ttsName = jsonObject.optString("ttsName");
                // Audio files are looked up by ttsName under the app's audio directory; for
                // example, ttsName "q1.mp3" resolves to that directory plus "/q1.mp3".
                String path = FileUtils.getAudioPath(getApexActivity()) + File.separator + ttsName;
                File file = new File(path);
                if (!file.exists()) {
                    return false;
                }
                String answer = jsonObject.optString("answer");
                String mgc = jsonObject.optString("mgc");
                AnswerBean answerBean = new AnswerBean(answer, mgc);
                mAnswerBeans.add(answerBean);
                String voicequestion = jsonObject.optString("voicequestion");
                mAudioMap.put(voicequestion, path);
            }
            return true;
        }
        return false;
    }

    /**
     * 设置滚动字幕
     */
    private void speakHs() {
        // hsTag must be below hsList.length. An index past the end throws here and is reported as
        // a TTS playback error.
        try {
            JSONObject hsNowJson = hsList.getJSONObject(hsTag);
            String question = hsNowJson.optString("question");
            String voicequestion = hsNowJson.optString("voicequestion");
            answerTips = hsNowJson.optString("prompt");
            // Playback happens only while the answer popup is hidden. popWindow is created in
            // init, so this needs init to have run.
            if (!popWindow.isShowing()) {
                mTv_hs.setText(question);
                mScrollView.scrollTo(0, 0);
                isTextScroll = true;
                // The speaking flag is set before playback starts, so backEvent can tell that a
                // question is being spoken.
                ttsEngine.setSpeakStatus(true);
                ttsEngine.startSpeaking(question.length(), mAudioMap.get(voicequestion));
            }
        } catch (JSONException e) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay));
        }
    }


    /**
     * 音频录制环节调用
     */
    private void startRecordAudio() {
        // Capture needs the recorder's audio consumer. If it is missing, the host gets the
        // capture-error code.
        if (isDestroy()) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeSDKError, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeSDKError));
            return;
        }
        if (mRecMp4 != null && mRecMp4.mAacConsumer != null) {
            mRecMp4.mAacConsumer.startAudio(getApexActivity());
            // Recognition is scheduled 3000 ms (answer_timeout × 1000) after capture starts. That
            // callback also stops the capture.
            getHandler().postDelayed(this::requestAudioRecognizeResult, answer_timeout * 1000);//最多录制3秒钟
            showPopupWindow();
        } else {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorCapture, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorCapture));
        }
    }

    //计算错误作答次数
    private void countErrTimes(String matchAnswer) {
        // Worked example with maxAnswerRetryTimes = 3: errNum 0 or 1 shows a tip and schedules a
        // retry, while errNum 2 ends the session with the wrong-answer code.
        if (errNum < maxAnswerRetryTimes - 1) {
            circleBar.setVisibility(View.GONE);
            mImv_waiting.setVisibility(View.INVISIBLE);
            if (TextUtils.isEmpty(matchAnswer)) {
                logsText = getVideoPointUtil().getAnswerTipsNoAnswer();
                mTv_message.setText(logsText);
            } else {
                logsText = getVideoPointUtil().getAnswerTipsWrongAnswer();
                mTv_message.setText(matchAnswer + "，" + logsText);
            }
            // The tip stays visible for 1500 ms before reAnswerRunnable increments errNum and
            // captures again.
            getHandler().postDelayed(reAnswerRunnable, 1500);
        }
        //不然即超过最大错误作答次数，直接退出
        else {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeRTSWrongText, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeRTSWrongText));
        }
    }

    /**
     * 从服务器获取音频识别结果
     */
    private void requestAudioRecognizeResult() {
        if (isDestroy()) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeSDKError, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeSDKError));
            return;
        }
        if (mRecMp4 != null && mRecMp4.mAacConsumer != null) {
            // Capture must stop before conversion so the WAV file is built from a complete PCM
            // recording.
            mRecMp4.mAacConsumer.stopAudioOut();
        }
        boolean isConvert = FileUtils.pcm2Wav(getApexActivity());//转换为wav文件
        // A failed conversion counts as an empty answer, which uses up one retry.
        if (!isConvert) {
            countErrTimes("");
            return;
        }
        String wavFilePath = FileUtils.getTempPath(getApexActivity()) + "/aac/video.wav";//读取wav文件
        // The volume circle is replaced by the loading GIF while the request is in flight.
        if (null != circleBar) {
            circleBar.setVisibility(View.GONE);
        }
        mImv_waiting.setVisibility(View.VISIBLE);
        mTv_message.setText("识别中...");
        Glide.with(getApexActivity()).asGif().load(R.drawable.recognize_loading).into(mImv_waiting);
        // The request carries the current question's right answer, its mgc answer, the retry count
        // and the WAV path. The result comes back through the callback below.
        NetWorkUtils.requestAudioRecognizeForResult(getApexActivity(), mAnswerBeans.get(hsTag).getRightAnswer(), mAnswerBeans.get(hsTag).getErrorAnswer(), errNum, wavFilePath, (recognizeCode, recognizeMsg, jsonObject) -> {
            Glide.with(getApexActivity()).clear(mImv_waiting);
            if (ttsEngine != null) {
                ttsEngine.setMediaVolume(normalVolume);
            }
            String matchAnswer = "";
            // Chooses the text shown on failure: the matched answer on success, the filtered words
            // for a skip or mismatch, empty for no answer, and otherwise the server message or a
            // generic recognition-error text.
            if (null != jsonObject) {
                if (recognizeCode == FragmentConstant.RecognizeResultCode.CODE_SUCCESS) {
                    matchAnswer = jsonObject.optString("matchAnswer");
                } else if (recognizeCode == FragmentConstant.RecognizeResultCode.CODE_SKIP || recognizeCode == FragmentConstant.RecognizeResultCode.CODE_ANSWER_NOT_MATCH) {
                    matchAnswer = jsonObject.optString("filterChineseWords");
                } else if (recognizeCode == FragmentConstant.RecognizeResultCode.CODE_ANSWER_IS_EMPTY) {
                    matchAnswer = "";
                } else {
                    matchAnswer = TextUtils.isEmpty(recognizeMsg) ? "语音识别出错" : recognizeMsg;
                }
            }
            // The mgc result ends the session at once, before success or failure is checked.
            if (recognizeCode == FragmentConstant.RecognizeResultCode.CODE_ANSWER_IS_MGC) {
                onDestroyView();
                exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeRTSEndText, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeRTSEndText));
                return;
            }
            // Both success and skip move on to the next question and reset the retry count.
            if (recognizeCode == FragmentConstant.RecognizeResultCode.CODE_SUCCESS || recognizeCode == FragmentConstant.RecognizeResultCode.CODE_SKIP) {//进入下一题
                popWindow.dismiss();
                hsTag++;
                errNum = 0;
                // Once the index passes the last question, recording stops, the preview callback
                // is cleared and the flash is cancelled before passTest hands over to
                // VideoFragment.
                if (hsTag < hsList.length()) {
                    speakHs();
                } else {
                    stopRecord();
                    mRecMp4.mCamManager.setOnPreviewResult(null);
                    mFlashBox.cancelFlash();
                    //录制成功自动跳转视频界面
                    FragmentConstant.isTested = true;
                    passTest();
                }
            } else {
                countErrTimes(matchAnswer);
            }
        });
    }

    /**
     * 滚动字幕：按当前音频时长与内容高度计算每次滚动1像素的间隔
     */

    private final Runnable ScrollRunnable = new Runnable() {
        @Override
        public void run() {
            // Scrolls 1 px per call and re-posts itself with a delay of ceil(file length / content
            // height). For example, a length of 6000 over a 600 px tall text gives a delay of 10.
            // It stops within 30 px of the bottom or once recording stops.
            if (isRecording) {
                View view = mScrollView.getChildAt(0);
                if (view != null) {
                    int all_height = view.getHeight();
                    // The bottom is reached when the visible height, minus padding, plus the
                    // scroll offset comes within 30 px of the child's height.
                    boolean isReachButtom = mScrollView.getScrollY() + mScrollView.getHeight() - mScrollView.getPaddingTop() - mScrollView.getPaddingBottom() >= all_height - 30;
                    if (!isReachButtom) {
                        mScrollView.scrollBy(0, 1);
                        mScrollView.postDelayed(this, (long) Math.ceil(ttsEngine.getCurrentFileLength() * 1.0 / all_height));
                    }
                }
            }
        }
    };

    @Override
    public void onSpeakProgress(final int progress) {
        // Progress updates are posted through the handler before they touch the text view.
        getHandler().post(() -> {
            mTv_hs.setTextProgress(progress);
            // Scrolling starts the first time progress passes 30 for the current question.
            // Clearing the flag keeps the runnable from being posted twice.
            boolean isScroll = progress > 30 & isTextScroll;
            if (isScroll) {
                isTextScroll = false;
                mTv_hs.post(ScrollRunnable);
            }
        });
    }


    private void passTest() {
        jump2Video();
    }

    @Override
    public void ErrorBack(int error, String prompt) {
        // Any playback error from the engine ends the session with the TTS-playback code; the
        // engine's own error and prompt are not passed on.
        exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay));
    }

    @Override
    public void SpeakingCompleted() {
        // Finishing a question's audio leads straight into answer capture. The guard skips capture
        // once the index has moved past the last question.
        if (hsTag < hsList.length()) {//在后续播放过程中，开始录音，试音只是播报语音，结束后直接录制
            startRecordAudio();
        }
        if (ttsEngine != null) {
            // The music volume is read here so the recognition callback can restore it after
            // capture raised it to maximum.
            normalVolume = ttsEngine.getNormalMusicVolume();
        }
    }

    private final Runnable reAnswerRunnable = () -> {
        // errNum counts the retry before it runs. After recording stops, no retry is started.
        if (isRecording) {
            errNum++;
            startRecordAudio();
        }
    };

    /**
     * 录音时弹窗
     */
    private void initPopupWindown() {
        // Builds the answer popup once. circleBar, mImv_waiting and mTv_message all live inside
        // this popup, not in the fragment layout.
        if (isDestroy()) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeSDKError, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeSDKError));
            return;
        }
        View popUpView = View.inflate(getApexActivity(), R.layout.view_audio_popup_window, null);
        DisplayMetrics dm = getApexActivity().getResources().getDisplayMetrics();
        popWindow = new PopupWindow();
        circleBar = popUpView.findViewById(R.id.volumCircleBar);
        mImv_waiting = popUpView.findViewById(R.id.imv_waiting);
        mTv_message = popUpView.findViewById(R.id.tv_message);
        popWindow.setContentView(popUpView);
        // Width is the screen width minus 40 px, and height is 7/24 of the screen height; for
        // example, a 2400 px tall screen gives 700 px.
        popWindow.setWidth(dm.widthPixels - 40);
        popWindow.setHeight(dm.heightPixels * 7 / 24);
        // The popup does not take focus or close on outside touches, so back presses still reach
        // onBackPressed.
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_popup_window));
        // The animator runs from 0 to 1 and drives the circle bar's fill through
        // valueUpdateListener.
        valueAnimator = ValueAnimator.ofFloat(0, 1);
        valueAnimator.addUpdateListener(valueUpdateListener);
    }

    private void showPopupWindow() {
        ValueAnimatorUtil.resetDurationScaleIfDisable();
        if (popWindow != null) {
            // Any open popup is closed first, so each capture restarts the popup and its
            // animation.
            popWindow.dismiss();
        }
        //页面可见、弹窗未显示且仍在录制时显示
        if (isVisible()) {
            if (!popWindow.isShowing() && isRecording) {
                View mainView = View.inflate(getApexActivity(), R.layout.android_videos, null);
                // Media volume is raised to maximum while answering and restored from normalVolume
                // when the result arrives.
                ttsEngine.setMaxMediaVolume();//录音时将系统音乐声音调至最大
                popWindow.showAtLocation(mainView, Gravity.BOTTOM, 0, 0);
                circleBar.setVisibility(View.VISIBLE);
                mImv_waiting.setVisibility(View.GONE);
                mTv_message.setText(answerTips);
                // The animation lasts exactly as long as the capture window, so the circle fills
                // when recognition is triggered.
                valueAnimator.setDuration(answer_timeout * 1000);
                valueAnimator.start();
            }
        }
    }

    private final ValueAnimator.AnimatorUpdateListener valueUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The bar may be missing if the popup was never built.
            if (circleBar != null) {
                circleBar.updateVolumRate((Float) animation.getAnimatedValue());
            }
        }
    };

    private void gotoVideo() {
        go2Fragment(new VideoFragment());
    }

    /**
     * 释放录制、播报及弹窗等资源
     */
    @Override
    public void onDestroyView() {
        // Every step checks for null or showing state, because this method also runs from
        // jump2Video and from the mgc result in addition to the normal lifecycle.
        if (mRecMp4 != null) {
            stopRecord();
            mRecMp4 = null;
        }
        if (mTv_hs != null) {
            mTv_hs.removeCallbacks(ScrollRunnable);
        }
        if (mFlashBox != null) {
            mFlashBox.cancelFlash();
            mFlashBox = null;
        }
        isRecording = false;
        if (view != null) {
            view = null;
        }
        if (ttsEngine != null) {
            ttsEngine.setHalfVolume();
            ttsEngine.destroy();
        }
        if (popWindow != null) {
            if (popWindow.isShowing()) {
                popWindow.dismiss();
            }
        }
        if (myDialog != null) {
            if (myDialog.isShowing()) {
                myDialog.dismiss();
            }
        }
        // Drops every pending delayed step, then unregisters the receivers registered in init.
        getHandler().removeCallbacksAndMessages(null);
        ReceiverManager.getInstance(getApexActivity()).unRegisterLocalBroadcast();
        ReceiverManager.getInstance(getApexActivity()).removeHeadsetReceiver();
        super.onDestroyView();
    }

    /**
     * 隐藏popupwindow
     */
    private void hidePopWindow() {
        // The update listener is removed so later animator frames stop updating the bar. The popup
        // is dismissed only when the animator exists.
        if (popWindow.isShowing()) {
            if (valueAnimator != null) {
                valueAnimator.removeUpdateListener(valueUpdateListener);
                valueAnimator.pause();
                popWindow.dismiss();
            }
        }
    }

    @Override
    public void onFocusLost() {
        // Losing audio focus ends the session with the audio-interruption code.
        exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorAudioInterruption, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorAudioInterruption));
    }

    @Override
    public void onPhoneBellRing() {
        // An incoming call ends the session with the audio-occupied code.
        exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorAudioOccupation, AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorAudioOccupation));
    }

    @Override
    public void onEndCallPhone() {

    }

    @Override
    public void onHeadset(int state) {

    }


}
