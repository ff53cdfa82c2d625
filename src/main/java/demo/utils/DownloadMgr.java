/*
 * Downloads an APK over HTTP with OkHttpUtils, reports throttled progress to a listener, then
 * opens the system installer on the saved file. downloadByHttps is the entry point: it may reuse a
 * file already fetched for the same package name, and it falls back to downloadByHttp when its
 * request fails. Both methods write to the shared storage folder path and share one progress
 * timestamp. installNormal builds the install intent, and checkIsInstall asks PackageManager
 * whether a package is present.
 */
package demo.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import layaair.game.browser.ConchJNI;

import okhttp3.Call;

public class DownloadMgr {

    private static final String TAG = "DownloadMgr";
    /**
     * Created eagerly when the class loads; with the private constructor, callers reach the shared
     * isDown map and time through getInstance().
     */
    private static final DownloadMgr ourInstance = new DownloadMgr();
    private static final String FOLDER_NAME = "wptcc";
    /**
     * Static and reassigned on every download call to "<external storage>/wptcc", the folder that
     * both FileCallBack instances write into.
     */
    private static String downloadUpdateApkFilePath;

    /**
     * Maps package name to true once downloadByHttps has finished a download for it; nothing in
     * this class sets an entry back to false or removes it.
     */
    private Map<String, Boolean> isDown = new HashMap<>();
    /**
     * Time of the last progress report, shared by every download in progress and by both methods,
     * so concurrent downloads throttle each other.
     */
    private long time = System.currentTimeMillis();

    public static DownloadMgr getInstance() {
        return ourInstance;
    }

    private DownloadMgr() {
    }

    public void downloadByHttps(final Context context, String url, String pkgName, String fileName, final OnProgressListener onProgressListener) {
        final String saveUrl = url;
        // 获取SD卡的路径
        String saveFileName;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String externalStoragePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            if (TextUtils.isEmpty(url)) {
                Log.e(TAG, "请传入下载地址！！！！");
                return;
            }
            downloadUpdateApkFilePath = externalStoragePath + File.separator + FOLDER_NAME;// 保存路径
            saveFileName = downloadUpdateApkFilePath + "/" + fileName + ".apk";
            File file = new File(saveFileName);
            // Unless this package is already marked as downloaded, an existing file with the same
            // name is deleted before fetching. If it is marked and the file exists, the listener
            // gets 0 and then 1 and the file is installed with no request. If it is marked but the
            // file is gone, the download runs again.
            if (getInstance().isDown == null || !getInstance().isDown.containsKey(pkgName) || !getInstance().isDown.get(pkgName)) {
                if (file.isFile()) {
                    file.delete();
                }
            } else if (file.isFile()) {
                Log.e(TAG, "file is exist");
                onProgressListener.onProgress(0f);
                onProgressListener.onProgress(1f);
                installNormal(context, file.getAbsolutePath());
                return;
            }
            if (!url.contains("https://") && !url.contains("http://")) {
                url = "https://" + url;
            }
            Log.d(TAG, url);
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(downloadUpdateApkFilePath, fileName + ".apk") {

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            // Locale.US forces a dot separator so Float.valueOf can parse the
                            // text: progress 0.4567 formats to "0.46" and is reported as 0.46f.
                            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                            String format = df.format(progress);
                            long curTime = System.currentTimeMillis();
                            long duration = curTime - time;
                            // Reports at most once per 300 ms, so intermediate values may be
                            // skipped; completion is still signalled by onResponse sending 1f.
                            if (duration > 300) {
                                onProgressListener.onProgress(Float.valueOf(format));
                                time = System.currentTimeMillis();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, "onError :" + e.getMessage());

                            // On failure this first attempt does not call onFail. It retries
                            // through downloadByHttp with the URL as passed in, and only that
                            // second attempt reports failure.
                            downloadByHttp(context, saveUrl, pkgName, fileName, onProgressListener);
                        }

                        @Override
                        public void onResponse(File file, int id) {
                            Log.e(TAG, "onResponse :" + file.getAbsolutePath());
                            onProgressListener.onProgress(1f);
                            // Recording the package lets a later downloadByHttps call for it
                            // install the existing file instead of downloading again.
                            DownloadMgr.getInstance().isDown.put(pkgName, true);
                            installNormal(context, file.getAbsolutePath());
                        }
                    });
        } else {
            Log.e(TAG, "没有SD卡");
            onProgressListener.onFail();
        }
    }

    /**
     * Same download flow without the reuse check and without recording into isDown; progress is
     * throttled to 500 ms, and errors are reported both to the game's JavaScript and to the
     * listener.
     */
    public void downloadByHttp(final Context context, String url, String pkgName, String fileName, final OnProgressListener onProgressListener) {
        if (!url.contains("https://") && !url.contains("http://")) {
            url = "https://" + url;
        }
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String externalStoragePath = Environment.getExternalStorageDirectory()
                    .getAbsolutePath();
            downloadUpdateApkFilePath = externalStoragePath + File.separator + FOLDER_NAME;// 保存路径
            Log.d(TAG, url);
            OkHttpUtils.get()
                    .url(url)
                    .build()
                    .execute(new FileCallBack(downloadUpdateApkFilePath, fileName + ".apk") {

                        @Override
                        public void inProgress(float progress, long total, int id) {
                            super.inProgress(progress, total, id);
                            DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
                            String format = df.format(progress);
                            long curTime = System.currentTimeMillis();
                            long duration = curTime - time;
                            if (duration > 500) {
                                onProgressListener.onProgress(Float.valueOf(format));
                                time = System.currentTimeMillis();
                            }
                        }

                        @Override
                        public void onError(Call call, Exception e, int id) {
                            Log.e(TAG, "onError :" + e.getMessage());
                            // Calls the JavaScript function downloadFail with the package name
                            // inside single quotes.
                            ConchJNI.RunJS("downloadFail('" + pkgName + "')");
                            onProgressListener.onFail();

                        }

                        @Override
                        public void onResponse(File file, int id) {
                            Log.e(TAG, "onResponse :" + file.getAbsolutePath());
                            onProgressListener.onProgress(1f);
                            installNormal(context, file.getAbsolutePath());
                        }
                    });
        } else {
            Log.e(TAG, "没有SD卡");
            onProgressListener.onFail();
        }
    }

    public static void installNormal(Context context, String filePath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri contentUri = FileProvider.getUriForFile(context
                    , context.getPackageName()+".fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

    /**
     * 检查包名是否存在
     */
    public boolean checkIsInstall(Context context, String packageName) {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException for a package that is not installed, so
            // packageInfo stays null and the method returns false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * onProgress receives values from 0 to 1 rounded to two decimals, ending with 1f; onFail is
     * called when external storage is not mounted or when the fallback download fails.
     */
    public interface OnProgressListener {
        void onProgress(float progress);

        void onFail();
    }
}
