/*
 * Tests the ReactVersion and ApexNativeVersion modules: downloading a patch zip and applying it to
 * the cached JS bundle, downloading and unpacking a local H5 module, opening the native update
 * page, storing versions that ApexBSSUtils reads back, and clearing an outdated bundle after an
 * upgrade. setUp makes a LiveMobileConfig whose bundle folder and bundle name live in a temporary
 * folder, then takes ReactVersion from index 2 of the package's modules. It also resumes the
 * context with an activity so the modules have a current activity. Files to download are placed in
 * the AppServer root and served under /files/.
 */
package com.selmelin.apexcommonsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evvirio.gtxt.BuildConfig;
import com.evvirio.gtxt.MainApplication;
import com.evvirio.hmr.ReactHmrTest;
import com.evvirio.server.AppServer;
import com.evvirio.server.JsSide;
import com.facebook.react.bridge.ReactApplicationContext;
import com.selmelin.apexcommonsdk.common.LiveMobileConfig;
import com.selmelin.apexcommonsdk.navtiveversion.ApexNativeVersion;
import com.selmelin.apexcommonsdk.reactversion.ReactVersion;
import com.selmelin.apexcommonsdk.utils.ApexBSSUtils;
import com.sksamuel.diffpatch.DiffMatchPatch;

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
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ReactHmrTest.App.class)
public class ReactVersionTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private AppServer server;
    private JsSide js;
    private ReactVersion version;
    private LiveMobileConfig config;

    @Before
    public void setUp() throws Exception {
        server = new AppServer(tmp.newFolder("server"), 0);
        config = LiveMobileConfig.getInstance(RuntimeEnvironment.getApplication());
        config.setReactNativeLoadJSPath(tmp.newFolder("files").getAbsolutePath());
        config.setReactNativeBundleName("index.android.bundle");
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        js = new JsSide(context);
        version = (ReactVersion) new ApexCommonPackage(BuildConfig.DEBUG, false).createNativeModules(context).get(2);
        context.onHostResume(Robolectric.buildActivity(Activity.class).setup().get());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Gives the MD5 of a file in the server root, so each request can pass a "fileMd5" that
     * matches what is served.
     */
    private String md5(String name) throws Exception {
        return AppServer.md5(Files.readAllBytes(new File(server.getRoot(), name).toPath()));
    }

    @Test
    public void downloadAppVersionThenPatchTheBundle() throws Exception {
        String old = "var page = 1;\nshow(page);\n";
        String next = "var page = 3;\nshow(page, true);\n";
        DiffMatchPatch dmp = new DiffMatchPatch();
        // The patch text turns old into next, and it is zipped as patches.pat inside service.zip.
        ReactHmrTest.zip(new File(server.getRoot(), "service.zip"), "patches.pat", dmp.patch_toText(dmp.patch_make(old, next)));
        File dir = new File(config.getReactNativeLoadJSPath());
        dir.mkdirs();
        // The old bundle must already exist in the bundle folder, because the patch is applied to
        // its contents.
        Files.write(new File(dir, "index.android.bundle").toPath(), old.getBytes(StandardCharsets.UTF_8));

        version.downloadAppVersion(server.url("/files/service.zip"), "{\"data\":{\"fileMd5\":\"" + md5("service.zip") + "\"}}", js.promise());
        // The download resolves with the zip's path inside the bundle folder. Canonical files are
        // compared so differences in path form don't matter.
        assertEquals(new File(dir, "service.zip"), new File((String) js.await()).getCanonicalFile());
        List<Double> progress = js.progress("versionDownloadProgress");
        assertEquals(1.0, progress.get(progress.size() - 1), 0);

        // updatejs is run on its own thread and joined, so the bundle is checked only after the
        // call returns; its promise is never awaited.
        Thread call = new Thread(() -> version.updatejs(false, js.promise()));
        call.start();
        call.join();
        assertEquals(next, new String(Files.readAllBytes(new File(dir, "index.android.bundle").toPath()), StandardCharsets.UTF_8));
        // After patching, the test app's hook must have been handed the patched bundle's absolute
        // path as the next bundle to load.
        assertEquals(new File(dir, "index.android.bundle").getAbsolutePath(), ReactHmrTest.nextBundle());
    }

    @Test
    public void nativeVersionOpensTheUpdatePage() throws Exception {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        // Index 3 of the module list is taken to be ApexNativeVersion.
        ApexNativeVersion versions = (ApexNativeVersion) new ApexCommonPackage(BuildConfig.DEBUG, false).createNativeModules(context).get(3);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        context.onHostResume(activity);

        // The call must start a VIEW intent for the given address, resolve with {"code":1} and
        // finish the current activity.
        versions.updateNativeVersion("https://example.invalid/app.apk", js.promise());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.invalid/app.apk", opened.getDataString());
        assertEquals(List.of("resolve", "{\"code\":1}"), js.settled);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void apexBSSUtilsReadsBackTheVersionsApexNativeVersionStores() {
        ReactApplicationContext context = new ReactApplicationContext(RuntimeEnvironment.getApplication());
        ApexNativeVersion versions = (ApexNativeVersion) new ApexCommonPackage(BuildConfig.DEBUG, false).createNativeModules(context).get(3);
        versions.setJsVersionToNative("2.1.0");
        // A version that is only a space is stored in a form that ApexBSSUtils reads back as null,
        // while "2.1.0" reads back unchanged.
        versions.setJsExceptionVersionToNative(" ");
        assertEquals("2.1.0", ApexBSSUtils.getReactJsVersion(context));
        assertNull(ApexBSSUtils.getJsExceptionVersion(context));
    }

    @Test
    @Config(application = MainApplication.class)
    public void downloadLocalH5ThenUnzipIt() throws Exception {
        ReactHmrTest.zip(new File(server.getRoot(), "LocalH5.zip"), "index.html", "<h1>m1</h1>");

        version.downloadLocalH5Version(server.url("/files/LocalH5.zip"),
                "{\"data\":{\"moduleId\":\"m1\",\"fileMd5\":\"" + md5("LocalH5.zip") + "\"}}", js.promise());
        js.await();
        // The download's outcome is cleared so the next await only sees updateLocalH5's result.
        js.settled.clear();
        version.updateLocalH5("m1", js.promise());

        // updateLocalH5 resolves with the path of index.html unpacked under
        // files/liveMobileLocalH5/ followed by the module id, here m1.
        File index = new File((String) js.await());
        File files = RuntimeEnvironment.getApplication().getFilesDir();
        assertEquals(new File(files, "liveMobileLocalH5/m1/index.html").getCanonicalFile(), index.getCanonicalFile());
        assertEquals("<h1>m1</h1>", new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void anUpgradeFrom1_9_10To2_0_2ClearsTheCachedBundle() throws Exception {
        File dir = new File(config.getReactNativeLoadJSPath());
        dir.mkdirs();
        File bundle = new File(dir, "index.android.bundle");
        Files.write(bundle.toPath(), "var page = 1;\n".getBytes(StandardCharsets.UTF_8));
        // The config keeps the context it was first made with; the stored version lives in its preferences.
        Field context = LiveMobileConfig.class.getDeclaredField("context");
        context.setAccessible(true);
        ((Context) context.get(config)).getSharedPreferences("data", Context.MODE_PRIVATE).edit()
                .putString("ReactNative_liveMobileAppVersion", "1.9.10").commit();

        // Setting the path again makes the config compare its stored version: a stored "1.9.10" is
        // expected to become "2.0.2" and the cached bundle to be deleted.
        config.setReactNativeLoadJSPath(dir.getParent());

        assertEquals("2.0.2", config.getAppVersion());
        assertFalse(bundle.exists());
    }
}
