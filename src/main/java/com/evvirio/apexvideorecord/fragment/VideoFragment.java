/*
 * Runs one guided, recorded video session for the order matching FragmentConstant.serialNo. It
 * speaks each scripted question from the order's "hs" array while the camera and mic encode to an
 * MP4. When a question has an expected answer, it also records a short spoken reply and sends it
 * for recognition. The question index hsTag, the retry counter errNum and the per-question answer
 * arrays are shared state: speakHs starts a question, SpeakingCompleted either listens or
 * advances, and requestAudioRecognizeResult advances, retries or aborts. After the last question,
 * gotoResult saves the answers to the order and uploadVideoFile sends the video; every abort goes
 * through exitSdkMethod to the activity callback.
 */
package com.evvirio.apexvideorecord.fragment;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.MediaRecorder;
import android.net.TrafficStats;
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
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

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
import com.evvirio.apexvideorecord.tools.TimeRecordUtils;
import com.evvirio.apexvideorecord.utils.FileUtils;
import com.evvirio.apexvideorecord.utils.NetWorkUtils;
import com.evvirio.apexvideorecord.utils.ScreenUtils;
import com.evvirio.apexvideorecord.utils.ToastUtil;
import com.evvirio.apexvideorecord.utils.ValueAnimatorUtil;
import com.evvirio.apexvideorecord.utils.VideoPointUtil;
import com.evvirio.apexvideorecord.utils.VolumeUtil;
import com.evvirio.apexvideorecord.widget.FlashBox;
import com.evvirio.apexvideorecord.widget.FontTextView;
import com.evvirio.apexvideorecord.widget.LoadingDialog;
import com.evvirio.apexvideorecord.widget.MaskView;
import com.evvirio.apexvideorecord.widget.MessageDialog;
import com.evvirio.apexvideorecord.widget.SurfaceWithMaskView;
import com.evvirio.apexvideorecord.widget.VirtualScrollTextView;
import com.evvirio.apexvideorecord.widget.VolumCircleBar;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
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

