/*
 * Sends analytics GET requests through OkHttpUtils. The three reportEvent overloads call the
 * event-log endpoint with GameDef.gameId, GameDef.openid, an event id and zero, one or two extra
 * params. reportTransformActive sends device identifiers with the game id, openid and a type to a
 * second endpoint. Requests run asynchronously, and their results and errors only reach logcat, so
 * callers get no feedback and nothing is retried.
 */
package demo.net;

import android.content.Context;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import demo.GameDef;
import demo.Utils;

import okhttp3.Call;

public class ReportUtil {


    private static final String TAG = "ReportUtil";
    /**
     * Resolved once, when the class is initialized, from the demo.logUrl system property or this
     * default; setting the property after the first use of ReportUtil has no effect.
     */
    private static final String BaseUrl = System.getProperty("demo.logUrl", "https://log.example/MiniGameLog/log/event.action");
    /**
     * Same once-only resolution as BaseUrl, from demo.transformUrl; only reportTransformActive
     * uses it.
     */
    private static final String TransformUrl = System.getProperty("demo.transformUrl", "https://ad-report.example/up/index");

    /**
     * GameDef.gameId and GameDef.openid are read each time a request is built, so they carry
     * whatever was last assigned, for example by ParamMgr.setPkgType. Calling this before those
     * fields are set sends their earlier values.
     */
    public static void reportEvent(final String eventid) {
        OkHttpUtils.get().url(BaseUrl)
                .addParams("gameid", GameDef.gameId)
                .addParams("userid", GameDef.openid)
                .addParams("eventid", eventid)
                .build()
                .execute(new StringCallback() {
                    // A network or HTTP failure is only logged; the event is dropped and not
                    // queued for another attempt.
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "上报失败:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "reportEvent eventid:" + eventid + ", response" + response);
                    }
                });
    }


    /**
     * Same request as the one-argument overload plus a param1 query parameter; both values are
     * captured as finals so the callback can log them.
     */
    public static void reportEvent(final String eventid, final String param1) {
        OkHttpUtils.get().url(BaseUrl)
                .addParams("gameid", GameDef.gameId)
                .addParams("userid", GameDef.openid)
                .addParams("eventid", eventid)
                .addParams("param1", param1)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "上报失败:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "reportEvent eventid:" + eventid + ", param1:" + param1 + ", response:" + response);
                    }
                });
    }


    /**
     * Adds param2 after param1. An event id with only a second value still needs a param1
     * argument.
     */
    public static void reportEvent(final String eventid, final String param1, final String param2) {
        OkHttpUtils.get().url(BaseUrl)
                .addParams("gameid", GameDef.gameId)
                .addParams("userid", GameDef.openid)
                .addParams("eventid", eventid)
                .addParams("param1", param1)
                .addParams("param2", param2)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, "上报失败:" + e.getMessage());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, "reportEvent eventid:" + eventid + ", param1:" + param1 + ", param2:" + param2 + ", response:" + response);
                    }
                });
    }



    /**
     * The identifier helpers in Utils run on the calling thread while the request is built, before
     * the request is queued; the passed Context must stay usable for that long. Only the response
     * body or the exception text is logged.
     */
    public static void reportTransformActive(Context context, String type){
        OkHttpUtils.get().url(TransformUrl)
                .addParams("imei", Utils.getIMEI(context)) //设备唯一标识
                .addParams("mac", Utils.getMac(context)) //设备mac地址
                .addParams("androidid", Utils.getAndroidId(context)) //手机的androidid
                .addParams("gameid", GameDef.gameId) //游戏id
                .addParams("openid", GameDef.openid) //用户唯一标识
                .addParams("type", type)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        Log.d(TAG, e.toString());
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        Log.d(TAG, response);
                    }
                });
    }

}
