/*
 * Checks the GET requests ReportUtil sends and the log line it writes for each outcome. Game
 * events go to the log address with gameid, userid, eventid and up to two params; the conversion
 * report goes to the transform address with device identifiers read through Utils. One
 * MockWebServer serves the whole class; report() queues an answer, triggers a send, takes the
 * request and waits until ReportUtil's newest log line holds the expected text, so asserts never
 * race the asynchronous callback. openid and the package type are static, so each test restores
 * them in finally.
 */
package demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.TimeUnit;

import demo.net.ReportUtil;
import demo.utils.ParamMgr;
import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    /**
     * Static and started once, because ReportUtil's addresses stay fixed for the whole run and
     * every test must reach this same server.
     */
    private static final MockWebServer server = new MockWebServer();

    // ReportUtil reads its addresses when it loads: point them here before that
    @BeforeClass
    public static void pointReportsAtServer() throws Exception {
        // Port 0 lets the system pick a free port, which the base address then takes from getPort.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        String base = "http://127.0.0.1:" + server.getPort();
        // Paths are the ones the tests assert on, so only host and port differ from a real
        // address.
        System.setProperty("demo.logUrl", base + "/MiniGameLog/log/event.action");
        System.setProperty("demo.transformUrl", base + "/up/index");
    }

    // sends one report answered by `answer`; returns the request, once ReportUtil has logged the outcome
    private RecordedRequest report(MockResponse answer, Runnable send, String logged) throws Exception {
        // Queued before sending so the answer is ready when the request arrives.
        server.enqueue(answer);
        send.run();
        // Waits up to 10 s; on timeout takeRequest returns null and the getMethod check below
        // throws.
        RecordedRequest request = server.takeRequest(10, TimeUnit.SECONDS);
        // Only the newest ReportUtil line counts, so in gameEventsCarryTheirParams the distinct
        // bodies ok1, ok2 and ok3 tell each answer apart.
        Await.until(() -> {
            List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ReportUtil");
            return !logs.isEmpty() && logs.get(logs.size() - 1).msg.contains(logged);
        });
        assertEquals("GET", request.getMethod());
        return request;
    }

    @Test
    public void gameEventsCarryTheirParams() throws Exception {
        // Type 2 gives gameid 6202 in the expected path.
        ParamMgr.getInstance().setPkgType(2);
        GameDef.openid = "player7";
        try {
            // Query order is fixed: gameid, userid, then eventid and the params, e.g.
            // reportEvent("buy", "gem", "5") gives ...&eventid=buy&param1=gem&param2=5.
            String path = "/MiniGameLog/log/event.action?gameid=6202&userid=player7";
            assertEquals(path + "&eventid=start", report(new MockResponse().setBody("ok1"),
                    () -> ReportUtil.reportEvent("start"), "ok1").getPath());
            assertEquals(path + "&eventid=level&param1=3", report(new MockResponse().setBody("ok2"),
                    () -> ReportUtil.reportEvent("level", "3"), "ok2").getPath());
            assertEquals(path + "&eventid=buy&param1=gem&param2=5", report(new MockResponse().setBody("ok3"),
                    () -> ReportUtil.reportEvent("buy", "gem", "5"), "ok3").getPath());
        } finally {
            ParamMgr.getInstance().setPkgType(1);
            GameDef.openid = "";
        }
    }

    @Test
    public void conversionCarriesDeviceValues() throws Exception {
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowTelephonyManager telephony = shadowOf(activity.getSystemService(TelephonyManager.class));
        // With read-phone-state granted, Utils.getIMEI returns the device id set here.
        telephony.setReadPhoneStatePermission(true);
        telephony.setDeviceId("861234567890123");
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        shadowOf(wifiInfo).setMacAddress("0a:1b:2c:3d:4e:5f");
        // Set on the application context's WifiManager because Utils.getMac looks the service up
        // there.
        shadowOf(activity.getApplicationContext().getSystemService(WifiManager.class)).setConnectionInfo(wifiInfo);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        GameDef.openid = "player7";
        try {
            HttpUrl url = report(new MockResponse().setBody("done"),
                    () -> ReportUtil.reportTransformActive(activity, "active"), "done").getRequestUrl();
            assertEquals("/up/index", url.encodedPath());
            assertEquals("861234567890123", url.queryParameter("imei"));
            assertEquals("0a:1b:2c:3d:4e:5f", url.queryParameter("mac"));
            assertEquals("a1b2c3d4", url.queryParameter("androidid"));
            // gameid follows the current package type, which this test does not set.
            assertEquals("6201", url.queryParameter("gameid"));
            assertEquals("player7", url.queryParameter("openid"));
            assertEquals("active", url.queryParameter("type"));

            // Without the permission, getDeviceId throws SecurityException, Utils returns "", and
            // the imei parameter is still sent, empty, while the Android ID is unaffected.
            telephony.setReadPhoneStatePermission(false);
            url = report(new MockResponse().setBody("done"),
                    () -> ReportUtil.reportTransformActive(activity, "active"), "done").getRequestUrl();
            assertEquals("", url.queryParameter("imei"));
            assertEquals("a1b2c3d4", url.queryParameter("androidid"));
        } finally {
            GameDef.openid = "";
        }
    }

    @Test
    public void failedReportIsLogged() throws Exception {
        // A 500 answer makes ReportUtil log its failure text instead of a body, so the wait keys
        // on that prefix.
        RecordedRequest request = report(new MockResponse().setResponseCode(500),
                () -> ReportUtil.reportEvent("start"), "上报失败:");
        assertTrue(request.getPath().startsWith("/MiniGameLog/log/event.action?"));
    }
}
