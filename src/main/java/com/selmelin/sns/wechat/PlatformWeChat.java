/*
 * Connects the shared SNS platform interface to the WeChat Open SDK. register creates and
 * registers an IWXAPI and stores it, with this object as event handler, in the WXApiManager
 * singleton; share and auth both check for that API before doing anything. share validates its
 * input and dispatches by ShareObject subtype to builders that fill a WXMediaMessage, using fixed
 * titles when no ShareMessage is given, and shareWeChatMediaMessage then sends it. Both share and
 * auth remember the transaction id and callback of their latest request, and onResp matches each
 * response's transaction against them to report success or an Error.
 */
package com.selmelin.sns.wechat;

import android.content.Context;
import android.graphics.Bitmap;

import com.selmelin.sns.AuthCallback;
import com.selmelin.sns.Callback;
import com.selmelin.sns.Platform;
import com.selmelin.sns.ShareFileObject;
import com.selmelin.sns.ShareImageObject;
import com.selmelin.sns.ShareMessage;
import com.selmelin.sns.ShareObject;
import com.selmelin.sns.ShareTextObject;
import com.selmelin.sns.ShareWebPageObject;
import com.selmelin.sns.wechat.wxapi.WXApiManager;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXFileObject;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;

import javax.annotation.Nonnull;

public class PlatformWeChat implements Platform, IWXAPIEventHandler {
    // 微信缩略图限制32K
    private static final int MAX_THUMB_SIZE = 32768;
    /**
     * Callback and transaction id of the most recent share; a later share overwrites both, so only
     * the latest share request can be answered in onResp.
     */
    private Callback currentCallback;
    /**
     * The same pairing for the most recent auth request, kept separately so a pending share and a
     * pending auth do not overwrite each other.
     */
    private AuthCallback currentAuthCallback;
    private String currentTransaction;
    private String currentAuthTransaction;

    /**
     * Validates appId before creating the API object. The install check runs before registerApp,
     * so a missing app is reported as such rather than as a registration failure. The API and this
     * handler are stored in WXApiManager only after both checks pass.
     */
    @Override
    public boolean register(ReadableMap config, Context context) throws Error {
        if (config == null) {
            throw new Error("config 不能为空");
        }
        if (!config.hasKey("appId")) {
            throw new Error("未提供appId");
        }
        String appId=config.getString("appId");
        if (appId==null) {
            throw new Error("未提供appId");
        }

        IWXAPI api = WXAPIFactory.createWXAPI(context, appId);
        if (!api.isWXAppInstalled()) {
            throw new Error("未安装微信应用");
        }
        if (!api.registerApp(appId)) {
            throw new Error("微信SDK注册失败");
        }
        WXApiManager.getInstance().setApi(api);
        WXApiManager.getInstance().setHandler(this);
        return true;
    }

    /**
     * Reuses the registered API when there is one. Before register, it builds a temporary API for
     * the same appId without registering it, so the query works at any time.
     */
    @Override
    public boolean isAppInstalled(ReadableMap config, Context context) throws Error {
        if (config == null) {
            throw new Error("config 不能为空");
        }
        if (!config.hasKey("appId")) {
            throw new Error("未提供appId");
        }
        String appId=config.getString("appId");
        if (appId==null) {
            throw new Error("未提供appId");
        }

        if (WXApiManager.getInstance().getApi() == null) {
            return WXAPIFactory.createWXAPI(context, appId).isWXAppInstalled();

        }
        return WXApiManager.getInstance().getApi().isWXAppInstalled();
    }

    /**
     * Checks run in order: SDK registered, object present, platformInfo present. Each failure
     * finishes the callback with an Error and returns without sending anything.
     */
    @Override
    public void share(Context context, ShareObject obj,Callback callback) {
        if (WXApiManager.getInstance().getApi() == null) {
            callback.finish(false,new Error("未注册微信SDK"));
            return;
        }
        if (obj == null) {
            callback.finish(false,new Error("分享数据不能为空"));
            return;
        }

        if (obj.getPlatformInfo() == null) {
            callback.finish(false,new Error("platformInfo不能为空"));
            return;
        }

        if (obj instanceof ShareTextObject) {
            shareText((ShareTextObject) obj,callback);
        } else if (obj instanceof ShareImageObject) {
            shareImage((ShareImageObject) obj,callback);
        } else if (obj instanceof ShareFileObject) {
            shareFile(context, (ShareFileObject) obj,callback);
        } else if (obj instanceof ShareWebPageObject) {
            shareWebPage((ShareWebPageObject) obj,callback);
        }
    }

