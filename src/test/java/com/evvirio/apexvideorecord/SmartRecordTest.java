/*
 * Exercises the recording SDK under Robolectric: the React Native module's checks on start, the
 * SelmeLinActivity recording flow against a local RecordServer, and the unzip helper. Each flow
 * test goes through launch and intent, which set static FragmentConstant fields and the activity's
 * static recordCallback. The test then advances the main looper with runUntil until a callback
 * lands in results. speak feeds the shadow microphone. setUp resets the shadow media player, the
 * audio source and the ReceiverManager singleton so that tests do not leak state into each other,
 * and tearDown stops whichever server launch stored last.
 */
package com.evvirio.apexvideorecord;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.evvirio.apexvideorecord.activity.SelmeLinActivity;
import com.evvirio.apexvideorecord.broadcast.ReceiverManager;
import com.evvirio.apexvideorecord.fragment.AuditionFragment;
import com.evvirio.apexvideorecord.fragment.VideoFragment;
import com.evvirio.apexvideorecord.interfaces.RecordCallback;
import com.evvirio.apexvideorecord.model.FragmentConstant;
import com.evvirio.apexvideorecord.tools.UnZipUtils;
import com.evvirio.apexvideorecord.utils.FileUtils;
import com.evvirio.gtxt.AIRecordModule;
import com.evvirio.gtxt.AIRecordPackage;
import com.evvirio.recordserver.RecordServer;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class SmartRecordTest {

    /**
     * Each entry is either the args array of a promise resolve or reject, or a {code, message}
     * pair from the record callback; tests read entry 0 as the first outcome.
     */
    private final List<Object[]> results = new ArrayList<>();
    private Application app;
    /**
     * Set by launch so tearDown can stop it; it stays null in tests that never launch.
     */
    private RecordServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_PHONE_STATE);
        // Every question audio "plays" for half a second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        // Drops any microphone source a previous test installed through speak, so a test that
        // never calls speak does not inherit a tone.
        ShadowAudioRecord.clearSource();
        // The receiver manager is a process-wide singleton: start each test with a fresh one.
        ReflectionHelpers.setStaticField(ReceiverManager.class, "instance", null);
    }

    @After
    public void tearDown() {
        // Null when the test never called launch.
        if (server != null) server.stop();
    }

    @Test
    public void startIsRefusedBehindTheLicence() {
        ReactApplicationContext context = new ReactApplicationContext(app);
        // Relies on the package returning the record module as its first native module.
        AIRecordModule module = (AIRecordModule) new AIRecordPackage().createNativeModules(context).get(0);
        assertEquals("RNSmartRecord", module.getName());
        WritableMap map = Arguments.createMap();
        map.putString("baseURL", "http://127.0.0.1:9");
        map.putString("serialNumber", "S1");
        map.putString("license", "any");
        map.putString("faceImagePath", "/no/face.jpg");
        map.putMap("config", Arguments.createMap());
        // Resolve and reject both append their args the same way, so the test checks only the
        // payload, not which side fired.
        module.start(map, new PromiseImpl(args -> results.add(args), args -> results.add(args)));
        // Drains the tasks queued on the main looper so that a result posted there is in results
        // before the asserts run.
        shadowOf(Looper.getMainLooper()).idle();

        ReadableMap result = (ReadableMap) results.get(0)[0];
        // The licence value "any" is expected to fail the signature check with code 1009.
        assertEquals(1009, result.getInt("code"));
        assertEquals("签名校验出错", result.getString("message"));
    }

    @Test
    public void startWithANonStringArgumentRejects() {
        ReactApplicationContext context = new ReactApplicationContext(app);
        AIRecordModule module = (AIRecordModule) new AIRecordPackage().createNativeModules(context).get(0);
        WritableMap map = Arguments.createMap();
        // serialNumber is put as an int instead of a string; this rejection carries its code as
        // the string "1010", unlike the int code in the licence case.
        map.putInt("serialNumber", 5);
        module.start(map, new PromiseImpl(args -> results.add(args), args -> results.add(args)));
        shadowOf(Looper.getMainLooper()).idle();

        ReadableMap error = (ReadableMap) results.get(0)[0];
        assertEquals("1010", error.getString("code"));
        assertEquals("参数传入错误", error.getString("message"));
    }

    @Test
    public void recordingFlowUploadsTheVideo() throws Exception {
        // A tone on the microphone lets the spoken answers be recognised.
        speak(true);
        // launch has already clicked capture once; once VideoFragment is shown, the next capture
        // click leads to the upload result.
        ActivityController<SelmeLinActivity> controller = launch(new RecordServer(new File(app.getFilesDir(), "server")));
        SelmeLinActivity activity = controller.get();
        runUntil(() -> current(activity) instanceof VideoFragment);

        activity.findViewById(R.id.button_capture).performClick();
        runUntil(() -> !results.isEmpty());

        // 1000 marks success, and the message is JSON that names the uploaded file.
        assertEquals(1000, results.get(0)[0]);
        JSONObject data = new JSONObject((String) results.get(0)[1]);
        assertEquals("video_S1.mp4", data.getString("fileName"));
        // filePath is resolved against the server root.
        File stored = new File(server.getRoot(), data.getString("filePath"));
        assertTrue(stored.length() > 32);
        // The server keeps each upload's form parameters beside it, in a file named after the
        // upload with .json appended.
        JSONObject param = new JSONObject(new String(Files.readAllBytes(new File(stored + ".json").toPath()), StandardCharsets.UTF_8));
        assertEquals("wm", param.getString("watermark"));
        // One answer list per question: its start time, then the recognised answer if one was asked.
        JSONArray points = new JSONArray(param.getString("videoPoints"));
        // Two entries, one for each of the two hs questions in config(); the single syhs question
        // adds none.
        assertEquals(2, points.length());
        // Element 1 of the first list holds the recognised answer, which matches the first
        // question's expected answer.
        assertEquals("是", points.getJSONArray(0).getJSONObject(1).getString("content"));
        // A successful upload leaves no per-serial working folder behind.
        assertFalse(new File(FileUtils.getApexIdFolder(app, "S1")).exists());
    }

    @Test
    public void failuresEndTheRecordingWithTheirCodes() throws Exception {
        // No serial number: the activity reports a parameter error.
        FragmentConstant.serialNo = null;
        // With serialNo null, setup alone reports 1010 synchronously, with no server needed.
        Robolectric.buildActivity(SelmeLinActivity.class, intent(config())).setup();
        assertEquals(1010, results.get(0)[0]);

        // The TTS zip arrives changed on the way: its MD5 no longer matches.
        results.clear();
        // The override flips the lowest bit of the middle byte of each download; for a 1000-byte
        // file that is byte 500.
        launch(new RecordServer(new File(app.getFilesDir(), "server")) {
            @Override
            protected byte[] download(File file) throws IOException {
                byte[] data = super.download(file);
                data[data.length / 2] ^= 1;
                return data;
            }
        });
        runUntil(() -> !results.isEmpty());
        // 2002 is the code for a checksum mismatch on the downloaded zip.
        assertEquals(2002, results.get(0)[0]);
        // Stopped here because the next launch replaces the server field, and tearDown stops only
        // the last server.
        server.stop();

        // Silent answers are not recognised; after answerRetryTimes (2) tries the recording ends.
        results.clear();
        // speak is not called here, so no tone source is installed and the answers stay silent.
        SelmeLinActivity activity = launch(new RecordServer(new File(app.getFilesDir(), "server"))).get();
        runUntil(() -> !results.isEmpty());
        // The failure comes while the audition fragment is still shown, before the main questions.
        assertTrue(current(activity) instanceof AuditionFragment);
        assertEquals(2011, results.get(0)[0]);
    }

    @Test
    public void aConfigWithoutItsErrorLimitsEndsWithAParameterError() throws Exception {
        // Set explicitly because this path skips launch; otherwise a missing serial number would
        // trigger the same 1010 first and hide the case under test.
        FragmentConstant.serialNo = "S1";
        JSONObject config = config();
        config.remove("detectedErrorMaxNum");
        SelmeLinActivity activity = Robolectric.buildActivity(SelmeLinActivity.class, intent(config)).setup().get();
        assertEquals(1010, results.get(0)[0]);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aQuestionWithoutItsAudioEndsTheRecording() throws Exception {
        speak(true);
        JSONObject config = config();
        // Gives the second main question an audio file name that does not exist.
        config.getJSONArray("hs").getJSONObject(1).put("ttsName", "missing.wav");
        SelmeLinActivity activity = launch(new RecordServer(new File(app.getFilesDir(), "server")), config).get();
        // The audition passes on the tone, so the missing audio is reported by the time
        // VideoFragment is shown.
        runUntil(() -> current(activity) instanceof VideoFragment);
        assertFalse(results.isEmpty());
        assertEquals(2008, results.get(0)[0]);
    }

    @Test
    public void aPromptThatFailsToPlayEndsTheRecording() throws Exception {
        // Every player raises an unknown error 100 ms into its 500 ms clip.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(500, 0);
            info.scheduleErrorAtOffset(100, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            return info;
        });
        SelmeLinActivity activity = launch(new RecordServer(new File(app.getFilesDir(), "server"))).get();
        runUntil(() -> !results.isEmpty());
        // Prompt playback fails during the audition, and that failure also ends with code 2008.
        assertTrue(current(activity) instanceof AuditionFragment);
        assertEquals(2008, results.get(0)[0]);
    }

    @Test
    public void unzipKeepsChineseEntryNames() throws Exception {
        File zip = new File(app.getCacheDir(), "audio.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // The entry name is non-ASCII and sits in a subdirectory; ZipOutputStream writes names
            // as UTF-8 by default.
            out.putNextEntry(new ZipEntry("语音/问题.wav"));
            out.write(new byte[]{1, 2, 3});
        }
        File dir = new File(app.getCacheDir(), "audio");
        dir.mkdirs();
        UnZipUtils.unZipFile(zip.getAbsolutePath(), dir.getAbsolutePath());
        // A length of 3 shows that the entry was written under its decoded name, with the
        // subdirectory created.
        assertEquals(3, new File(dir, "语音/问题.wav").length());
    }

    private ActivityController<SelmeLinActivity> launch(RecordServer recordServer) throws Exception {
        return launch(recordServer, config());
    }

    /** What startRecord sets up once the licence holds, then the activity with its extras. */
    private ActivityController<SelmeLinActivity> launch(RecordServer recordServer, JSONObject config) throws Exception {
        server = recordServer;
        // The address the started server returns becomes the SDK's base URL.
        FragmentConstant.baseURL = server.start(0);
        FragmentConstant.serialNo = "S1";
        // Copies a bundled mipmap image to a file, so getimage has a real image path; its output
        // path becomes the face-comparison image.
        File face = new File(app.getCacheDir(), "face.png");
        try (InputStream in = app.getResources().openRawResource(R.mipmap.re_starts_record);
             FileOutputStream out = new FileOutputStream(face)) {
            out.write(in.readAllBytes());
        }
        FragmentConstant.faceCompareImg = FileUtils.getimage(app, face.getAbsolutePath()).getAbsolutePath();
        ActivityController<SelmeLinActivity> controller = Robolectric.buildActivity(SelmeLinActivity.class, intent(config)).setup();
        // The first capture click starts the flow that the callers then wait on.
        controller.get().findViewById(R.id.button_capture).performClick();
        return controller;
    }

    private Intent intent(JSONObject config) throws Exception {
        // The callback stores {code, message}, so results.get(0)[0] is the int code.
        RecordCallback callback = (code, message) -> results.add(new Object[]{code, message});
        // recordCallback is static: it is set before the activity is built and stays in place
        // until the next intent call replaces it.
        java.lang.reflect.Field field = SelmeLinActivity.class.getDeclaredField("recordCallback");
        field.setAccessible(true);
        field.set(null, callback);
        // The activity receives the whole config as a JSON string in the "data" extra.
        return new Intent(app, SelmeLinActivity.class).putExtra("data", config.toString());
    }

    private static JSONObject question(String question, String answer) throws Exception {
        StringBuilder name = new StringBuilder();
        // ttsName is the lowercase hex MD5 of the question's UTF-8 bytes plus ".wav", so the
        // 16-byte digest gives a 32-character name.
        for (byte b : MessageDigest.getInstance("MD5").digest(question.getBytes(StandardCharsets.UTF_8))) {
            // %02x prints a negative byte in its unsigned two-digit form, for example -1 as ff.
            name.append(String.format("%02x", b));
        }
        return new JSONObject().put("question", question).put("voicequestion", question)
                .put("ttsName", name + ".wav").put("answer", answer).put("mgc", "否").put("prompt", "请回答" + answer);
    }

    private static JSONObject config() throws Exception {
        // syhs holds the audition question and hs holds two main questions, the second with an
        // empty answer; detectedErrorMaxNum.face and aiTipsConfig are JSON nested as strings.
        return new JSONObject()
                .put("syhs", new JSONArray().put(question("试音：请回答确认", "确认")))
                .put("hs", new JSONArray().put(question("您是否已阅读产品说明？", "是")).put(question("感谢您的配合", "")))
                .put("detectedErrorMaxNum", new JSONObject().put("face", "{\"failKeys\":\"FaceOutBox,MultiPerson\",\"maxNum\":3}"))
                .put("answerRetryTimes", 2).put("aiTimeout", 10).put("aiTipsConfig", "{}")
                .put("frequency", 1).put("maxWrongAnswerCount", 2).put("watermark", "wm");
    }

    /** The microphone hears a tone (true) or silence. */
    private static void speak(boolean tone) {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] data, int offset, int size, boolean blocking) {
                // Writes 16-bit little-endian PCM, two bytes per step, with amplitude 6000; when
                // tone is false the loop never runs and the buffer is left as it was.
                for (int i = 0; tone && i + 1 < size; i += 2) {
                    short sample = (short) (6000 * Math.sin(i * 0.2));
                    data[offset + i] = (byte) sample;
                    data[offset + i + 1] = (byte) (sample >> 8);
                }
                // Always reports the full size as read, so the recorder never waits for data.
                return size;
            }
        });
    }

    private static Fragment current(SelmeLinActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frameLayout);
    }

    /** Moves the clock on in 100 ms steps, giving the network and recording threads time to answer. */
    private static void runUntil(BooleanSupplier done) throws InterruptedException {
        // At most 600 rounds of 100 ms, which is 60 s of looper time; the 20 ms real sleep lets
        // background threads make progress between rounds.
        for (int i = 0; i < 600 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        // Fails with "timed out" if the condition still does not hold after the last round.
        assertTrue("timed out", done.getAsBoolean());
    }
}
