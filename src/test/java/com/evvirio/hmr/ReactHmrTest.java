/*
 * Exercises ReactHmrModule's update cycle: a version check and a download served by a local
 * AppServer, then updatejs. updatejs either swaps in a full bundle from service.zip or applies a
 * text patch to the existing bundle. Each test puts zips in the server root or in the bundle
 * directory set in LiveMobileConfig, and calls the module with JsSide promises. It then inspects
 * the bundle file on disk and, through nextBundle, the file the React host would load next. setUp
 * must set the paths before the module is created and give the context a resumed activity.
 */
package com.evvirio.hmr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.evvirio.server.AppServer;
import com.evvirio.server.JsSide;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JSBundleLoader;
import com.facebook.react.bridge.JSBundleLoaderDelegate;
import com.facebook.react.bridge.ReactApplicationContext;
import com.selmelin.apexcommonsdk.common.LiveMobileConfig;
import com.sksamuel.diffpatch.DiffMatchPatch;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReactHmrTest.App.class)
public class ReactHmrTest {

    /** An application that hosts React, as the app's own does. */
    public static class App extends Application implements ReactApplication {
        private final ReactNativeHost host = new ReactNativeHost(this) {
            @Override
            public boolean getUseDeveloperSupport() {
                return false;
            }

            @Override
            protected List<ReactPackage> getPackages() {
                return Collections.emptyList();
            }
        };

        @Override
        public ReactNativeHost getReactNativeHost() {
            return host;
        }
    }

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServer server;
    private JsSide js;
    private ReactHmrModule hmr;
    private File dir;

