/*
 * Runs the notice screen that starts a recording: the capture button first checks the call state
 * and microphone, then the runtime permissions, then uploads the face comparison picture. A
 * successful upload requests a speech archive built from the stored order's question texts,
 * downloads it, checks its MD5 and unzips it into the audio folder, and then moves on to
 * AuditionFragment. A progress dialog is shown at the start of this chain and dismissed when it
 * ends or fails. Each failure is reported to the host through activityCallback with its result
 * code. A single MessageDialog is reused for both the permission prompt and the download retry
 * prompt.
 */
package com.evvirio.apexvideorecord.fragment;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvirio.apexvideorecord.R;
import com.evvirio.apexvideorecord.interfaces.HttpInterface;
import com.evvirio.apexvideorecord.interfaces.UploadListener;
import com.evvirio.apexvideorecord.model.FragmentConstant;
import com.evvirio.apexvideorecord.model.OrderModel;
import com.evvirio.apexvideorecord.tools.AppDataInstance;
import com.evvirio.apexvideorecord.tools.UnZipUtils;
import com.evvirio.apexvideorecord.utils.FileUtils;
import com.evvirio.apexvideorecord.utils.Md5Utils;
import com.evvirio.apexvideorecord.utils.NetWorkUtils;
import com.evvirio.apexvideorecord.utils.OSUtils;
import com.evvirio.apexvideorecord.utils.ScreenUtils;
import com.evvirio.apexvideorecord.utils.StringUtils;
import com.evvirio.apexvideorecord.utils.ToastUtil;
import com.evvirio.apexvideorecord.utils.VolumeUtil;
import com.evvirio.apexvideorecord.widget.MessageDialog;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StartFragment extends BaseFragment {

    private final String TAG = "StartFragment:";

    /**
     * The order matters: permissionTips looks up entries by index in this array.
     * READ_EXTERNAL_STORAGE at index 1 has no tip entry.
     */
    private final String[] permissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                                                                    Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE};

    /**
     * 权限说明
     */
    private final Map<String, String> permissionTips = new HashMap<String, String>(){
        {
            put(permissions[0], "文件存储");
            put(permissions[2], "相机");
            put(permissions[3], "麦克风");
            put(permissions[4], "手机信息");
        }
    };

    /**
     * Holds the permissions still missing; checkPermission clears and refills it on each call.
     */
    private final List<String> mPermissionList = new ArrayList<>();

    private ProgressDialog mDialog;

    private MessageDialog mPermissionDialog;

    /**
     * Set to false once a permission is denied without a rationale, and nothing here sets it back
     * to true.
     */
    boolean mShowRequestPermission = true;//用户是否禁止权限

    /**
     * The first time permissions are missing, the system request is shown; on later calls the
     * settings dialog is shown instead.
     */
    private boolean isFirst = true;

    private VolumeUtil volumeUtil;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.android_notice, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        Button btnCapture = (Button) view.findViewById(R.id.button_capture);
        resetIconSize(view);

        ImageView imbtnBack = (ImageView) view.findViewById(R.id.imbtn_back);

        volumeUtil = new VolumeUtil(getApexActivity());

        ///删除无用的文件
        deleteUnusedFiles();

        /// ===============START视频录制============
        btnCapture.setOnClickListener((View v) -> {
            //判断当前的手机是否处于通话状态
            if (getPhoneCallState() || !validateMicAvailabilityAboveQ()) {
                ToastUtil.showShortToast(getApexActivity(), "当前正在通话，不可进行视频双录");
            } else
                checkPermission();
        });

        imbtnBack.setOnClickListener(v -> {
            // Back arrow and system back both report the exit code to the host.
            if (activityCallback != null)
                activityCallback.onCallback(FragmentConstant.APEXAIRecordResultCodeExit,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeExit));
        });
    }

    /**
     * 更新标注大小
     * @param view    view
     */
    private void resetIconSize(View view){
        // Each of the four prompt icons is sized to 54 on both sides before ScreenUtils converts
        // it to pixels.
        adjustIconSize(view, R.id.tv_icon1, R.mipmap.re_starts_prompt1, 54);
        adjustIconSize(view, R.id.tv_icon2, R.mipmap.re_starts_prompt2, 54);
        adjustIconSize(view, R.id.tv_icon3, R.mipmap.re_starts_prompt3, 54);
        adjustIconSize(view, R.id.tv_icon4, R.mipmap.re_starts_prompt4, 54);
    }

    /**
     * 更新 ICON 的大小
     * @param view             view
     * @param id               view 的 ID
     * @param drawableId       icon
     * @param size             size
     */
    private void adjustIconSize(View view, int id, int drawableId, int size){
        TextView textView = (TextView) view.findViewById(id);
        Drawable right = getResources().getDrawable(drawableId);
        // setCompoundDrawables draws using the drawable's own bounds, so they must be set first;
        // the icon goes in the top slot.
        right.setBounds(0,0, ScreenUtils.dip2px(getApexActivity(), size), ScreenUtils.dip2px(getApexActivity(), size));
        textView.setCompoundDrawables(null, right, null, null);
    }


    /**
     * 判断当前手机是否支持AudioRecord
     */
    private boolean validateMicAvailabilityAboveQ() {
        // onDestroyView clears volumeUtil, so it is rebuilt here when needed.
        if(volumeUtil == null){
            volumeUtil = new VolumeUtil(getApexActivity());
        }
        // Any mode value other than 3 counts as the microphone being usable.
        return volumeUtil.getMicroMode() != 3;
    }

    @Override
    public void onBackPressed() {
        if (activityCallback != null)
            activityCallback.onCallback(FragmentConstant.APEXAIRecordResultCodeExit,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeExit));
    }

    /**
     * 上传人脸识别数据
     */

    private void getSlMessage() {
        // Showing the dialog is posted to the UI thread. The upload below starts at once, without
        // waiting for the dialog to appear. The dialog is created once and reused.
        getApexActivity().runOnUiThread(() -> {
            if (mDialog == null) {
                mDialog = new ProgressDialog(getApexActivity());
                mDialog.setCancelable(false);
                mDialog.setMessage("加载资源中...");
            }
            mDialog.show();
        });

        uploadComparePic();
    }

    /**
     * 上传人脸比对图片
     */
    private void uploadComparePic() {
        HashMap<String, Object> uploadParams = new HashMap<>();
        // The serial number and face image path come from static FragmentConstant fields that must
        // be set before this runs.
        uploadParams.put("serialNo", FragmentConstant.serialNo);
        uploadParams.put("facePic", new File(FragmentConstant.faceCompareImg));
        NetWorkUtils.commonUploadFile(getApexActivity(), "ai/record/uploadFacePic", uploadParams, new UploadListener() {

            @Override
            public void start() {}

            @Override
            public void progress(float progress) {}

            @Override
            public void success(JSONObject response) {
                // The progress dialog stays up on success; the chain continues to the speech
                // resource request.
                getRecordInfo();
            }

            @Override
            public void error(JSONObject response, int responseCode, String message) {
                if (mDialog != null) {
                    mDialog.dismiss();
                }
                // A failed face upload ends the chain and reports the upload-face-data code to the
                // host.
                activityCallback.onCallback(FragmentConstant.APEXAIRecordResultCodeUploadFaceData,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeUploadFaceData));
            }
        });
    }

    /***
     * 获取录制所需的语音资源
     */
    private void getRecordInfo() {
        try {
            // Loads the stored order for the current serial number; its syhs and hs fields hold
            // JSON array text.
            OrderModel orderModel = databaseAdapter.findBySerialNo(FragmentConstant.serialNo);

            JSONArray syhsAr = new JSONArray(orderModel.getSyhs());
            JSONArray hsAr = new JSONArray(orderModel.getHs());
            JSONArray ttsArr = new JSONArray();

            // The syhs questions come first and the added hs questions follow them. For example, 3
            // syhs entries and 1 hs entry give a ttsArr of 4 strings in that order. optString
            // yields an empty string when voicequestion is absent.
            for (int i = 0; i < syhsAr.length(); i++) {
                JSONObject jsonObject = syhsAr.optJSONObject(i);
                ttsArr.put(jsonObject.optString("voicequestion"));
            }

            //加录问题
            for (int i = 0; i < hsAr.length(); i++) {
                JSONObject jsonObject = hsAr.optJSONObject(i);
                ttsArr.put(jsonObject.optString("voicequestion"));
            }

            JSONObject postBody = new JSONObject();
            postBody.put("serialNo", FragmentConstant.serialNo);
            postBody.put("ttsArr", ttsArr);
            NetWorkUtils.commonPost(getApexActivity(), "/ai/record/downloadFormalTts", postBody, new HttpInterface() {
                @Override
                public void success(JSONObject response) {
                    // The server returns the archive path and its expected MD5. Both default to
                    // empty strings when missing.
                    String ttsZipHash = response.optString("ttsZipHash");
                    String ttsZipPath = response.optString("ttsZipPath");
                    downloadZipSource(ttsZipPath, ttsZipHash);
                }

                @Override
                public void onError(int code, String msg) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }
                    ToastUtil.showShortToast(getApexActivity(), msg);
                    // A server error shows its message, then reports the TTS generation code.
                    activityCallback.onCallback(FragmentConstant.APEXAIRecordResultCodeErrorGenerateTTS,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorGenerateTTS));
                }
            });
        } catch (JSONException e) {
            // Unparseable order JSON, or a failed put, is reported as a parameter error.
            activityCallback.onCallback(FragmentConstant.APEXAIRecordResultCodeParamsError,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeParamsError));
        }
    }

    private void downloadZipSource(String ttsZipPath, String hash) {
        // The archive path is appended directly to the download endpoint query.
        String downloadUrl = FragmentConstant.baseURL + "/ai/record/file/download?filePath=" + ttsZipPath;
        String tempPath = FileUtils.getTempPath(Objects.requireNonNull(getApexActivity()));
        String audioPath = FileUtils.getAudioPath(getApexActivity());

        // Clears the top-level files of the audio folder so that audio from an earlier order does
        // not mix with the new set. Subfolders are left in place. A retry clears the folder again.
        File dir = new File(audioPath);
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();

            for (File file : files) {
                if (file.isFile()) {
                    if (file.delete()) {
                        Log.d(TAG, "downloadZipSource: Delete Older Audio File Folder Success");
                    }
                }
            }
        }

        //下载语音资源文件后解压缩
        OkGo.<File>get(downloadUrl).headers("X-UA", OSUtils.getSystemAndPhoneInfo(getApexActivity())).tag(getApexActivity()).
                execute(new FileCallback(tempPath, "audioSource.zip") {
                    @Override
                    public void onSuccess(Response<File> response) {

                        File zipFile = response.body();
                        String localMD5 = Md5Utils.getInstance().getFileMD5(zipFile.getAbsolutePath());
                        // The archive is unzipped only when its computed MD5 matches the server
                        // hash. A mismatch reports the download error code with no retry prompt.
                        if (hash.equals(localMD5)) {
                            // Extracts into the same audio folder that was just cleared.
                            UnZipUtils.unZipFile(zipFile.getAbsolutePath(), dir.getAbsolutePath());
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }

                            gotoVideo();
                        } else {
                            ToastUtil.showShortToast(getApexActivity(), StringUtils.getString(getApexActivity(), R.string.sourceGetError));
                            activityCallback.onCallback(FragmentConstant.APEXAIRecordResultCodeErrorDownloadTTS,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorDownloadTTS));
                        }
                        // The downloaded archive is deleted in both branches, after the check.
                        if (zipFile.delete()) {
                            Log.d(TAG, "onSuccess: 删除语音压缩文件成功");
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        super.onError(response);
                        if (mDialog != null) {
                            mDialog.dismiss();
                        }
                        ToastUtil.showShortToast(getApexActivity(), StringUtils.getString(getApexActivity(), R.string.sourceGetError));
                        // A transport failure, unlike a hash mismatch, offers a retry with the
                        // same path and hash.
                        showDownloadErrorDialog(ttsZipPath, hash);
                    }

                });

    }

    /**
     *  从首页跳转到播放界面
     *
     */
    private void gotoVideo(){
        // When the host is finishing or gone, a capture error is reported in place of the
        // transaction.
        if(isDestroy()){
            activityCallback.onCallback(FragmentConstant.APEXAIRecordResultCodeErrorCapture,AppDataInstance.getInstance().getVideoPointUtil().getErrorDescribedMessage(FragmentConstant.APEXAIRecordResultCodeErrorCapture));
            return;
        }

        // Replaces this screen inside frameLayout and adds it to the back stack, so going back
        // returns here.
        getApexActivity().getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, new AuditionFragment(), null)
                .addToBackStack(null).commit();
    }

    /**
     * 检测权限
     */
    private void checkPermission() {
        //6.0以上才会检查权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mPermissionList.clear();

            for (String permission : permissions) {
                // Collects only the permissions not yet granted.
                if (ContextCompat.checkSelfPermission(Objects.requireNonNull(getApexActivity()), permission) != PackageManager.PERMISSION_GRANTED) {
                    mPermissionList.add(permission);
                }
            }

            if (mPermissionList.isEmpty()) {//未授予的权限为empty，表示都授予了
                getSlMessage();
            } else {
                //请求权限方法
                String[] permissions = mPermissionList.toArray(new String[mPermissionList.size()]);//将List转为数组
                // Later calls open the settings dialog for the first missing permission.
                if(!isFirst){
                    showPermissionDialog(permissions[0]);
                }else{
                    isFirst = false;
                    // Request code 1 is the value onRequestPermissionsResult checks for.
                    requestPermissions(permissions, 1);
                }
            }
        } else {
            getSlMessage();
        }
    }

    /**
     *  显示提示框
     * @param permission    权限
     */
    private void showPermissionDialog(String permission){
        if(mPermissionDialog == null){
            mPermissionDialog = new MessageDialog(getApexActivity()).builder();
        }
        mPermissionDialog
                .setGone()
                .setTitle("")
                .setMsg("如需继续使用录制功能，请在设置中开启应用的" + permissionTips.get(permission) + "使用权限")
                .setCancelable(false)
                .setNegativeButton("取消", v -> {
                    // Cancelling closes the whole host activity.
                    cancelPermissionDialog();
                    getApexActivity().finish();
                })
                .setPositiveButton("前往设置", v -> {
                    cancelPermissionDialog();
                    // Opens this app's details page in system settings, where the user can grant
                    // permissions by hand.
                    Uri packageURI = Uri.parse("package:" + getApexActivity().getPackageName());
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                    getApexActivity().startActivity(intent);
                }).show();
    }

    /**
     * 关闭弹框
     */
    private void cancelPermissionDialog(){
        mPermissionDialog.dismiss();
    }

    /**
     * 权限回调
     * @param requestCode            请求码
     * @param permissions            权限列表
     * @param grantResults           回调结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Results are scanned in order. A denial that still allows a rationale re-runs
            // checkPermission; because isFirst is now false, that shows the settings dialog rather
            // than asking again. A denial without a rationale clears the flag and stops the scan.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    boolean b = ActivityCompat.shouldShowRequestPermissionRationale(getApexActivity(), permissions[i]);
                    if (b) {
                        //用户还是想用我的app的
                        //弹窗会提示用户将权限权限给应用
                        checkPermission();
                        return;
                    } else {
                        mShowRequestPermission = false;
                        //用户禁止弹
                        break;
                    }
                }
            }
            // All granted, with the flag still true, continues to loading.
            if (mShowRequestPermission) {
                getSlMessage();
            } else {
                // The dialog names the first entry of the requested array.
                showPermissionDialog(permissions[0]);
            }
        }
    }

    /***
     * 下载错误的弹框
     */
    private void showDownloadErrorDialog(String ttsZipPath, String hash){
        // Shares the permission dialog instance, so both prompts reuse one MessageDialog.
        if(this.mPermissionDialog == null){
            this.mPermissionDialog = new MessageDialog(getApexActivity()).builder();
        }
        if(mPermissionDialog == null){
            return;
        }

        mPermissionDialog
                .setGone()
                .setTitle("提示")
                .setMsg("下载双录数据失败")
                .setNegativeButton("关闭", v -> mPermissionDialog.dismiss())
                .setPositiveButton("点击重试", v -> {
                    mPermissionDialog.dismiss();
                    // Retrying repeats the folder clearing and the download. The progress dialog
                    // was dismissed in onError, so it is not shown during the retry.
                    downloadZipSource(ttsZipPath, hash);
                }).show();
    }

    /***
     * 退出页面
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(volumeUtil != null){
            volumeUtil = null;
        }

        // Dismissing both dialogs here keeps them from outliving the fragment's view.
        if(mPermissionDialog != null){
            mPermissionDialog.dismiss();
            mPermissionDialog = null;
        }

        if(mDialog != null){
            mDialog.dismiss();
            mDialog = null;
        }
    }


    /**
     * 需要删除数据库的文件,如果有数据文件中没有的，则删除
     */
    private void deleteUnusedFiles() {
        // Removes every temp subfolder whose name starts with "serial", including its contents.
        String tempPath = FileUtils.getTempPath(getApexActivity());
        File tempFile = new File(tempPath);
        if (tempFile.exists() && tempFile.isDirectory()) {
            File[] files = tempFile.listFiles();

            for (File file : files) {
                if (file.isDirectory() && file.getName().startsWith("serial") ) {
                    deleteDirWithFile(file);
                }
            }
        }

        // databaseAdapter is built in onCreate, which runs before onViewCreated; the current
        // serial number is passed on for the adapter's own cleanup.
        if(databaseAdapter != null){
            databaseAdapter.deleteUnUsedFiles(FragmentConstant.serialNo);
        }

    }

    /**
     * 删除目录及其中的所有文件
     *
     * @param dir    目录
     */
    private void deleteDirWithFile(File dir) {
        // Depth-first: children are removed before their parent, because File.delete fails on a
        // non-empty directory.
        File[] files = dir.listFiles();

        for (File file : files) {
            if (file.isFile()) {
                if (file.delete()) {
                    Log.d(TAG, "deleteDirWithFile: success");
                }
            } else if (file.isDirectory()) {
                deleteDirWithFile(file);
            }
        }

        // Deletes the directory itself once it has been emptied.
        if (dir.delete()) {
            Log.d(TAG, "deleteDirWithFile: success");
        }
    }

}
