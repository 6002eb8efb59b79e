/*
 * Supplies the user-facing tip and error texts, taking each one from a JSON configuration string
 * when that string parses and holds the key, and otherwise using a built-in Chinese default. The
 * constructor parses the configuration once, and every public getter then calls getTips with its
 * own key and default. getErrorDescribedMessage maps a result code to a text, and for three codes
 * it reuses those configurable getters, so a configuration can override their texts while the
 * texts for the other codes stay fixed.
 */
package com.evvirio.apexvideorecord.utils;

import com.evvirio.apexvideorecord.model.FragmentConstant;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoPointUtil {

    /**
     * Stays null when the configuration fails to parse, and getTips checks for that before
     * reading.
     */
    private JSONObject mJsonObject = null;

    public VideoPointUtil(String cfg) {
        try {
            // A string that is not a valid JSON object throws JSONException, which is only printed
            // here, so the object is still built and every getter returns its default.
            mJsonObject = new JSONObject(cfg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getErrorDescribedMessage(int returnCode) {
        String describedMessage = "";
        // Each branch assigns describedMessage, and any code that is not listed falls to the
        // default generic recording-error text.
        switch (returnCode) {
            case FragmentConstant.APEXAIRecordResultCodeSuccess:
                describedMessage = "上传视频文件成功";
                break;
            case FragmentConstant.APEXAIRecordResultCodeExit:
                describedMessage = "已取消录制";
                break;
            case FragmentConstant.APEXAIRecordResultCodeVideoIdNotFound:
                describedMessage = "没有找到相关视频信息";
                break;
            case FragmentConstant.APEXAIRecordResultCodeUploadFail:
                // The upload-failure text is read under the key alert_message_upload_native_error,
                // so the configuration can replace it.
                describedMessage = getAlertMessageUploadNativeError();
                break;
            case 1009:
                describedMessage = "签名校验出错";
                break;
            case FragmentConstant.APEXAIRecordResultCodeParamsError:
                describedMessage = "参数出错";
                break;
            case FragmentConstant.APEXAIRecordResultCodeErrorGenerateTTS:
                describedMessage = "加载双录数据出错";
                break;
            case FragmentConstant.APEXAIRecordResultCodeErrorDownloadTTS:
                describedMessage = "下载双录数据出错";
                break;
            case FragmentConstant.APEXAIRecordResultCodeUploadFaceData:
                describedMessage = "提交信息出错";
                break;
            case FragmentConstant.APEXAIRecordResultCodeSDKError:
                describedMessage = "内部错误";
                break;
            case FragmentConstant.APEXAIRecordResultCodeErrorAudioOccupation:
                describedMessage = "当前正在通话中，请重试";
                break;
            case FragmentConstant.APEXAIRecordResultCodeErrorBackground:
                describedMessage = "录制由于应用退到后台而中断";
                break;
            case FragmentConstant.APEXAIRecordResultCodeErrorAudioInterruption:
                describedMessage = "录制由于音频焦点变化而中断";
                break;
            case FragmentConstant.APEXAIRecordResultCodeErrorTTSPlay:
                describedMessage = "音频播放出错";
                break;
            case FragmentConstant.APEXAIRecordResultCodeRTSRecord:
                describedMessage = "音频录制出错";
                break;
            case FragmentConstant.APEXAIRecordResultCodeRTSEndText:
                // These two codes also reuse configurable getters, so their text comes from the
                // configuration when it holds the matching key.
                describedMessage = getAlertMessageQuitAnswer();
                break;
            case FragmentConstant.APEXAIRecordResultCodeRTSWrongText:
                describedMessage = getResultRecordFail();
                break;
            case FragmentConstant.APEXAIRecordResultCodeErrorCapture:
                describedMessage = "视频录制出错";
                break;
            case FragmentConstant.APEXAIRecordResultCodeAIFail:
                describedMessage = "智能检测不通过";
                break;
            default:
                describedMessage = "录制出错";
                break;
        }
        return describedMessage;
    }

    /**
     * 录制失败
     *
     * @return
     */
    public String getResultRecordFail() {
        return getTips("result_record_fail", "录制失败");
    }

    /**
     * 是否退出智能双录
     *
     * @return
     */
    public String getAlertMessageQuitTips() {
        return getTips("alert_message_quit_tips", "是否退出智能双录?");
    }

    /**
     * 回答错误
     *
     * @return
     */
    public String getAnswerTipsWrongAnswer() {
        return getTips("answer_tips_wrong_answer", "回答错误，请重新回答");
    }

    /**
     * 没有听清
     *
     * @return
     */
    public String getAnswerTipsNoAnswer() {
        return getTips("answer_tips_no_answer", "没有听清您的声音，请重新回答");
    }

    /**
     * 视频上传中
     *
     * @return
     */
    public String getLoadingTipsUploading() {
        return getTips("loading_tips_uploading", "视频上传中，请勿关闭APP");
    }

    /**
     * 回答无效
     *
     * @return
     */
    public String getAlertMessageQuitAnswer() {
        return getTips("alert_message_quit_answer", "回答无效，请重新录制");
    }

    /**
     * 上传失败
     *
     * @return
     */
    public String getAlertMessageUploadNativeError() {
        return getTips("alert_message_upload_native_error", "上传失败");
    }

    /**
     * 系统异常，上传失败
     *
     * @return
     */
    public String getAlertMessageUploadServerError() {
        return getTips("alert_message_upload_server_error", "系统异常，上传失败");
    }

    /**
     * 开始录制提示
     *
     * @return
     */
    public String getMessageRecordPrepareTips() {
        return getTips("message_record_prepare_tips", "请全程保持头像在框内，保持周围环境安静.");
    }

    /**
     * Returns defaultValue when parsing failed; otherwise optString returns the stored value for
     * key, or defaultValue when the key is absent. Non-string values are converted to text, so a
     * numeric 5 yields "5".
     */
    private String getTips(String key, String defaultValue) {
        if (mJsonObject == null) {
            return defaultValue;
        }
        return mJsonObject.optString(key, defaultValue);
    }

}