    /**
     * Wraps the text in a WXTextObject. The ShareMessage supplies title, description and
     * thumbnail, and each is set only if non-null; without a message, fixed labels are used for
     * both title and description.
     */
    private void shareText(@Nonnull ShareTextObject obj,Callback callback) {
        WXTextObject textObj = new WXTextObject();
        textObj.text = obj.getContentText();

        WXMediaMessage wxMediaMsg = new WXMediaMessage();
        ShareMessage message=obj.getMessage();
        if( message!=null) {
            if (message.getTitle() != null) {
                wxMediaMsg.title = message.getTitle();
            }
            if (message.getContent() != null) {
                wxMediaMsg.description = message.getContent();
            }
            // The thumbnail here goes through the SDK's setThumbImage rather than the size-limited
            // thumbData helper used for files and web pages.
            if (message.getThumbBitmap() != null) {
                wxMediaMsg.setThumbImage(message.getThumbBitmap());
            }
        }
        else
        {
            wxMediaMsg.title="分享文本";
            wxMediaMsg.description="分享文本";
        }
        wxMediaMsg.mediaObject = textObj;
        shareWeChatMediaMessage(wxMediaMsg, scene(obj.getPlatformInfo()), callback);
    }

    /**
     * Same message-building pattern as shareText, with the bitmap carried in a WXImageObject.
     */
    private void shareImage(@Nonnull ShareImageObject obj,Callback callback) {
        WXImageObject imgObj = new WXImageObject(obj.getImageBitmap());

        WXMediaMessage wxMediaMsg = new WXMediaMessage();
        ShareMessage message=obj.getMessage();
        if( message!=null) {
            if (message.getTitle() != null) {
                wxMediaMsg.title = message.getTitle();
            }
            if (message.getContent() != null) {
                wxMediaMsg.description = message.getContent();
            }
            if (message.getThumbBitmap() != null) {
                wxMediaMsg.setThumbImage(message.getThumbBitmap());
            }
        }
        else
        {
            wxMediaMsg.title="分享图片";
            wxMediaMsg.description="分享图片";
        }
        wxMediaMsg.mediaObject = imgObj;
        shareWeChatMediaMessage(wxMediaMsg, scene(obj.getPlatformInfo()),callback);
    }

    /**
     * Exactly one of filePath or fileData is filled: a non-null path wins, and the raw bytes are
     * used only when the path is null.
     */
    private void shareFile(Context context, @Nonnull ShareFileObject obj,Callback callback) {
        WXFileObject fileObj=new WXFileObject();
        if (obj.getFilePath() != null)
            if (WXApiManager.getInstance().supportFileProvider()) {
                fileObj.filePath = Provider.getFileUri(context, new File(obj.getFilePath()));
            } else {
                fileObj.filePath = obj.getFilePath();
            }
            else
        fileObj.fileData=obj.getFileData();

        WXMediaMessage wxMediaMsg = new WXMediaMessage();
        ShareMessage message=obj.getMessage();
        if( message!=null) {
            if (message.getTitle() != null) {
                wxMediaMsg.title = message.getTitle();
            }
            if (message.getContent() != null) {
                wxMediaMsg.description = message.getContent();
            }
            // The thumbnail is re-encoded by thumbData to stay within MAX_THUMB_SIZE and is then
            // set as raw bytes.
            if (message.getThumbBitmap()!= null) {
                wxMediaMsg.thumbData = thumbData(message.getThumbBitmap());
            }
        }
        else
        {
            wxMediaMsg.title="分享文件";
            wxMediaMsg.description="分享文件";
        }
        wxMediaMsg.mediaObject = fileObj;

        shareWeChatMediaMessage(wxMediaMsg, scene(obj.getPlatformInfo()), callback);
    }

    private void shareWebPage(@Nonnull ShareWebPageObject obj,Callback callback) {
        // 初始化一个WXWebpageObject，填写url
        WXWebpageObject webpage = new WXWebpageObject();
        // Title, description and thumbnail below follow the same rules as in shareFile, including
        // the thumbData size limit.
        webpage.webpageUrl = obj.getWebpageURL();

        WXMediaMessage wxMediaMsg = new WXMediaMessage();
        ShareMessage message=obj.getMessage();
        if( message!=null) {
            if (message.getTitle() != null) {
                wxMediaMsg.title = message.getTitle();
            }
            if (message.getContent() != null) {
                wxMediaMsg.description = message.getContent();
            }
            if (message.getThumbBitmap()!= null) {
                wxMediaMsg.thumbData = thumbData(message.getThumbBitmap());
            }
        }
        else
        {
            wxMediaMsg.title="分享网页";
            wxMediaMsg.description="分享网页";
        }
        wxMediaMsg.mediaObject = webpage;

        shareWeChatMediaMessage(wxMediaMsg, scene(obj.getPlatformInfo()), callback);
    }