public class VideoFragment extends BaseFragment implements
        SurfaceHolder.Callback, InterfaceCallback, HeadSetReceiver.HeadSetReceiverListener {

    private final String TAG = "视频录制：";
    /**
     * Prompt text from the current question's "prompt" field, shown in the popup while the reply
     * is recorded.
     */
    private String answerTips;
    private View view;
    private LinearLayout mTitleLayout;
    private LinearLayout mTimeLayout;
    private TextView mTv_curNum;
    private TextView mTv_TotalNum;
    private TextView mTv_message;
    private ProgressBar mProgressBar;
    private Chronometer timeTextView;
    private SurfaceView mPreview;
    private FontTextView mBtn_capture;
    private RecordMp4 mRecMp4;
    private LoadingDialog loadingDialog;

    private ValueAnimator valueAnimator;

    private LinearLayout mFrameLayout;
    private LocalTTsEngine ttsEngine;
    private PopupWindow popWindow;
    private ImageView mImv_waiting;
    private VolumCircleBar circleBar;

    /**
     * One JSONArray per finished question, in question order; gotoResult stores its string form as
     * the order's answer text.
     */
    private List<JSONArray> mTotalAnswers;
    /**
     * Parsed question list from the order; each entry may carry question, voicequestion, ttsName,
     * answer, mgc and prompt.
     */
    private JSONArray hsList = new JSONArray();
    /**
     * Entries for the question in progress: a header {"time","question"} written by speakHs, then
     * one entry per recognition attempt.
     */
    private JSONArray mCurrentAnswers;
    /**
     * Output MP4 path built by createVideoPath; it is also saved to the order as the file URL
     * before upload.
     */
    private String VIDEO_PUTH;
    /**
     * Zero-based index into hsList of the question being spoken or answered.
     */
    private int hsTag = 0;
    private long startRecorderTime;
    private long endRecorderTime;
    /**
     * Seconds since recording start at the moment the answer popup opened; stamped onto each
     * recognition entry.
     */
    private long lastAnsweredTime;
    /**
     * True from startRecord until stopRecord; most interruption callbacks act only while it is
     * set.
     */
    private boolean isRecording = false;
    /**
     * Listening window in seconds; it sets both the recognition delay and the volume animation
     * length, so they finish together.
     */
    private final int answer_timeout = 3;
    private Dialog dialog;
    private OrderModel orderModel;
    private MessageDialog myDialog;
    private WeakHandler mHandler;
    private String firstQuestion;
    private boolean isTextScroll = true;
    private ScrollView mScrollView;
    private VirtualScrollTextView mTv_hs;
    private MaskView mMaskView;
    /**
     * Media volume saved just before listening; -1 means none saved yet, so speakHs leaves the
     * volume alone.
     */
    private int normalVolume = -1;
    /**
     * Total received bytes at the previous getNetSpeed call, used to compute the per-interval
     * difference.
     */
    private long total_data;
    private final int timeCount = 1;
    private final int CODE_NET_SPEED = 1;
    /**
     * Set false when any question's audio file is missing; onResume then skips resuming the
     * speech.
     */
    private boolean isFileExist = true;
    private FlashBox mFlashBox;
    /**
     * Count of face-detection failures per key reported by the recorder; saved as JSON on the
     * order at the end.
     */
    private final HashMap<String, Integer> detectedErrorCount = new HashMap<>();
    /**
     * Maps a comma-separated group of failure keys to the largest total failure count allowed for
     * that group.
     */
    private HashMap<String, Integer> detectedErrorMaxNum;
    private TextView errorTipView;
    private int maxAnswerRetryTimes;// 答题进行的最大次数
    private LinearLayout mLayoutContent;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout only once and reuses the cached view when the fragment's view is
        // created again.
        if (view == null) {
            view = inflater.inflate(R.layout.android_videos, container, false);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        mBtn_capture = view.findViewById(R.id.button_capture);
        // Keeps the screen on for the whole session so the display does not sleep during
        // recording.
        getApexActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        ttsEngine = new LocalTTsEngine(getApexActivity(), this);
        init();
    }


    /**
     * Setup order matters: views and the popup must exist before the listeners use them,
     * orderModel must be loaded before deleteFiles and the map building read it, and the recorder
     * must exist before the face listener is attached.
     */
    private void init() {
        initView();
        initPopupWindown();
        mTotalAnswers = new ArrayList<>();
        orderModel = databaseAdapter.findBySerialNo(FragmentConstant.serialNo);
        // Removes the file recorded for this order earlier, on a background thread, before a new
        // output path is chosen.
        deleteFiles();
        VIDEO_PUTH = createVideoPath(FragmentConstant.serialNo);
        mRecMp4 = new RecordMp4();
        mRecMp4.setRecordStatus(false);
        mRecMp4.init(getApexActivity());
        buildDetectedMaxErrorNumMap(orderModel.getDetectedErrorMaxNum());
        // The recorder reports face checks through this listener; success cancels the warning
        // flash and failure counts toward the group limits.
        mRecMp4.setFaceDetectListener(new FaceDetectListener() {
            @Override
            public void onFaceDetectSuccess(String key) {
                if (!isDestroy()) {
                    getApexActivity().runOnUiThread(() -> cancelFlashing());
                }
            }

            @Override
            public void onFaceDetectFailed(String key, String error) {
                if (detectedErrorMaxNum != null) {
                    showFlashText(error);
                    // Bump this key's own counter first, so the sums below already include the
                    // current failure.
                    int keyErrorCount = detectedErrorCount.getOrDefault(key, 0);
                    detectedErrorCount.put(key, keyErrorCount + 1);
                    // An AtomicInteger is used because a lambda cannot reassign a local; it is
                    // reset for each matching group, so sums from different groups never mix.
                    AtomicInteger failedCount = new AtomicInteger(0);
                    // Every group whose key text contains the failed key is summed over all its
                    // member keys. For example, group "a,b" with maxNum 3, a=2 and b=2 gives 4 >
                    // 3, so the session is aborted.
                    detectedErrorMaxNum.forEach((k, v) -> {
                        if (k.contains(key)) {
                            failedCount.set(0);
                            int maxNum = detectedErrorMaxNum.get(k);
                            String[] split = k.split(",");
                            for (String s : split) {
                                int count = detectedErrorCount.getOrDefault(s, 0);
                                failedCount.addAndGet(count);
                            }
                            if (failedCount.get() > maxNum) {
                                sendLogsAndShowDialog(FragmentConstant.APEXAIRecordResultCodeAIFail, error);
                            }
                        }
                    });
                }
            }
        });

        // The camera starts only in surfaceCreated, once the preview surface exists.
        mPreview.getHolder().addCallback(this);

        try {
            hsList = new JSONArray(orderModel.getHs());
            maxAnswerRetryTimes = orderModel.getAnswerRetryTimes();
            firstQuestion = hsList.getJSONObject(0).optString("question");
            mRecMp4.setFrequency(orderModel.getFrequency());
            mTv_hs.setText(getVideoPointUtil().getMessageRecordPrepareTips());
            myDialog = new MessageDialog(getApexActivity()).builder();
            myDialog.setGone().setTitle("提示").setMsg("").setCancelable(false);
            // Also fills mAudioMap and mAnswerBeans. If it fails, the method returns before the
            // capture button gets its listener.
            isFileExist = buildAudioSourceMap(hsList);
            // isFileExist is false when a question's audio file is missing on the device.
            if (!isFileExist) {
                exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay, AppDataInstance.getInstance().getVideoPointUtil()
                        .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay));
                return;
            }

        } catch (JSONException e) {
            // A malformed question list or missing first question ends the session with a
            // parameter error.
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeParamsError, AppDataInstance.getInstance().getVideoPointUtil()
                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeParamsError));
        }
        // Starting is allowed only with audio focus held, no phone call in progress and the mic
        // not in communication mode; otherwise a toast is shown.
        mBtn_capture.setOnClickListener(view -> {
            if (ttsEngine.getFocusState() && !getPhoneCallState() && validateMicAvailabilityAboveQ()) {
                mFrameLayout.setVisibility(View.GONE);
                showLoadView();
                mTv_hs.setText(firstQuestion);
                mTv_curNum.setText("1");
                mTv_TotalNum.setText("/" + hsList.length());
                // Integer division shows the first step; for example 3 questions gives 33.
                mProgressBar.setProgress((100 / hsList.length()));
                mTitleLayout.setVisibility(View.VISIBLE);
                mTimeLayout.setVisibility(View.VISIBLE);
                //开始答题
                adjustContentLayout();
                ReceiverManager.getInstance(getApexActivity()).registerHeadsetReceiver(this);
                // The headset state is broadcast 100 ms after the receiver is registered, so the
                // newly registered receiver gets the current state.
                getHandler().postDelayed(() -> ReceiverManager.getInstance(getApexActivity()).sendLocalHeadsetBroadcast(this), 100);
                if (ttsEngine != null) {
                    ttsEngine.setHalfVolume();
                }
                // startRecord begins encoding and speaks question one; the loading dialog from
                // showLoadView is dismissed only after that.
                startRecord();
                dialog.dismiss();
            } else {
                ToastUtil.showShortToast(getApexActivity(), "当前正在通话，不可进行视频双录");
            }
        });
        hsTag = 0;
        mMaskView.setUpdate(true);
    }

    /**
     * Reads a JSON object whose values are JSON objects with "failKeys" (a comma-separated key
     * list) and "maxNum". A parse error leaves the map with whatever entries were read before it.
     */
    private void buildDetectedMaxErrorNumMap(String detectedErrorMaxNum) {
        this.detectedErrorMaxNum = new HashMap<>();

        try {
            JSONObject jsonObject = new JSONObject(detectedErrorMaxNum);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // Each value is parsed again from its string form, so nested objects and JSON text
                // stored as strings both work.
                JSONObject object = new JSONObject(jsonObject.optString(key));
                String failkeys = object.optString("failKeys");
                int maxNum = object.optInt("maxNum");
                this.detectedErrorMaxNum.put(failkeys, maxNum);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false while the audio mode is MODE_IN_COMMUNICATION, that is, while another app
     * holds the mic for a call.
     */
    private boolean validateMicAvailabilityAboveQ() {
        VolumeUtil volumeUtil = new VolumeUtil(getApexActivity());
        return volumeUtil.getMicroMode() != AudioManager.MODE_IN_COMMUNICATION;
    }


    /**
     * Creates the handler lazily on first use; the same instance carries all delayed steps, so
     * removeCallbacksAndMessages(null) cancels them all.
     */
    private WeakHandler getHandler() {
        if (mHandler == null) {
            mHandler = new WeakHandler(this);
        }
        return mHandler;
    }

    /**
     * Builds the shared tip and message helper from the order's aiTipsConfig the first time it is
     * needed, then returns the cached instance.
     */
    private VideoPointUtil getVideoPointUtil() {
        if (AppDataInstance.getInstance().getVideoPointUtil() == null) {
            String aiTipsConfig = databaseAdapter.findBySerialNo(FragmentConstant.serialNo).getAiTipsConfig();
            AppDataInstance.getInstance().setVideoPointUtil(aiTipsConfig);
        }
        return AppDataInstance.getInstance().getVideoPointUtil();
    }

    //key为内容，value为对应路径
    private Map<String, String> mAudioMap;
    /**
     * One entry per question, in hsList order, so mAnswerBeans.get(hsTag) gives the expected and
     * forbidden answers for the current question.
     */
    private List<AnswerBean> mAnswerBeans;

    /**
     * Returns false on an empty list or at the first question whose ttsName file is absent from
     * the audio folder; the maps are then only partly filled.
     */
    private boolean buildAudioSourceMap(JSONArray jsonArray) throws JSONException {
        if (jsonArray == null || jsonArray.length() == 0 || jsonArray.length() <= 0)
            return false;
        mAudioMap = new HashMap<>();
        mAnswerBeans = new ArrayList<>();
        for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject object = jsonArray.getJSONObject(i);
            String ttsName = object.optString("ttsName");
            String path = FileUtils.getAudioPath(getApexActivity()) + File.separator + ttsName;
            if (!new File(path).exists()) {
                return false;
            } else {
                String rightAnswer = object.optString("answer");
                String errorAnswer = object.optString("mgc");
                AnswerBean bean = new AnswerBean(rightAnswer, errorAnswer);
                mAnswerBeans.add(bean);
            }
            String voicequestion = object.optString("voicequestion");
            // Keyed by voicequestion text, so two questions with the same text share one path and
            // the later entry wins.
            mAudioMap.put(voicequestion, path);
        }
        return true;
    }


    /**
     * Shrinks the question text area to 120 dp once answering starts.
     */
    private void adjustContentLayout() {
        if (mLayoutContent != null && !isDestroy()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mLayoutContent.getLayoutParams();
            layoutParams.height = ScreenUtils.dip2px(getApexActivity(), 120);
            mLayoutContent.setLayoutParams(layoutParams);
        }
    }


    /**
     * The folder is created if it is missing; for example OD "123" gives <video
     * folder>/video_123.mp4.
     */
    private String createVideoPath(String OD) {
        //指定路径，文件夹不存便创建
        String videoPathWithApexId = FileUtils.getVideoPathWithApexId(getApexActivity(), OD);
        FileUtils.createOrExistsDir(videoPathWithApexId);
        return videoPathWithApexId + File.separator + "video_" + OD + ".mp4";
    }

    private void cancelFlashing() {
        if (mFlashBox != null) {
            mFlashBox.cancelFlash();
        }
    }

    private void sendLogsAndShowDialog(int errorCode, String description) {
        // 人脸检测错误
        cancelFlashing();
        exitSdkMethod(errorCode, description);

    }

    /**
     * Repeated failures only replace the text; the flash starts only if it is not already running.
     */
    private void showFlashText(String description) {
        errorTipView.setText(description);
        if (mFlashBox != null && !mFlashBox.isFlashing()) {
            mFlashBox.startFlash();
        }
    }


    /**
     * Hands the result code and message to the host activity; does nothing when no callback is
     * set.
     */
    private void exitSdkMethod(int code, String message) {
        if (activityCallback != null) {
            activityCallback.onCallback(code, message);
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restores animator timing in case system animations were turned off, so the volume circle
        // still animates.
        ValueAnimatorUtil.resetDurationScaleIfDisable();
        if (isFileExist) {
            // When returning to the screen during recording, the current question is spoken again
            // from its start.
            resumeTheScreen();
        }
    }

    @Override
    public void onStop() {
        // Leaving the screen mid-recording ends the session: speech, encoding and scrolling stop
        // and a background error is reported, all before super.onStop.
        if (isRecording) {
            if (ttsEngine != null) {
                ttsEngine.stop();
            }
            if (mRecMp4 != null) {
                mRecMp4.setRecordStatus(false);
            }

            mTv_hs.removeCallbacks(ScrollRunnable);
            hidePopWindow();
            cancelFlashing();
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorBackground, AppDataInstance.getInstance().getVideoPointUtil()
                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorBackground));
        }
        super.onStop();
    }

    /**
     * Replaces the layout params with wrap-content frame params whose left margin is a tenth of
     * the screen width, for example 108 px on a 1080 px screen.
     */
    private void adjustTimeLayout(LinearLayout linearLayout) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = ScreenUtils.getScreenWidth(getApexActivity()) / 10;
        linearLayout.setLayoutParams(layoutParams);

    }

    private void initView() {

        if (view != null) {
            SurfaceWithMaskView videoSurfaceView = view.findViewById(R.id.surfaces_view);
            mPreview = videoSurfaceView.getSurfaceView();
            mMaskView = videoSurfaceView.getMaskView();
            mTitleLayout = view.findViewById(R.id.layout_title);
            mTimeLayout = view.findViewById(R.id.layout_time);
            adjustTimeLayout(mTimeLayout);
            mTv_curNum = view.findViewById(R.id.curNum);
            mTv_TotalNum = view.findViewById(R.id.totalNum);
            mProgressBar = view.findViewById(R.id.stepProgress);
            ImageView imv_back = view.findViewById(R.id.imbtn_back);
            mScrollView = view.findViewById(R.id.ll_scrollview);
            timeTextView = view.findViewById(R.id.surface_time);
            mFrameLayout = view.findViewById(R.id.capture_are);
            mTv_hs = view.findViewById(R.id.tv_hs);
            mFlashBox = view.findViewById(R.id.flashBox);
            errorTipView = view.findViewById(R.id.tv_error_prompt);
            mLayoutContent = view.findViewById(R.id.layout_content);
            // The on-screen back arrow and the system back key both go through backEvent.
            imv_back.setOnClickListener(view -> backEvent());
        }

    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    /**
     * Any answer popup is closed first, then a confirm dialog is shown unless it is already open.
     */
    private void backEvent() {
        if (popWindow != null && popWindow.isShowing()) {
            popWindow.dismiss();
        }
        if (myDialog != null && !myDialog.isShowing()) {
            myDialog.setGone().setTitle("提示").setMsg(getVideoPointUtil().getAlertMessageQuitTips()).setCancelable(false)
                    .setNegativeButton("退出", view -> {
                        // Drops every pending recognition, retry and network-check callback before
                        // reporting the exit, so none fires afterwards.
                        getHandler().removeCallbacksAndMessages(null);
                        exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeExit, AppDataInstance.getInstance().getVideoPointUtil()
                                .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeExit));
                        myDialog.dismiss();
                    }).setPositiveButton("继续录制", view -> {
                myDialog.dismiss();
                // When no question is being spoken, the session was in the answer phase; pending
                // steps are cleared and listening for the same question restarts after 500 ms.
                if (!ttsEngine.getSpeakStatus()) {
                    errNum--;//重新录制，所以减一
                    getHandler().removeCallbacksAndMessages(null);
                    getHandler().postDelayed(VideoFragment.this::startRecordAudio, 500);
                }
            }).show();
        }
    }


    /**
     * The end time is taken before the recorder stops, so it marks when the last answer finished.
     */
    private void endSpeak() {
        endRecorderTime = System.currentTimeMillis();
        stopRecord();
    }

    /**
     * The encoder gets its parameters before it starts; isRecording is set before speakHs so later
     * callbacks see an active session.
     */
    private void startRecord() {
        startRecorderTime = System.currentTimeMillis();
        if (mRecMp4 != null) {
            mRecMp4.setEncodeParams(getEncodeParams());
            mRecMp4.startRecord();
            mRecMp4.setRecordStatus(true);
        }
        isRecording = true;
        hsTag = 0;
        speakHs();
        if (timeTextView != null) {
            // The chronometer is reset to now and restarted, so it always shows time since this
            // recording began.
            timeTextView.setBase(SystemClock.elapsedRealtime());
            timeTextView.setFormat("%s");
            timeTextView.stop();
            timeTextView.start();
        }
    }

    /**
     * Stops the encoder, the chronometer and the camera; isRecording is cleared only when a
     * recorder exists.
     */
    private void stopRecord() {
        if (mRecMp4 != null) {
            mRecMp4.stopRecord();
            timeTextView.stop();
            mRecMp4.stopCamera();
            isRecording = false;
        }
    }


    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        if (mRecMp4 == null) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorCapture, AppDataInstance.getInstance().getVideoPointUtil()
                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorCapture));
            return;
        }
        // The front camera is selected before the preview starts on the new surface.
        mRecMp4.getmCamManager().setisFrontCamera(true);
        mRecMp4.startCamera(surfaceHolder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i1, int i2) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

    }

    /**
     * Video is encoded at the camera preview size, low bitrate and 20 fps; audio is 16 kHz mono
     * 16-bit PCM from the mic with a 16000 audio bitrate.
     */
    private EncoderParams getEncodeParams() {
        EncoderParams params = new EncoderParams();
        params.setVideoPath(VIDEO_PUTH);
        params.setFrameWidth(CameraManager.PREVIEW_WIDTH);
        params.setFrameHeight(CameraManager.PREVIEW_HEIGHT);
        params.setBitRateQuality(H264EncodeConsumer.Quality.LOW);
        params.setFrameRateDegree(H264EncodeConsumer.FrameRate._20fps);
        params.setAudioBitrate(16000);
        params.setAudioSampleRate(16000);
        params.setAudioChannelConfig(AudioFormat.CHANNEL_IN_MONO);
        params.setAudioChannelCount(1);
        params.setAudioFormat(AudioFormat.ENCODING_PCM_16BIT);
        params.setAudioSouce(MediaRecorder.AudioSource.MIC);
        return params;
    }

    private void resumeTheScreen() {
        if (isRecording) {
            speakHs();
        }
    }

    private void speakHs() {
        // Restores the volume that was in use before the last listening phase raised it to
        // maximum.
        if (normalVolume != -1) {
            ttsEngine.setMediaVolume(normalVolume);
        }
        try {
            // Moving past question 0 first stores the previous question's answer array; the last
            // one is stored by gotoResult.
            if (hsTag > 0) {
                mTotalAnswers.add(mCurrentAnswers);
            }
            // An index past the end throws JSONException here, which is caught and printed below.
            JSONObject question = hsList.getJSONObject(hsTag);
            String desc = question.optString("question");
            String voicequestion = question.optString("voicequestion");
            mCurrentAnswers = new JSONArray();
            JSONObject time = new JSONObject();
            // The header entry records, in whole seconds since recording start, when this question
            // began.
            time.put("time", getRecordDuration());
            time.put("question", 1);
            mCurrentAnswers.put(time);
            answerTips = question.optString("prompt");
            mTv_hs.setText(desc);
            if (hsTag > hsList.length() - 1) {
                hsTag = hsList.length() - 1;
            }
            mTv_curNum.setText(hsTag + 1 + "");
            mTv_TotalNum.setText("/" + hsList.length());
            // For example, index 1 of 4 questions shows (1+1)*100/4 = 50.
            mProgressBar.setProgress((hsTag + 1) * 100 / hsList.length());
            // Speech starts only when no answer popup is open; the text length and the prerecorded
            // audio path for this question go to the engine.
            if (!popWindow.isShowing()) {
                mScrollView.scrollTo(0, 0);
                // Re-arms the auto-scroll so onSpeakProgress can start it once for this question.
                isTextScroll = true;
                ttsEngine.setSpeakStatus(true);
                ttsEngine.startSpeaking(desc.length(), mAudioMap.get(voicequestion));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts mic capture for the reply, schedules recognition after the 3-second window and opens
     * the listening popup.
     */
    private void startRecordAudio() {
        if (isDestroy()) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeSDKError, AppDataInstance.getInstance().getVideoPointUtil()
                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeSDKError));
            return;
        }
        if (mRecMp4 != null && mRecMp4.mAacConsumer != null) {
            if (!isDestroy()) {
                mRecMp4.mAacConsumer.startAudio(getApexActivity());
            }
            getHandler().postDelayed(VideoFragment.this::requestAudioRecognizeResult, answer_timeout * 1000);
            showPopupWindow();
        } else {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorCapture, AppDataInstance.getInstance().getVideoPointUtil()
                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorCapture));
        }
    }

    /**
     * Failed attempts for the current question: reAnswerRunnable increments it, a success or skip
     * resets it to 0, and it is sent with each recognition request.
     */
    int errNum = 0;

    @Override
    public void SpeakingCompleted() {
        try {
            if (!TextUtils.isEmpty(hsList.getJSONObject(hsTag).optString("answer", ""))) {//如果需要检测
                // Saves the current volume so speakHs and the recognition callback can restore it
                // after listening at maximum.
                normalVolume = ttsEngine.getNormalMusicVolume();
                startRecordAudio();
            } else {
                getHandler().postDelayed(() -> {
                    hsTag++;
                    if (hsTag < hsList.length()) {
                        speakHs();
                    } else {
                        endSpeak();
                        gotoResult();
                    }
                }, 50);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Retry step posted by countErrTimes; it does nothing if recording has stopped in the
     * meantime.
     */
    private final Runnable reAnswerRunnable = () -> {
        if (isRecording) {
            errNum++;
            startRecordAudio();
        }
    };

    /**
     * Allows maxAnswerRetryTimes attempts in total. With 3, attempts made with errNum 0 and 1
     * retry after 1.5 s, and a failure with errNum 2 ends the session because 2 < 2 is false.
     */
    private void countErrTimes(String message) {
        if (errNum < maxAnswerRetryTimes - 1) {
            if (circleBar != null) {
                circleBar.setVisibility(View.GONE);
            }
            if (mImv_waiting != null) {
                mImv_waiting.setVisibility(View.INVISIBLE);
            }
            if (mTv_message != null) {
                // An empty message means nothing usable was heard; otherwise the heard text is
                // shown before the wrong-answer tip.
                if (TextUtils.isEmpty(message)) {
                    logsText = getVideoPointUtil().getAnswerTipsNoAnswer();
                    mTv_message.setText(logsText);
                } else {
                    logsText = getVideoPointUtil().getAnswerTipsWrongAnswer();
                    mTv_message.setText(message + "，" + logsText);
                }
            }
            getHandler().postDelayed(reAnswerRunnable, 1500);
        } else {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeRTSWrongText, AppDataInstance.getInstance().getVideoPointUtil()
                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeRTSWrongText));
        }
    }

    //录音结束，得到录音结果
    private void requestAudioRecognizeResult() {
        // Runs when the listening window ends. It stops capture, converts the PCM to WAV and sends
        // it with the expected and forbidden answers; the callback then records the attempt and
        // advances, retries or aborts.
        if (isDestroy()) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeSDKError, AppDataInstance.getInstance().getVideoPointUtil()
                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeSDKError));
            return;
        }
        if (mRecMp4 != null && mRecMp4.mAacConsumer != null) {
            mRecMp4.mAacConsumer.stopAudioOut();
        }

        boolean pcm2Wav = FileUtils.pcm2Wav(getApexActivity());
        // A failed WAV conversion counts as an empty answer and goes through the normal retry
        // path.
        if (!pcm2Wav) {
            countErrTimes("");
            return;
        }

        // Reads the WAV file that pcm2Wav produced in the temp folder.
        String videoPath = FileUtils.getTempPath(getApexActivity()) + "/aac/video.wav";
        if (circleBar != null) {
            circleBar.setVisibility(View.GONE);
        }
        mImv_waiting.setVisibility(View.VISIBLE);
        mTv_message.setText("识别中...");
        Glide.with(getApexActivity()).asGif().load(R.drawable.recognize_loading).into(mImv_waiting);
        // errNum goes with the request along with the expected answer and the "mgc" text for this
        // question.
        NetWorkUtils.requestAudioRecognizeForResult(getApexActivity(), mAnswerBeans.get(hsTag).getRightAnswer(),
                mAnswerBeans.get(hsTag).getErrorAnswer(), errNum, videoPath, (resCode, message, resObject) -> {
                    Glide.with(getApexActivity()).clear(mImv_waiting);
                    if (ttsEngine != null) {
                        ttsEngine.setMediaVolume(normalVolume);
                    }
                    String answerContent = "";
                    // A null result object leaves the content empty for every result code.
                    if (resObject != null) {
                        switch (resCode) {
                            case FragmentConstant.RecognizeResultCode.CODE_SUCCESS:
                                answerContent = resObject.optString("matchAnswer");
                                break;
                            case FragmentConstant.RecognizeResultCode.CODE_SKIP:
                            case FragmentConstant.RecognizeResultCode.CODE_ANSWER_NOT_MATCH:
                                answerContent = resObject.optString("filterChineseWords");
                                break;
                            case FragmentConstant.RecognizeResultCode.CODE_ANSWER_IS_EMPTY:
                                break;
                            default:
                                if (TextUtils.isEmpty(message)) {
                                    message = "语音识别出错";
                                }
                                answerContent = message;
                                break;
                        }
                    }
                    try {
                        JSONObject answer = new JSONObject();
                        answer.put("time", lastAnsweredTime);
                        answer.put("content", answerContent);
                        // The entry records when the reply window opened, what was heard and
                        // whether the service reported a skip.
                        answer.put("skipped", resCode == FragmentConstant.RecognizeResultCode.CODE_SKIP ? 1 : 0);
                        mCurrentAnswers.put(answer);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    switch (resCode) {
                        // A match or a skip closes the popup, resets the retry count and either
                        // speaks the next question or finishes the session.
                        case FragmentConstant.RecognizeResultCode.CODE_SUCCESS:
                        case FragmentConstant.RecognizeResultCode.CODE_SKIP:
                            if (popWindow != null) {
                                popWindow.dismiss();
                            }
                            hsTag++;
                            errNum = 0;
                            if (hsTag < hsList.length()) {
                                speakHs();
                            } else {
                                endSpeak();
                                gotoResult();
                            }
                            break;
                        // A reply that hits the forbidden "mgc" answer ends the session at once,
                        // with no retry.
                        case FragmentConstant.RecognizeResultCode.CODE_ANSWER_IS_MGC:
                            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeRTSEndText, AppDataInstance.getInstance().getVideoPointUtil()
                                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeRTSEndText));
                            break;
                        default:
                            // Any other code counts as a failed attempt; the empty-answer code
                            // shows the no-answer tip because its content stays empty.
                            countErrTimes(answerContent);
                            break;
                    }
                });
    }

    @Override
    public void ErrorBack(int code, String message) {
        if (popWindow != null) {
            popWindow.dismiss();
        }
        exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay, AppDataInstance.getInstance().getVideoPointUtil()
                .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay));
    }

    /**
     * The popup is not focusable and ignores outside touches, so the screen behind it still
     * handles input. For example, on a 1080x2400 screen it is 1040 px wide and 700 px (7/24) high.
     */
    private void initPopupWindown() {
        View popWindowView = View.inflate(getApexActivity(), R.layout.view_audio_popup_window, null);
        DisplayMetrics metrics = getApexActivity().getResources().getDisplayMetrics();
        popWindow = new PopupWindow();
        circleBar = popWindowView.findViewById(R.id.volumCircleBar);
        mImv_waiting = popWindowView.findViewById(R.id.imv_waiting);
        mTv_message = popWindowView.findViewById(R.id.tv_message);
        popWindow.setContentView(popWindowView);
        popWindow.setWidth(metrics.widthPixels - 40);
        popWindow.setHeight(metrics.heightPixels * 7 / 24);
        popWindow.setFocusable(false);
        popWindow.setOutsideTouchable(false);
        popWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_popup_window));
        // This 0-to-1 animator drives the volume circle; it is timed and started in
        // showPopupWindow.
        valueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        valueAnimator.addUpdateListener(valueUpdateListener);
    }

    //更新页面需要的值
    private final ValueAnimator.AnimatorUpdateListener valueUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator valueAnimator) {
            circleBar.updateVolumRate((Float) valueAnimator.getAnimatedValue());
        }
    };

    /**
     * Runs on the UI thread. Any open popup is closed first, and a new one is shown only while the
     * fragment is visible, recording and holding audio focus.
     */
    private void showPopupWindow() {
        getApexActivity().runOnUiThread(() -> {
            ValueAnimatorUtil.resetDurationScaleIfDisable();
            if (null != popWindow) {
                popWindow.dismiss();
            }
            if (isVisible() && !popWindow.isShowing() && isRecording) {
                if (ttsEngine.getFocusState()) {
                    View rootView = LayoutInflater.from(getApexActivity()).inflate(R.layout.android_videos, null);
                    if (popWindow != null) {
                        popWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
                    }
                    Log.d("进度：", hsTag + " " + hsList.length() + " " + hsTag / hsList.length());
                    // Marks when the reply window opened, in seconds, for the answer entry written
                    // after recognition.
                    lastAnsweredTime = getRecordDuration();
                    ttsEngine.setMaxMediaVolume();
                    circleBar.setVisibility(View.VISIBLE);
                    mImv_waiting.setVisibility(View.GONE);
                    mTv_message.setText(answerTips);
                    // The circle fills over the same 3000 ms that startRecordAudio waits before
                    // requesting recognition.
                    valueAnimator.setDuration(answer_timeout * 1000);
                    valueAnimator.start();
                }
            }
        });
    }

    /**
     * Whole seconds since startRecord, truncated; for example 65400 ms gives 65.
     */
    private long getRecordDuration() {
        return (System.currentTimeMillis() - startRecorderTime) / 1000;
    }


    /**
     * Runs on a new thread. It adds the final question's answers, saves path, times, answers, time
     * points and face error counts on the order, then starts the upload 500 ms later through the
     * handler.
     */
    private void gotoResult() {
        new Thread(() -> {
            mTotalAnswers.add(mCurrentAnswers);
            orderModel.setFileUrl(VIDEO_PUTH);
            orderModel.setStartTime(startRecorderTime);
            orderModel.setEndTime(endRecorderTime);
            String text = mTotalAnswers.toString();
            orderModel.setAnswerText(text);
            String jsonObject = TimeRecordUtils.getInstance().generateJsonObject();
            orderModel.setRecordTimePoint(jsonObject);
            String json = new Gson().toJson(detectedErrorCount);
            orderModel.setFaceDetectErrorCount(json);
            databaseAdapter.update(orderModel);
            getHandler().postDelayed(VideoFragment.this::uploadVideoFile, 500);
        }).start();
    }


    /**
     * Runs through the handler. If the popup is open, one attempt is taken back off errNum (never
     * below 0) and the volume animation is stopped before the popup closes.
     */
    private void hidePopWindow() {
        getHandler().post(() -> {
            if (popWindow.isShowing()) {
                errNum--;
                if (errNum < 0) {
                    errNum = 0;
                }
                valueAnimator.removeUpdateListener(valueUpdateListener);
                valueAnimator.pause();
                popWindow.dismiss();
            }
        });
    }


    @Override
    public void onFocusLost() {
        // Losing audio focus ends an active session with the audio interruption code.
        if (isRecording) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorAudioInterruption, AppDataInstance.getInstance().getVideoPointUtil()
                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorAudioInterruption));
        }
    }

    @Override
    public void onPhoneBellRing() {
        // An incoming call ringing ends an active session with the audio occupation code.
        if (isRecording) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeErrorAudioOccupation, AppDataInstance.getInstance().getVideoPointUtil()
                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorAudioOccupation));
        }
    }

    @Override
    public void onHeadset(int headSetState) {
        sendHeadSetLog(headSetState);
    }

    @Override
    public void onEndCallPhone() {
    }

    /**
     * Static so it keeps no implicit outer reference; the fragment is passed to BaseWeakHandler
     * and read back through getInstance().
     */
    private static class WeakHandler extends BaseWeakHandler<VideoFragment> {
        public WeakHandler(VideoFragment videoFragment) {
            super(videoFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Case 1 matches CODE_NET_SPEED: arg1 holds the bytes received in the last
                // interval, and fewer than 5120 brings up a weak-network toast.
                case 1:
                    if (msg.arg1 < 5120) {
                        ToastUtil.showShortToast(getInstance().getApexActivity(), "网络信号差，请检查网络连接情况");
                    }
                    break;

            }
        }
    }

    /**
     * Shows a full-screen dialog with a loading GIF while recording starts; the capture click
     * handler dismisses it after startRecord.
     */
    private void showLoadView() {
        if (isDestroy()) {
            exitSdkMethod(FragmentConstant.APEXAIRecordResultCodeSDKError, AppDataInstance.getInstance().getVideoPointUtil()
                    .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeSDKError));
            return;
        }
        dialog = new Dialog(getApexActivity(), R.style.AlertDialogStyle);
        View view = LayoutInflater.from(getApexActivity()).inflate(R.layout.view_load, null);
        ImageView imv_loadView = view.findViewById(R.id.iv_record_loading);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ScreenUtils.getScreenWidth(getApexActivity()),
                ScreenUtils.getScreenHeight(getApexActivity()));
        dialog.setContentView(view, layoutParams);
        Glide.with(getApexActivity()).asGif().load(R.drawable.record_loading).into(imv_loadView);
        dialog.show();
    }

    @Override
    public void onSpeakProgress(int percent) {
        // The progress value drives how much of the question text is highlighted. The first time
        // it passes 30 for a question, slow auto-scroll of the text starts.
        getHandler().post(() -> {
            mTv_hs.setTextProgress(percent);
            if (percent > 30 & isTextScroll) {
                isTextScroll = false;
                mTv_hs.post(ScrollRunnable);
            }
        });

    }

    /**
     * Last retry tip picked by countErrTimes.
     */
    String logsText = "";

    // 删除文件
    private void deleteFiles() {
        // Deletes the order's previously saved video file, if any, on a background thread; a null
        // order skips it.
        if (orderModel != null) {
            new Thread(() -> {

                if (!TextUtils.isEmpty(orderModel.getFileUrl())) {
                    File videoFile = new File(orderModel.getFileUrl());
                    if (videoFile.isFile() && videoFile.exists()) {
                        if (videoFile.delete()) {
                            Log.d(TAG, "deleteFiles: videoFile");
                        }
                    }
                }
            }).start();
        }
    }


    @Override
    public void onDestroyView() {
        // Speech is set back to half volume before the engine is destroyed.
        if (ttsEngine != null) {
            ttsEngine.setHalfVolume();
            ttsEngine.destroy();
        }
        super.onDestroyView();
        // Stopping before clearing the reference releases the encoder and camera; later null
        // checks then skip the recorder.
        if (mRecMp4 != null) {
            stopRecord();
            mRecMp4 = null;
        }
        if (mFlashBox != null) {
            mFlashBox.cancelFlash();
        }

        if (mTv_hs != null) {
            mTv_hs.removeCallbacks(ScrollRunnable);
        }
        // Cancels network requests tagged with this fragment or its activity, so no callback runs
        // on the destroyed view.
        OkGo.getInstance().cancelTag(this);
        OkGo.getInstance().cancelTag(getApexActivity());
        if (valueAnimator != null) {
            valueAnimator.removeAllUpdateListeners();
            valueAnimator = null;
        }
        if (popWindow != null) {
            popWindow.dismiss();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
        // Clears every pending delayed step, including recognition, retries, uploads and the
        // net-speed loop, then releases both receivers.
        getHandler().removeCallbacksAndMessages(null);
        ReceiverManager.getInstance(getApexActivity()).unRegisterLocalBroadcast();
        ReceiverManager.getInstance(getApexActivity()).removeHeadsetReceiver();
    }


    //上传文件
    private void uploadVideoFile() {
        // Creates the non-cancelable progress dialog once and reuses it, including on retries from
        // the failure dialogs.
        getApexActivity().runOnUiThread(() -> {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(getApexActivity());
                loadingDialog.setCancelable(false);
            }
            loadingDialog.show();
        });

        NetWorkUtils.uploadVideo(getApexActivity(), FragmentConstant.serialNo, new NetWorkUtils.UploadVideoCallback() {
            @Override
            public void start() {
            }

            @Override
            public void progress(int progress) {
                if (!isDestroy()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.setProgress(progress);
                    }
                }

            }

            @Override
            public void success(JSONObject object) {
                // On success the raw response is passed to the host as JSON text, or "{}" when
                // there is no body.
                if (!isDestroy()) {
                    if (loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    activityCallback.onCallback(FragmentConstant.APEXAIRecordResultCodeSuccess, object != null ? object.toString() : "{}");
                }

            }

            @Override
            public void serverFail(String errorMsg) {
                if (!isDestroy()) {
                    loadingDialog.dismiss();
                    MessageDialog dialog = new MessageDialog(VideoFragment.this.getApexActivity()).builder();
                    dialog.setGone().setTitle("提示").setMsg(AppDataInstance.getInstance().getVideoPointUtil().getAlertMessageUploadServerError()).setCancelable(false)
                            .setNegativeButton("退出", view -> {
                                dialog.dismiss();
                                // 结束,错误码 1008，上传失败
                                activityCallback.onCallback(FragmentConstant.APEXAIRecordResultCodeUploadFail, AppDataInstance.getInstance().getVideoPointUtil()
                                        .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeUploadFail));
                            }).setPositiveButton("重新上传", view -> {
                        // 点击重新上传，
                        dialog.dismiss();
                        uploadVideoFile();
                    }).show();
                }
            }

            @Override
            public void fail(String errorMsg) {
                if (!isDestroy()) {
                    loadingDialog.dismiss();
                    MessageDialog dialog = new MessageDialog(VideoFragment.this.getApexActivity()).builder();
                    dialog.setGone().setTitle("提示").setMsg(AppDataInstance.getInstance().getVideoPointUtil().getAlertMessageUploadNativeError()).setCancelable(false)
                            .setNegativeButton("退出", view -> {
                                dialog.dismiss();
                                // 结束,错误码 1008，上传失败
                                activityCallback.onCallback(FragmentConstant.APEXAIRecordResultCodeUploadFail, AppDataInstance.getInstance().getVideoPointUtil()
                                        .getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeUploadFail));
                            }).setPositiveButton("重新上传", view -> {
                        // 点击重新上传，
                        dialog.dismiss();
                        uploadVideoFile();
                    }).show();
                }
            }

            @Override
            public void videoNotFound() {
                // 未找到视频文件
            }
        });

    }

    /**
     * Scrolls the question text by 1 px per step until the visible bottom is within 30 px of the
     * content bottom. The step delay is ceil(file length / content height) ms; for example 60000
     * and 600 give 100 ms. It stops once recording ends.
     */
    private final Runnable ScrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isRecording || mScrollView == null)
                return;
            View view = mScrollView.getChildAt(0);
            if (view != null) {
                int realViewHeight = view.getHeight();
                if (mScrollView.getScrollY() + mScrollView.getHeight()
                        - mScrollView.getPaddingTop() - mScrollView.getPaddingBottom() < realViewHeight - 30) {
                    mScrollView.scrollBy(0, 1);
                    mScrollView.postDelayed(this, (long) Math.ceil(((ttsEngine.getCurrentFileLength() * 1.0 / realViewHeight))));
                }
            }
        }
    };


    /**
     * Posts the latest byte count to the handler, then schedules itself again every timeCount
     * seconds until the handler's callbacks are removed.
     */
    private void testNetSpeed() {
        Message message = getHandler().obtainMessage();
        message.what = CODE_NET_SPEED;
        message.arg1 = getNetSpeed();
        getHandler().sendMessage(message);
        getHandler().postDelayed(mNetRunnable, timeCount * 1000);
    }

    private final Runnable mNetRunnable = VideoFragment.this::testNetSpeed;

    /**
     * Returns total bytes received by the device since the previous call; the first call, with
     * total_data at 0, returns the full total. Dividing by timeCount, which is 1, leaves the value
     * unchanged.
     */
    private int getNetSpeed() {
        long traffic_data;
        int net_speed;

        traffic_data = TrafficStats.getTotalRxBytes() - total_data;
        total_data = TrafficStats.getTotalRxBytes();
        net_speed = (int) (traffic_data / timeCount);
        System.out.println(traffic_data / timeCount + "kb/s");
        return net_speed;
    }

    private void sendHeadSetLog(int headSetState) {

    }
}
