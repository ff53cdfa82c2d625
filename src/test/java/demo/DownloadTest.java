/*
 * Drives DownloadMgr against a local MockWebServer under Robolectric and checks what the game
 * sees: progress values and "fail" collected in told, the installer intent the activity starts,
 * the file saved under the fake external storage, and the requests the server got. Each test
 * starts its own HTTPS server through start, calls downloadByHttps or downloadByHttp, then waits
 * with Await or sleeps and idles the main looper, since answers arrive on another thread. setUp
 * mounts storage at one fixed folder and builds a fresh MainActivity before every test.
 */
package demo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;

import demo.utils.DownloadMgr;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Served as the download body and compared byte for byte with the saved file, so only its
     * exact bytes matter.
     */
    private static final byte[] APK = "PK\3\4 not really an apk".getBytes();
    // one folder for every test: FileProvider keeps the storage root it first saw
    private static final File SDCARD = new File("target/sdcard").getAbsoluteFile();

    private final MockWebServer server = new MockWebServer();
    /**
     * Everything the listener reports, in order: Float progress values and the string "fail";
     * assertions compare against this list, so expected numbers must be written as floats (1f, not
     * 1).
     */
    private final List<Object> told = new ArrayList<>();
    private final DownloadMgr.OnProgressListener listener = new DownloadMgr.OnProgressListener() {
        @Override
        public void onProgress(float progress) {
            told.add(progress);
        }

        @Override
        public void onFail() {
            told.add("fail");
        }
    };
    /**
     * The same singleton in every test, so each test uses its own package and file names and a
     * file saved by one test is not taken as another's cached copy.
     */
    private final DownloadMgr mgr = DownloadMgr.getInstance();
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        // Re-mounted before each test because noStorageFailsAndNoUrlDoesNothing unmounts storage
        // partway through.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    // an https server: the downloads never fall to plain http
    private String start(MockResponse answer) throws Exception {
        // Must be set before start; the server then speaks only TLS, so a plain-http request would
        // fail instead of being answered.
        server.useHttps(SSLContext.getDefault().getSocketFactory(), false);
        server.enqueue(answer);
        // Port 0 lets the system pick a free port, read back with getPort; the bound address
        // matches the host in the returned string.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        return "127.0.0.1:" + server.getPort() + "/g.apk";
    }

    // waits for the installer, which follows the last progress report (1)
    private void awaitInstaller(String fileName) throws InterruptedException {
        // peek leaves the intent queued so getNextStartedActivity below can take and inspect it.
        Await.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(1f, told.get(told.size() - 1));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The URI path mirrors where the file is saved under SDCARD (wptcc/<name>.apk), as the
        // file check in httpsFailureRetriesOverHttpsNotPlainHttp shows.
        assertEquals("content://demo.game.fileprovider/wptcc/" + fileName + ".apk", intent.getData().toString());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // The installer reads the file through the content URI, so the read-permission grant flag
        // must be set.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void httpsFailureRetriesOverHttpsNotPlainHttp() throws Exception {
        // Queued before start's answer, and MockWebServer answers in enqueue order: the first
        // request gets 500, the retry gets the body.
        server.enqueue(new MockResponse().setResponseCode(500));
        String url = start(new MockResponse().setBody(new Buffer().write(APK)));
        mgr.downloadByHttps(activity, "https://" + url, "pkg.fallback", "fallback", listener);
        awaitInstaller("fallback");
        assertArrayEquals(APK, Files.readAllBytes(new File(SDCARD, "wptcc/fallback.apk").toPath()));
        // Both recorded requests, the failed one and the retry, must have used https.
        assertEquals("https", server.takeRequest(10, TimeUnit.SECONDS).getRequestUrl().scheme());
        assertEquals("https", server.takeRequest(10, TimeUnit.SECONDS).getRequestUrl().scheme());
    }

    @Test
    public void httpsDownloadThenCachedFile() throws Exception {
        String url = start(new MockResponse().setBody(new Buffer().write(APK)));
        mgr.downloadByHttps(activity, "https://" + url, "pkg.cached", "cached", listener);
        awaitInstaller("cached");

        told.clear();
        mgr.downloadByHttps(activity, "https://" + url, "pkg.cached", "cached", listener);
        // Asserted before any waiting: a cached file yields 0 then 1 at once, and the request
        // count below stays at 1 because the second call never reaches the server.
        assertEquals(Arrays.asList(0f, 1f), told);
        awaitInstaller("cached");
        assertEquals(1, server.getRequestCount());
    }

    @Test
    public void failedDownloadTellsTheGame() throws Exception {
        String url = start(new MockResponse().setResponseCode(404));
        // Given bare host:port; the server still records the request for /g.apk below.
        mgr.downloadByHttp(activity, url, "pkg.missing", "missing", listener);
        Await.until(() -> told.contains("fail"));
        // The failure reaches the game script: ConchJNI's first log line is the JS call naming the
        // package.
        assertEquals("downloadFail('pkg.missing')", ShadowLog.getLogsForTag("ConchJNI").get(0).msg);
        assertEquals("/g.apk", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // A 404 must start no installer.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void noStorageFailsAndNoUrlDoesNothing() throws Exception {
        String url = start(new MockResponse());
        // Empty URL: no request and no "fail" report, but it does log one DownloadMgr line.
        mgr.downloadByHttps(activity, "", "pkg.nourl", "nourl", listener);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        mgr.downloadByHttps(activity, url, "pkg.nostorage", "nostorage", listener);
        mgr.downloadByHttp(activity, url, "pkg.nostorage", "nostorage", listener);
        // Nothing to await, so sleep and then drain the looper, letting any late request or posted
        // callback show up before counting.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.getRequestCount());
        assertEquals(Arrays.asList("fail", "fail"), told);
        // One line for the empty-URL call plus one for each of the two unmounted calls gives 3,
        // while only the unmounted calls report "fail".
        assertEquals(3, ShadowLog.getLogsForTag("DownloadMgr").size());
    }

    @Test
    public void checkIsInstall() {
        // The app's own package is installed under Robolectric, so it serves as the positive case.
        assertTrue(mgr.checkIsInstall(activity, activity.getPackageName()));
        assertFalse(mgr.checkIsInstall(activity, "com.example.not.installed"));
    }
}