    @Before
    public void setUp() throws Exception {
        // Serves files from a fresh temporary root; getRoot() is where tests drop the zips, and
        // url() builds addresses for them.
        server = new AppServer(tmp.newFolder("server"), 0);
        App app = (App) RuntimeEnvironment.getApplication();
        LiveMobileConfig config = LiveMobileConfig.getInstance(app);
        // The bundle directory and name must be in the config before the module is created, since
        // the tests expect its files in exactly this directory.
        config.setReactNativeLoadJSPath(tmp.newFolder("files").getAbsolutePath());
        config.setReactNativeBundleName("index.android.bundle");
        dir = new File(config.getReactNativeLoadJSPath());
        dir.mkdirs();
        ReactApplicationContext context = new ReactApplicationContext(app);
        // JsSide attaches its fake instance before the module is built, so everything the module
        // emits is recorded.
        js = new JsSide(context);
        hmr = (ReactHmrModule) new ReactHmrPackage().createNativeModules(context).get(0);
        // Resuming with a real activity gives the context a current activity; the last test builds
        // a second context without this step.
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Closing the stream in try-with-resources finishes the archive, so the zip is complete before
     * the module reads it.
     */
    public static void zip(File zip, String name, String content) throws Exception {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry(name));
            out.write(content.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String read(String name) throws Exception {
        return new String(Files.readAllBytes(new File(dir, name).toPath()), StandardCharsets.UTF_8);
    }

    /** Calls updatejs on a thread of its own, as the bridge calls module methods off the UI thread. */
    private void updatejs(boolean isFull) throws Exception {
        // join waits for updatejs to return, so the assertions after it see whatever the method
        // did before returning.
        Thread call = new Thread(() -> hmr.updatejs(isFull, js.promise()));
        call.start();
        call.join();
    }

    /** The bundle file the React host loads when it recreates its context. */
    public static String nextBundle() throws Exception {
        Object manager = ((App) RuntimeEnvironment.getApplication()).getReactNativeHost().getReactInstanceManager();
        // Reads the instance manager's private mBundleLoader by reflection; after a successful
        // update the test expects a loader pointing at the new bundle file.
        Field field = manager.getClass().getDeclaredField("mBundleLoader");
        field.setAccessible(true);
        // loadScript gets a proxy delegate whose every method does nothing and returns null, and
        // the string it returns is compared with the bundle path.
        return ((JSBundleLoader) field.get(manager)).loadScript((JSBundleLoaderDelegate) Proxy.newProxyInstance(
                ReactHmrTest.class.getClassLoader(), new Class<?>[]{JSBundleLoaderDelegate.class}, (p, m, a) -> null));
    }

    @Test
    public void checkDownloadAndFullUpdateSwapTheBundle() throws Exception {
        zip(new File(server.getRoot(), "service.zip"), "index.android.bundle", "full bundle 2\n");

        hmr.checkJsVersion(server.url("/version/service.zip"), "{\"jsVersion\":\"2\"}", js.promise());
        // The resolved value is the version JSON string; its data.fileName names the zip, and the
        // whole string is passed unchanged to the download.
        String version = (String) js.await();
        assertEquals("service.zip", new JSONObject(version).getJSONObject("data").getString("fileName"));

        // Cleared because await returns settled.get(1), which would otherwise still hold the
        // version check's result.
        js.settled.clear();
        hmr.downloadAppVersion(server.url("/files/service.zip"), version, js.promise());
        assertEquals(new File(dir, "service.zip").getAbsolutePath(), js.await());
        List<Double> progress = js.progress("versionDownloadProgress");
        // The last versionDownloadProgress event must report 1.0, the complete download.
        assertEquals(1.0, progress.get(progress.size() - 1), 0);

        updatejs(true);
        assertEquals("full bundle 2\n", read("index.android.bundle"));
        // A full update unpacks the zip over the bundle and then deletes the zip.
        assertFalse(new File(dir, "service.zip").exists());
        assertEquals(new File(dir, "index.android.bundle").getAbsolutePath(), nextBundle());
    }

    @Test
    public void aDownloadWhoseMd5DiffersIsRejectedAndDeleted() throws Exception {
        zip(new File(server.getRoot(), "service.zip"), "index.android.bundle", "full bundle 2\n");

        // The fileMd5 given here does not match the zip's content, so the finished download must
        // be refused.
        hmr.downloadAppVersion(server.url("/files/service.zip"), "{\"data\":{\"fileMd5\":\"0badc0de\"}}", js.promise());

        js.await();
        // settled is flat, kind then message, so this means exactly one reject with this message
        // and no other settle.
        assertEquals(List.of("reject", "文件不完整下载失败"), js.settled);
        assertFalse(new File(dir, "service.zip").exists());
    }

    @Test
    public void anIncrementalUpdateAppliesThePatchToTheBundle() throws Exception {
        String old = "var a = 1;\nrender(a);\n";
        String next = "var a = 2;\nrender(a, b);\n";
        Files.write(new File(dir, "index.android.bundle").toPath(), old.getBytes(StandardCharsets.UTF_8));
        DiffMatchPatch dmp = new DiffMatchPatch();
        // patch_toText serialises the patches from old to next; zipped as patches.pat beside the
        // bundle, this is what updatejs(false) reads.
        zip(new File(dir, "service.zip"), "patches.pat", dmp.patch_toText(dmp.patch_make(old, next)));

        updatejs(false);

        assertEquals(next, read("index.android.bundle"));
        // No resolve or reject has been recorded by the time updatejs returns.
        assertTrue(js.settled.isEmpty());
        assertEquals(new File(dir, "index.android.bundle").getAbsolutePath(), nextBundle());
    }

    @Test
    public void aPatchThatAppliesOnlyInPartLeavesTheBundleAsItWas() throws Exception {
        String tail = "function list() { return [1, 2, 3, 4, 5, 6, 7, 8, 9, 10]; }\nfunction sum(x) { return x.reduce((a, b) => a + b, 0); }\n";
        String old = "var a = 1;\n" + tail + "render(a);\n";
        String next = "var a = 2;\n" + tail + "render(a, b);\n";
        // The bundle on disk differs from the patch's source only in its last line, so the change
        // to render(...) cannot match while the first change still could; the bundle must stay
        // exactly as it was.
        String current = "var a = 1;\n" + tail + "qqqqqqqqqqqqqqqqqqqqqqqq\n";
        Files.write(new File(dir, "index.android.bundle").toPath(), current.getBytes(StandardCharsets.UTF_8));
        DiffMatchPatch dmp = new DiffMatchPatch();
        zip(new File(dir, "service.zip"), "patches.pat", dmp.patch_toText(dmp.patch_make(old, next)));

        updatejs(false);

        assertEquals(current, read("index.android.bundle"));
    }

    @Test
    public void aFullUpdateWithNoActivityInFrontStillLoadsTheNewBundle() throws Exception {
        // This context is never resumed, so the module has no current activity while it updates.
        ReactApplicationContext background = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        JsSide side = new JsSide(background);
        ReactHmrModule module = (ReactHmrModule) new ReactHmrPackage().createNativeModules(background).get(0);
        zip(new File(dir, "service.zip"), "index.android.bundle", "full bundle 3\n");

        Thread call = new Thread(() -> module.updatejs(true, side.promise()));
        call.start();
        call.join();

        assertEquals("full bundle 3\n", read("index.android.bundle"));
        assertEquals(new File(dir, "index.android.bundle").getAbsolutePath(), nextBundle());
    }
}
