/*
 * Tests the package's three OCR modules (ID-card scan, bank-card scan and IC-card
 * register/recognise) together with the engine's JSON post-processing. A scan opens through its
 * module, which starts PreviewAttackActivity for result under a fixed request code. The test then
 * either runs that activity until it finishes or hands a made-up result to the context's
 * onActivityResult. Promises resolve and reject into one shared list, so tests read outcomes by
 * arrival order. A back camera is registered before each test so the scan screen can open one. The
 * offline key is always refused by the engine, so real scans end at that refusal.
 */
package com.selmelin.pelrofen.ocr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.os.Looper;

import com.facebook.react.bridge.JavaOnlyMap;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.pelrofen.sdk.vpumorecardpicprekv.utils.ICCardUtil;
import com.selmelin.pelrofen.ocr.bank.RNBankOcrModule;
import com.selmelin.pelrofen.ocr.iccard.RNICCardModule;
import com.selmelin.pelrofen.ocr.idcard.RNIDCardOcrModule;
import com.selmelin.pelrofen.ocr.ui.PreviewAttackActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RNPelrofenOCRTest {
    /** An offline key: it goes to the engine without the network, and the engine refuses it. */
    private static final String OFFLINE_KEY = "5A2F1C3B7D9E4F60A1B2C3D4E5-3A9E5F-01";

    /**
     * Resolutions and rejections both land here. They differ only in content: the module's maps
     * carry state, while React Native rejections carry code.
     */
    private final List<Object> results = new ArrayList<>();
    private ReactApplicationContext context;
    private Activity activity;

    @Before
    public void setUp() {
        context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers camera 0 as back-facing with orientation 90, so the scan activity finds a
        // camera to open.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // Resuming the host sets the current activity, which the modules need in order to start
        // the scan for result.
        context.onHostResume(activity);
    }

    private NativeModule module(String name) {
        // Each lookup builds a fresh package, so every call returns new module instances; an
        // unknown name fails with the name as the message.
        for (NativeModule module : new RNPelrofenOCRPackage().createNativeModules(context)) {
            if (module.getName().equals(name)) {
                return module;
            }
        }
        throw new AssertionError(name);
    }

    private PromiseImpl promise() {
        // The first callback is resolve and the second is reject; both record args[0].
        return new PromiseImpl(args -> results.add(args[0]), args -> results.add(args[0]));
    }

    /**
     * Polls up to 1000 times at 10 ms each, idling the main looper so posted work runs, then
     * asserts the condition finally holds.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    private static JavaOnlyMap map(Object... keysAndValues) {
        return JavaOnlyMap.of(keysAndValues);
    }

    /** Opens the scan through the module and returns the intent it started. */
    private Intent open(String name, int requestCode) {
        JavaOnlyMap params = map("appKey", OFFLINE_KEY, "customInfo", "请将卡片放入框内");
        // Any name other than RNIDCardOCR is treated as the bank-card module.
        if (name.equals("RNIDCardOCR")) {
            ((RNIDCardOcrModule) module(name)).openIDCardOCR(params, promise());
        } else {
            ((RNBankOcrModule) module(name)).openBankOCR(params, promise());
        }
        // Robolectric records the start-for-result, and the test confirms the target class and
        // request code (6666 for ID cards, 6665 for bank cards).
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PreviewAttackActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        return started.intent;
    }

    private ReadableMap scanUntilFinished(String name, int requestCode) throws InterruptedException {
        Intent intent = open(name, requestCode);
        // Runs the scan activity through its lifecycle with the module's own intent, so it reaches
        // the engine, which refuses the key and finishes.
        PreviewAttackActivity scan = Robolectric.buildActivity(PreviewAttackActivity.class, intent).setup().get();
        await(scan::isFinishing);
        ShadowActivity shadow = shadowOf(scan);
        // Forwards the scan's result code and intent through the context, the same path a real
        // activity result takes to the listening module.
        context.onActivityResult(activity, requestCode, shadow.getResultCode(), shadow.getResultIntent());
        return (ReadableMap) results.get(results.size() - 1);
    }

    @Test
    public void idCardScanEndsWhereTheEngineRefusesTheKey() throws Exception {
        ReadableMap result = scanUntilFinished("RNIDCardOCR", 6666);
        assertEquals(ICCardUtil.RecognizerType.id_card, ICCardUtil.getRecognizerType());
        assertEquals(102, result.getInt("state"));
        assertEquals("AppKEY 错误", result.getString("message"));
        assertEquals(0, result.getInt("type"));
    }

    @Test
    public void bankCardScanEndsWhereTheEngineRefusesTheKey() throws Exception {
        ReadableMap result = scanUntilFinished("RNBankOCR", 6665);
        assertEquals(ICCardUtil.RecognizerType.bank_card, ICCardUtil.getRecognizerType());
        assertEquals(102, result.getInt("state"));
        assertEquals(1, result.getInt("type"));
    }

    @Test
    public void registerAndRecognizeFromFileEndAtTheLicence() throws Exception {
        RNICCardModule ic = (RNICCardModule) module("RNICCard");
        ic.register(map("appKey", OFFLINE_KEY), promise());
        // register settles asynchronously, so the test waits for the first result before reading
        // it.
        await(() -> results.size() == 1);
        assertEquals(102, ((ReadableMap) results.get(0)).getInt("state"));
        assertEquals("AppKEY错误", ((ReadableMap) results.get(0)).getString("message"));

        // A blank 200x120 PNG is enough, since recognition stops at the licence check with state
        // 304.
        File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(card)) {
            Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ic.recognizeFromFile(map("filePath", card.getAbsolutePath(), "type", 1), promise());
        await(() -> results.size() == 2);
        ReadableMap recognized = (ReadableMap) results.get(1);
        assertEquals(304, recognized.getInt("state"));
        assertEquals("授权模块不支持", recognized.getString("message"));
        assertEquals(1, recognized.getInt("type"));
    }

    @Test
    public void callsWithoutAnActivitySettleTheirPromises() throws Exception {
        // Destroying the host clears the current activity, and each module then settles its
        // promise in its own way.
        context.onHostDestroy();
        JavaOnlyMap params = map("appKey", OFFLINE_KEY, "customInfo", "请将卡片放入框内");
        ((RNBankOcrModule) module("RNBankOCR")).openBankOCR(params, promise());
        // The bank module resolves a map with state -1 straight away, so no await is needed.
        assertEquals(-1, ((ReadableMap) results.get(0)).getInt("state"));
        ((RNIDCardOcrModule) module("RNIDCardOCR")).openIDCardOCR(params, promise());
        // The ID module rejects instead, with React Native's E_ACTIVITY_DOES_NOT_EXIST code.
        assertEquals("E_ACTIVITY_DOES_NOT_EXIST", ((ReadableMap) results.get(1)).getString("code"));
        ((RNICCardModule) module("RNICCard")).register(map("appKey", OFFLINE_KEY), promise());
        // register rejects later and off the calling thread, with the generic EUNSPECIFIED code.
        await(() -> results.size() == 3);
        assertEquals("EUNSPECIFIED", ((ReadableMap) results.get(2)).getString("code"));
    }

    @Test
    public void scanResultsAreParsedAndCancelsMapped() throws Exception {
        // Each hand-made result is preceded by open(), so the module holds a pending promise under
        // that request code to settle.
        open("RNIDCardOCR", 6666);
        String idJson = "{\"angle\":90,\"item_list\":[{\"key\":\"name\",\"value\":\"张三\"},"
                + "{\"key\":\"id_number\",\"value\":\"11010519491231002X\"},{\"key\":\"birth\",\"value\":\"1949年12月31日\"},"
                + "{\"key\":\"isFront\",\"value\":\"true\"}]}";
        // Every item_list pair is mapped to a result field: id_number becomes id, the "true"
        // string for isFront becomes a boolean, and angle comes out under the key "angel".
        context.onActivityResult(activity, 6666, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_APP_RESULT", idJson));
        ReadableMap id = (ReadableMap) results.get(0);
        assertEquals(1, id.getInt("state"));
        assertEquals("张三", id.getString("name"));
        assertEquals("11010519491231002X", id.getString("id"));
        assertTrue(id.getBoolean("isFront"));
        assertEquals(90, id.getInt("angel"));

        open("RNBankOCR", 6665);
        String bankJson = "{\"item_list\":[{\"key\":\"number\",\"value\":\"6222 0202 0000 1234\"},"
                + "{\"key\":\"bank_name\",\"value\":\"工商银行\"},{\"key\":\"card_type\",\"value\":\"借记卡\"},{\"key\":\"expire\",\"value\":\"12/28\"}]}";
        // The bank keys are renamed: number to cardNumber, bank_name to cardInsName, card_type to
        // bankCardType and expire to cardValidThru.
        context.onActivityResult(activity, 6665, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_APP_RESULT", bankJson));
        ReadableMap bank = (ReadableMap) results.get(1);
        assertEquals(1, bank.getInt("state"));
        assertEquals("6222 0202 0000 1234", bank.getString("cardNumber"));
        assertEquals("工商银行", bank.getString("cardInsName"));
        assertEquals("借记卡", bank.getString("bankCardType"));
        assertEquals("12/28", bank.getString("cardValidThru"));

        open("RNBankOCR", 6665);
        // JSON with no item_list settles with state -1 rather than an empty success.
        context.onActivityResult(activity, 6665, Activity.RESULT_OK, new Intent().putExtra("EXTRA_KEY_APP_RESULT", "{}"));
        assertEquals(-1, ((ReadableMap) results.get(2)).getInt("state"));

        open("RNIDCardOCR", 6666);
        // A cancel with no intent gives state -2 and the ID scan's own cancel message.
        context.onActivityResult(activity, 6666, Activity.RESULT_CANCELED, null);
        assertEquals(-2, ((ReadableMap) results.get(3)).getInt("state"));
        assertEquals("取消身份证扫描", ((ReadableMap) results.get(3)).getString("message"));

        open("RNBankOCR", 6665);
        // A cancel whose intent carries a state passes that state (103 here) through, together
        // with its matching message.
        context.onActivityResult(activity, 6665, Activity.RESULT_CANCELED, new Intent().putExtra("state", 103));
        assertEquals(103, ((ReadableMap) results.get(4)).getInt("state"));
        assertEquals("超过时间限制", ((ReadableMap) results.get(4)).getString("message"));
    }

    @Test
    public void engineJsonIsCleanedPerCardType() throws Exception {
        ICCardUtil util = new ICCardUtil();
        // post_process picks its cleaning rules from the static recognizer type, so the type has
        // to be set before each call.
        ICCardUtil.setRecognizerType(ICCardUtil.RecognizerType.bank_card);
        JSONObject bank = new JSONObject(util.post_process("{\"type\":\"bank_card\",\"item_list\":["
                + "{\"key\":\"number\",\"value\":\"6222 O2O2 I234\"},{\"key\":\"expire\",\"value\":\"EXP 12/28\"},"
                + "{\"key\":\"holder\",\"value\":\"ZHANG SAN\"}]}"));
        assertEquals("6222 0202 1234", bank.getJSONArray("item_list").getJSONObject(0).getString("value"));
        // The expiry keeps only the date, and the "EXP " prefix is dropped; the holder field on
        // the next line stays untouched.
        assertEquals("12/28", bank.getJSONArray("item_list").getJSONObject(1).getString("value"));
        assertEquals("ZHANG SAN", bank.getJSONArray("item_list").getJSONObject(2).getString("value"));

        ICCardUtil.setRecognizerType(ICCardUtil.RecognizerType.id_card);
        JSONObject id = new JSONObject(util.post_process("{\"item_list\":["
                + "{\"key\":\"id_number\",\"value\":\"1101O5I9491231OO2x:\"},{\"key\":\"validate_date\",\"value\":\"2O10.01.01-长期 \"}]}"));
        assertEquals("11010519491231002X", id.getJSONArray("item_list").getJSONObject(0).getString("value"));
        // The validity date gets the same O-to-0 fix and loses its trailing space.
        assertEquals("2010.01.01-长期", id.getJSONArray("item_list").getJSONObject(1).getString("value"));

        // A bare JSON number passes through unchanged, while text that is not JSON gives null.
        assertEquals("304", util.post_process("304"));
        assertNull(util.post_process("not json"));
    }
}
