/*
 * Hosts a video-recording flow. Static entry points check their arguments and store the base URL
 * and order number in shared FragmentConstant fields. They then either launch this activity for a
 * result or run an upload with progress and retry dialogs. The caller's RecordCallback is kept in
 * a static field so the running activity can report back through onCallback, which then finishes
 * it. On creation the activity saves the order settings from the intent to the local database,
 * registers for phone-state events and shows StartFragment. Back presses and phone ring or end
 * events go to whichever BaseFragment is visible.
 */
package com.evvirio.apexvideorecord.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.evvirio.apexvideorecord.R;
import com.evvirio.apexvideorecord.adapter.DatabaseAdapter;
import com.evvirio.apexvideorecord.broadcast.ReceiverManager;
import com.evvirio.apexvideorecord.broadcast.receiver.PhoneReceiver;
import com.evvirio.apexvideorecord.fragment.BaseFragment;
import com.evvirio.apexvideorecord.fragment.StartFragment;
import com.evvirio.apexvideorecord.interfaces.ActivityCallback;
import com.evvirio.apexvideorecord.interfaces.RecordCallback;
import com.evvirio.apexvideorecord.model.FragmentConstant;
import com.evvirio.apexvideorecord.model.OrderModel;
import com.evvirio.apexvideorecord.tools.AppDataInstance;
import com.evvirio.apexvideorecord.tools.Constant;
import com.evvirio.apexvideorecord.utils.DisplayUtil;
import com.evvirio.apexvideorecord.utils.FileUtils;
import com.evvirio.apexvideorecord.utils.NetWorkUtils;
import com.evvirio.apexvideorecord.utils.StatusBarUtils;
import com.evvirio.apexvideorecord.utils.ToastUtil;
import com.evvirio.apexvideorecord.widget.LoadingDialog;
import com.evvirio.apexvideorecord.widget.MessageDialog;
import com.evvirio.licensecrypto.ApexLicense;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelmeLinActivity extends AppCompatActivity implements ActivityCallback, PhoneReceiver.PhoneReceiverListener {
    private FragmentTransaction fragmentTransaction;

    /**
     * This is static so startRecord, which has no instance, can hand the callback to the activity
     * it launches. It stays set after the activity finishes and is replaced by the next
     * startRecord.
     */
    private static RecordCallback recordCallback;

    private DatabaseAdapter mAdapter;
    /**
     * True between a ring event and an end-call event, and read through getCallStatus.
     */
    private boolean isCall;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtil.adjustFontScale(this, getResources().getConfiguration());
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_selmelin);
        StatusBarUtils.setColor(this, ResourcesCompat.getColor(getResources(), com.evvirio.apexvideorecord.R.color.redtitle, null));
        // Registered here and removed in onDestroy; events arrive through onPhoneBellRing and
        // onPhoneEndCall.
        ReceiverManager.getInstance(this).registerPhoneReceiver(this);
        // initData runs before startFragment so the order record is saved and the shared tips
        // config is set before the first fragment is added.
        initData();
        startFragment();
    }

    private void initData() {
        if(mAdapter==null){
            mAdapter=new DatabaseAdapter(this);
        }
        Intent intent = getIntent();
        try {
            // The extra is the JSON text put by startRecord. A missing syhs, hs or
            // detectedErrorMaxNum makes the get calls throw JSONException, while the opt calls
            // fall back to 0 or an empty string.
            JSONObject json = new JSONObject(intent.getStringExtra("data"));
            // serialNo is the order number set by startRecord. An empty one is reported as a
            // parameter error, which also finishes the activity.
            if(!TextUtils.isEmpty(FragmentConstant.serialNo)){
                // Looks up an existing row so a second recording for the same order updates it
                // instead of inserting a second row.
                OrderModel model=mAdapter.findBySerialNo(FragmentConstant.serialNo);
                boolean isUpdate=false;
                if(model!=null){
                    isUpdate=true;
                }else{
                    model=new OrderModel();
                }
                model.setSerialNo(FragmentConstant.serialNo);
                model.setSyhs(json.getJSONArray("syhs").toString());
                model.setHs(json.getJSONArray("hs").toString());
                model.setDetectedErrorMaxNum(json.getJSONObject("detectedErrorMaxNum").toString());
                model.setAnswerRetryTimes(json.optInt("answerRetryTimes"));
                // The timeout is kept both in the shared constant and on the stored model.
                FragmentConstant.aiTimeout = json.optInt("aiTimeout");
                model.setAiTipsConfig(json.optString("aiTipsConfig"));
                model.setAiTimeOut(FragmentConstant.aiTimeout);
                model.setFrequency(json.optInt("frequency"));
                model.setMaxWrongAnswerCount(json.optInt("maxWrongAnswerCount"));
                model.setWatermark(json.optString("watermark"));
                if (isUpdate) {
                    mAdapter.update(model);
                } else {
                    mAdapter.create(model);
                }
                // Builds the shared tips helper from the saved config; the error texts read in
                // this class through getVideoPointUtil come from the same singleton.
                AppDataInstance.getInstance().setVideoPointUtil(model.getAiTipsConfig());
            }else{
                onCallback(FragmentConstant.APEXAIRecordResultCodeParamsError,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeParamsError));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            onCallback(FragmentConstant.APEXAIRecordResultCodeParamsError,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeParamsError));
        }
    }

    /**
     * 开始视频采集方法
     *
     * @param context
     * @param url
     * @param data
     * @param recordCallback
     */
    public static void startRecord(Context context, String url, String orderNo, String orderSerialNo, JSONObject data, RecordCallback recordCallback) {
        // Without a callback there is nowhere to report, so the call does nothing.
        if(recordCallback==null)return;
        // isLicenseAvailable is true when ApexLicense returns a non-empty expire time. In that
        // case code 1009 is reported and nothing is launched.
        if (isLicenseAvailable(context)) {
            recordCallback.onRecordResult(1009,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(1009));
            return;
        }
        if (isEmpty(url)) {
            paramErrorTip(recordCallback);
            return;
        }
        if (isEmpty(orderNo)) {
            paramErrorTip(recordCallback);
            return;
        }
        if (isEmpty(orderSerialNo)) {
            paramErrorTip(recordCallback);
            return;
        }
        // These static fields are read later by the activity. orderNo becomes serialNo, while
        // orderSerialNo only names the face-comparison image.
        FragmentConstant.baseURL = url;
        FragmentConstant.serialNo = orderNo;
        try {
            Intent intent = new Intent(context, SelmeLinActivity.class);
            // A null data throws here, and so does a context that is not an Activity
            // (ClassCastException). Both land in the catch, which shows a crash tip and reports a
            // parameter error.
            intent.putExtra("data", data.toString());
            FragmentConstant.faceCompareImg = FileUtils.getimage(context, orderSerialNo).getAbsolutePath();
            // Set just before launching so onCallback in the new activity reports to this caller.
            SelmeLinActivity.recordCallback=recordCallback;
            ((Activity) context).startActivityForResult(intent, Constant.DXSP_REQUEST_CODE);
        } catch (Exception e) {
            ToastUtil.showCrashTip(context);
            recordCallback.onRecordResult(FragmentConstant.APEXAIRecordResultCodeParamsError,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeParamsError));
        }
    }

    /**
     * 上传
     * @param context
     * @param url
     * @param orderNo
     * @param recordCallback
     */
    public static void uploadVideo(Context context, String url, String orderNo, RecordCallback recordCallback) {
        // Same checks as startRecord, without the data and image steps.
        if (recordCallback == null) return;
        if (isLicenseAvailable(context)) {
            recordCallback.onRecordResult(1009,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(1009));
            return;
        }
        if (isEmpty(url)) {
            paramErrorTip(recordCallback);
            return;
        }
        if (isEmpty(orderNo)) {
            paramErrorTip(recordCallback);
            return;
        }
        FragmentConstant.baseURL = url;
        FragmentConstant.serialNo = orderNo;

        // Created before the upload so every callback below shares one dialog. It is shown on
        // start and dismissed on success or failure.
        LoadingDialog dialog = new LoadingDialog(context);
        NetWorkUtils.uploadVideo(context, orderNo, new NetWorkUtils.UploadVideoCallback() {
            @Override
            public void success(JSONObject data) {
                if (context == null) return;
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A null result is reported as the text {}.
                recordCallback.onRecordResult(FragmentConstant.APEXAIRecordResultCodeSuccess, null != data ? data.toString() : "{}");
            }

            @Override
            public void start() {
                if (context == null) return;
                dialog.setCanceledOnTouchOutside(true);
                // Back cannot close it, so the user waits until a result callback dismisses it.
                dialog.setCancelable(false);
                dialog.show();
            }

            @Override
            public void progress(int progress) {
                if (context == null) return;
                if (dialog.isShowing()) {
                    // Progress is applied only while the dialog is showing, so values that arrive
                    // before start are dropped.
                    dialog.setProgress(progress);
                }
            }

            @Override
            public void serverFail(String failTip) {
                if (context == null) return;

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // serverFail and fail differ only in the message text. Both offer quitting with
                // the upload-fail code or uploading again.
                MessageDialog uploadDialog = new MessageDialog(context).builder();
                uploadDialog.setGone()
                        .setTitle("提示")
                        .setMsg(AppDataInstance.getInstance().getVideoPointUtil().getAlertMessageUploadServerError())
                        .setCancelable(false)
                        .setNegativeButton("退出", view -> {
                            uploadDialog.dismiss();
                            recordCallback.onRecordResult(FragmentConstant.APEXAIRecordResultCodeUploadFail,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeUploadFail));
                        })
                        .setPositiveButton("重新上传", view -> {
                            uploadDialog.dismiss();
                            // Retrying re-enters uploadVideo with the same arguments. That repeats
                            // the license and argument checks and uses a new loading dialog.
                            uploadVideo(context, url, orderNo, recordCallback);
                        })
                        .show();
            }

            @Override
            public void fail(String failTip) {
                if (context == null) return;

                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                MessageDialog uploadDialog = new MessageDialog(context).builder();
                uploadDialog.setGone()
                        .setTitle("提示")
                        .setMsg(AppDataInstance.getInstance().getVideoPointUtil().getAlertMessageUploadNativeError())
                        .setCancelable(false)
                        .setNegativeButton("退出", view -> {
                            uploadDialog.dismiss();
                            recordCallback.onRecordResult(FragmentConstant.APEXAIRecordResultCodeUploadFail,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeUploadFail));
                        })
                        .setPositiveButton("重新上传", view -> {
                            uploadDialog.dismiss();
                            uploadVideo(context, url, orderNo, recordCallback);
                        })
                        .show();
            }

            @Override
            public void videoNotFound() {
                // Reported directly; the loading dialog is left in whatever state it is in.
                recordCallback.onRecordResult(FragmentConstant.APEXAIRecordResultCodeVideoIdNotFound,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeVideoIdNotFound));
            }
        });
    }

    private void startFragment() {
        Fragment fragment = new StartFragment();
        replaceFragment(fragment);
    }

    private void replaceFragment(Fragment fragment) {
        // The transaction is created once and kept in the field; startFragment is the only caller
        // shown.
        if (fragmentTransaction == null) {
            fragmentTransaction = getSupportFragmentManager().beginTransaction();
        }
        fragmentTransaction.replace(R.id.frameLayout, fragment);
        fragmentTransaction.commit();
    }

    /**
     * TextUtils.isEmpty treats null and empty alike, so either gives false.
     */
    private static boolean isLicenseAvailable(Context context) {
        String stamp = ApexLicense.expireTime(context);
        boolean isLicenseAvailable = !isEmpty(stamp);
        return isLicenseAvailable;
    }

    private static boolean isEmpty(String str) {
        return TextUtils.isEmpty(str);
    }

    /**
     * Used by both entry points for every missing argument.
     */
    private static void paramErrorTip(RecordCallback recordCallback) {
        recordCallback.onRecordResult(FragmentConstant.APEXAIRecordResultCodeParamsError,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeParamsError));
    }

    @Override
    public void onBackEvent() {
        finish();
    }

    @Override
    public void onCallback(int code, String message) {
        if (recordCallback != null) {
            recordCallback.onRecordResult(code, message);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // A visible fragment takes over the back press, including whether to leave; the activity
        // finishes itself only when no fragment qualifies.
        BaseFragment fragment = getCurFragment();
        if (null != fragment) {
            fragment.onBackPressed();
        } else {
            super.onBackPressed();
            finish();
        }
    }

    public BaseFragment getCurFragment() {
        BaseFragment baseFragment = null;
        List<Fragment> fragmentList = getSupportFragmentManager().getFragments();
        // Returns the first BaseFragment in the manager's list that is both added and
        // menu-visible, or null when none qualifies. A BaseFragment that fails the check is
        // skipped.
        for (int i = 0; i < fragmentList.size(); i++) {
            Fragment fragment = fragmentList.get(i);
            if (fragment instanceof BaseFragment) {
                baseFragment = (BaseFragment) fragment;
                if (baseFragment.isAdded() && baseFragment.isMenuVisible()) {
                    System.out.println("==showFragmentName==");

                    return baseFragment;
                }

            }
        }
        return null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        ReceiverManager.getInstance(this).removePhoneReceiver();

    }

    @Override
    public void onPhoneEndCall() {
        // The flag changes even when no fragment is visible to receive the event.
        isCall = false;
        if (null != getCurFragment()) {
            getCurFragment().onEndCallPhone();
        }
    }

    @Override
    public void onPhoneBellRing() {
        isCall = true;
        if (null != getCurFragment()) {
            getCurFragment().onPhoneBellRing();
        }
    }

    public boolean getCallStatus() {
        return isCall;
    }

    /**
     * Forwards the given string to ApexLicense.setSignatures and does nothing else.
     */
    public static void register(String string) {
        ApexLicense.setSignatures(string);
    }
}