    /**
     * Falls back to WXSceneSession when the map, its "scene" entry, or a matching WeChatScene is
     * missing. For example, "Timeline" or "timeline" gives WXSceneTimeline, while an unrecognised
     * name gives Session. The entry is cast to String.
     */
    private int scene(HashMap<String, Object> platformInfo) {
        if (platformInfo == null) {
            return SendMessageToWX.Req.WXSceneSession;
        } else {
            if (platformInfo.get("scene") == null) {
                return SendMessageToWX.Req.WXSceneSession;
            }

            WeChatScene scene = WeChatScene.fromString((String) platformInfo.get("scene"));
            if (scene == null) {
                return SendMessageToWX.Req.WXSceneSession;
            }

            switch (scene) {
                case Session:
                    return SendMessageToWX.Req.WXSceneSession;
                case Timeline:
                    return SendMessageToWX.Req.WXSceneTimeline;
                case Favorite:
                    return SendMessageToWX.Req.WXSceneFavorite;
                default:
                    return SendMessageToWX.Req.WXSceneSession;
            }
        }
    }

    /**
     * The transaction is the current time in milliseconds. It is saved together with the callback
     * before sendReq, so the reply that onResp receives can be matched back to this callback.
     */
    private void shareWeChatMediaMessage(WXMediaMessage msg, int scene, Callback callback) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.message = msg;
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.scene = scene;

        this.currentTransaction = req.transaction;
        this.currentCallback = callback;

        WXApiManager.getInstance().getApi().sendReq(req);
    }

    /**
     * A null callback makes the call a no-op. A missing registration, scope or state each finish
     * with an Error before anything is sent. Otherwise scope and state are copied into a
     * SendAuth.Req, and the request is tracked by transaction in the same way as a share.
     */
    @Override
    public void auth(ReadableMap config, AuthCallback callback) {
        if (callback == null) {
            return;
        }


        if (WXApiManager.getInstance().getApi() == null) {
            callback.finish(false,null,new Error("未注册微信SDK"));
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        if (!config.hasKey("scope")) {
            callback.finish(false,null,new Error("scope 不能为空"));
            return;
        }
        req.scope=config.getString("scope");

        if (!config.hasKey("state")) {
            callback.finish(false,null,new Error("state 不能为空"));
            return;
        }
        req.state=config.getString("state");


        req.transaction=String.valueOf(System.currentTimeMillis());
        this.currentAuthTransaction=req.transaction;
        this.currentAuthCallback=callback;
        WXApiManager.getInstance().getApi().sendReq(req);
    }

    /**
     * Requests coming from WeChat are ignored; only responses are handled.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * Auth responses are recognised by type and by a transaction equal to currentAuthTransaction.
     * Any other response counts as a share reply only if its transaction equals
     * currentTransaction, so unmatched responses are dropped. The stored callbacks are not cleared
     * after use.
     */
    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp&&currentAuthCallback!=null&&resp.transaction.equals(currentAuthTransaction)) {
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                // On success the result map carries openId, the authorization code, the echoed
                // state, url and transaction.
                WritableNativeMap result=new WritableNativeMap();
                result.putString("openId",resp.openId);
                SendAuth.Resp authResp=(SendAuth.Resp) resp;
                result.putString("code",authResp.code);
                result.putString("state",authResp.state);
                result.putString("url",authResp.url);
                result.putString("transaction",resp.transaction);
                currentAuthCallback.finish(true,result,null);
            } else {
                // Uses the SDK's error string when present, otherwise a message that includes the
                // numeric errCode.
                currentAuthCallback.finish(false,null,new Error(resp.errStr != null ?resp.errStr: "微信授权失败(错误码:" + resp.errCode + ")"));
            }
        } else if(currentCallback!=null&&resp.transaction.equals(currentTransaction)){
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                currentCallback.finish(true,null);
            } else {
                currentCallback.finish(false,new Error(resp.errStr != null ? resp.errStr: "微信分享失败(错误码:" + resp.errCode + ")"));
            }
        }
    }

    /**
     * Encodes as JPEG starting at quality 100. While the output exceeds MAX_THUMB_SIZE, quality
     * drops by 5 per pass down to 5 (100, 95, …, 5 is 19 steps). After that, each further pass
     * halves width and height at quality 5, never going below 1 pixel.
     */
    private static byte[] thumbData(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int options = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        while (baos.size() > MAX_THUMB_SIZE) {
            // Clearing the buffer makes each pass measure only the latest encoding, not the sum of
            // all attempts.
            baos.reset();
            if (options > 5) {
                options -= 5;
            } else {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, bitmap.getWidth() / 2), Math.max(1, bitmap.getHeight() / 2), true);
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);
        }
        return baos.toByteArray();
    }
}
