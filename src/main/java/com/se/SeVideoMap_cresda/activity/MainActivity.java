/*
 * Hosts a web app in a WebView and checks for app updates at startup. onCreate registers a
 * callback on VersionRequest and sends the request before loading the page. When the response
 * arrives, handleCache clears cached data if the server's cache version differs from the stored
 * one. handleVersion then compares the installed versionCode with the server's and may show an
 * update dialog. Confirming the dialog, after a storage permission request if needed, leads to
 * downLoadApk, which downloads on a background thread, checks that package name and signatures
 * match this app, and launches the installer.
 */
package com.se.SeVideoMap_cresda.activity;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.amap.api.location.AMapLocation;
import com.se.SeVideoMap_cresda.MyApplication;
import com.se.SeVideoMap_cresda.R;
import com.se.SeVideoMap_cresda.http.VersionRequest;
import com.se.SeVideoMap_cresda.location.SeMapLocation;
import com.se.SeVideoMap_cresda.mode.VersionEntity;
import com.se.SeVideoMap_cresda.permission.BasePermissionActivity;
import com.se.SeVideoMap_cresda.utils.CustomToast;
import com.se.SeVideoMap_cresda.utils.DataCleanManager;
import com.se.SeVideoMap_cresda.utils.DownLoadManager;
import com.se.SeVideoMap_cresda.utils.SharedPreferencesUtil;
import com.se.SeVideoMap_cresda.widget.BuilderBuilder;
import com.se.SeVideoMap_cresda.widget.CustomerDialog;

import org.json.JSONObject;

import java.io.File;
import java.util.Arrays;

public class MainActivity extends BasePermissionActivity {
    /**
     * Request code passed to requestPermissions in updateDialog and matched in
     * onRequestPermissionsResult to resume the download.
     */
    private static final int WRITE_PERM = 124;
    private String url = "https://imageservices.example/seis_html/seapp/#/";
    private WebView mWebView;
    private ProgressBar progressBar;
    public Dialog customerDialog;
    private VersionRequest request;
    /**
     * Server-side version code from the latest response, compared against the installed
     * versionCode.
     */
    private int lineVersion;
    private String versionName;
    /**
     * Preference key holding the server's cache version after a cache wipe; reads default to "-1"
     * when it is absent.
     */
    private static final String CACHE_VERSION = "app_cache_version";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        request = new VersionRequest(this);
        // The listener is attached before the request is sent, because VersionRequest drops
        // results while its callback is null.
        request.addVersionListener(new VersionRequest.VersionCallback() {
            @Override
            public void response(VersionEntity versionEntity) {
                // handleCache runs before handleVersion; both accept a null entity, which is what
                // a failed request delivers.
                handleCache(versionEntity);
                handleVersion(versionEntity);
            }
        });
        // Retrofit delivers the response on the main thread after onCreate returns, so mWebView is
        // assigned by the time handleCache posts to it.
        request.requestVersion("android");
        MyApplication.getInstance().registerActivity(this);
        mWebView = findViewById(R.id.web_view);
        progressBar = findViewById(R.id.progress_bar);
        showHTML();
    }

    private SeMapLocation seMapLocation;
    /**
     * Value handed over through setFlag and sent back as the first argument of onLocationCallback
     * on success, tying a result to the request that set it.
     */
    private long locationFlag;

    /**
     * Builds a SeMapLocation separate from the one exposed to JavaScript in showHTML, configured
     * for a single fix.
     */
    protected void setLocationListener() {
        seMapLocation = new SeMapLocation(this, mWebView);
        seMapLocation.setOnceLocation(true);
        seMapLocation.addLocationListener(new SeMapLocation.LocationListener() {
            @Override
            public void onSuccess(AMapLocation aMapLocation) {
                Log.e("SE", "Success : \n address : " + aMapLocation.getAddress() + "\n lat : " + aMapLocation.getLatitude()
                        + "\n lon : " + aMapLocation.getLongitude());
                // For example, flag 7 at latitude 39.9 and longitude 116.4 yields
                // onLocationCallback(7,39.9,116.4): three numeric arguments. The error path passes
                // one string instead.
                String params = locationFlag + "," + aMapLocation.getLatitude() + "," + aMapLocation.getLongitude();
                mWebView.loadUrl("javascript:onLocationCallback(" + params + ")");
            }

            @Override
            public void onError(String msg) {
                Log.e("SE", "fail : " + msg);
                // JSONObject.quote wraps the message in quotes and escapes it, so it forms a valid
                // JavaScript string literal.
                mWebView.loadUrl("javascript:onLocationCallback(" + JSONObject.quote(msg) + ")");
            }

            @Override
            public void setFlag(long flag) {
                locationFlag = flag;
            }
        });
    }


    public void showHTML() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // The object exposed to page scripts as seMapLocation is a new instance, not the
        // seMapLocation field.
        mWebView.addJavascriptInterface(new SeMapLocation(this, mWebView), "seMapLocation");
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        mWebView.setBackgroundColor(Color.WHITE);
        // The transparent color, set last, is the one that takes effect.
        mWebView.setBackgroundColor(ContextCompat.getColor(this, android.R.color.transparent));
        // A plain WebViewClient keeps link navigation inside this WebView rather than opening an
        // external browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {
                progressBar.setProgress(progress);
                // Progress runs from 0 to 100; reaching 100 hides the bar.
                if (progress == 100) {
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
            }
        });
        mWebView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyApplication.getInstance().unregisterActivity(this);
        // Cancels in-flight version calls so no response is handled after the activity is gone.
        request.clearCall();
        mWebView.destroy();
    }

    @Override
    public void onBackPressed() {

        // onKeyDown already consumes the back key while the WebView has history. This path
        // therefore normally runs with no history and goes straight to back().
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        }
        back();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { // 监听返回键
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private long firstTime = 0;

    /**
     * Double-press exit. With firstTime 0, a press at 10000 ms shows the toast and stores 10000. A
     * press at 11000 (gap 1000, not over 1500) exits. A press at 12000 (gap 2000) would only show
     * the toast again.
     */
    public void back() {
        long secondTime = System.currentTimeMillis();
        if (secondTime - firstTime > 1500) {                                     //如果两次按键时间间隔大于1500毫秒，则不退出
            CustomToast.showShortToast(this, "再按一次退出");
            firstTime = secondTime;//更新firstTime
        } else {
            MyApplication.getInstance().exitApp();
        }
    }


    /**
     * Any exception, such as a null result or a failed package lookup, is printed and no dialog is
     * shown. Example: installed 3 and server 5 opens the dialog with the server's Android_Version
     * text; equal or lower does nothing.
     */
    protected void handleVersion(VersionEntity versionEntity) {
        if (versionEntity != null) {
            try {
                int curVersion = getVersionCode();
                lineVersion = versionEntity.getResult().getVersion_code();
                if (curVersion < lineVersion) {
                    versionName = versionEntity.getResult().getAndroid_Version();
                    updateDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * On first run the stored value is the default "-1", so any other server value triggers a
     * wipe. The new value is then saved, and later launches with the same server value skip the
     * wipe.
     */
    protected void handleCache(VersionEntity versionEntity) {
        if (versionEntity != null) {
            VersionEntity.ResultBean result = versionEntity.getResult();
            if (result != null) {
                final String cacheVersion = result.getAPP_cache_version();
                String appCacheVersion = (String) SharedPreferencesUtil.getData(this, CACHE_VERSION, "-1");
                if (!appCacheVersion.equals(cacheVersion)) {
                    DataCleanManager.clearAllCache(this);
                    // Removes the app's data directory, located by a path built from the package
                    // name.
                    DataCleanManager.deleteDataFile(new File("data/data/" + getPackageName()));
                    // The new cache version is saved 2000 ms later through the WebView's handler.
                    // If the activity is destroyed first, it is not saved and the wipe happens
                    // again on the next launch.
                    mWebView.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SharedPreferencesUtil.saveData(MainActivity.this, CACHE_VERSION, cacheVersion);
                        }
                    }, 2000);
                }
            }
        }
    }

    /**
     * Builds a non-cancellable update dialog that only its confirm button or top-right close
     * button can dismiss. Confirm starts the download directly, or first requests storage
     * permission.
     */
    private void updateDialog() {
        CustomerDialog.Builder builder = new BuilderBuilder().setContext(this).createBuilder();

        builder.setTitle("版本更新提示!").setMessage(versionName).setConfirmText("立即更新").setOnConfirmClickListener(new View.OnClickListener() {// 点击确定按钮后的处理
            @Override
            public void onClick(View v) {
                customerDialog.dismiss();
                if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // The result returns to onRequestPermissionsResult under WRITE_PERM, which
                    // starts the same download.
                    ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, WRITE_PERM);
                } else {
                    downLoadApk("http://imageservices.example/seis_html/seapp/app_config/ImageEarth.apk");
                }
            }
        }).setRightTopCancelClickListener(new View.OnClickListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onClick(View v) { // 右上角差号点击回调
                customerDialog.dismiss();
            }
        });
        // 真正创建Dialog
        customerDialog = builder.create(R.layout.layout_dialog_update);
        customerDialog.setCanceledOnTouchOutside(false);//设置点击外部 Dialog依旧显示
        customerDialog.setCancelable(false);
        // 显示Dialog
        customerDialog.show();
    }

    // 获取当前应用的版本号
    private int getVersionCode() throws Exception {
        // 获取软件版本号，对应AndroidManifest.xml下android:versionCode
        PackageManager manager = getPackageManager();
        // The manifest versionCode of the installed package, compared against the server's
        // version_code.
        PackageInfo info = manager.getPackageInfo(getPackageName(), 0);
        return info.versionCode;
    }


    /**
     * DownLoadManager receives the progress dialog so it can report progress. The network work
     * runs on a new thread, and finally dismisses the dialog whether the download, the check or
     * the install fails.
     */
    protected void downLoadApk(final String path) {
        final ProgressDialog pd;    //进度条对话框
        pd = new ProgressDialog(this);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage("正在下载更新");
        pd.setCanceledOnTouchOutside(false);
        pd.setCancelable(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                try {
                    File file = DownLoadManager.getFileFromServer(path, pd);
                    // Installation only proceeds when the downloaded archive passes the package
                    // and signature check; otherwise nothing more happens.
                    if (isSignedAsThisApp(file)) {
                        // Runs on the background thread; installApk adds FLAG_ACTIVITY_NEW_TASK
                        // before starting the installer.
                        installApk(file);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    pd.dismiss(); //结束掉进度条对话框
                }
            }
        }.start();
    }


    /**
     * Returns false if the archive cannot be parsed, has no signatures, or declares another
     * package name. It also returns false if its signature array differs from the installed app's
     * in content or order, since Arrays.equals compares element by element.
     */
    private boolean isSignedAsThisApp(File file) {
        try {
            PackageManager manager = getPackageManager();
            PackageInfo archive = manager.getPackageArchiveInfo(file.getAbsolutePath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = manager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || installed.signatures == null) {
                return false;
            }
            return getPackageName().equals(archive.packageName) && Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    protected void installApk(File file) {
        Intent intent = new Intent();
        //执行动作
        intent.setAction(Intent.ACTION_VIEW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // authority 为包名加 ".provider"，与清单文件中配置的 authorities 对应
            Uri apkUri = FileProvider.getUriForFile(this, this.getApplicationContext().getPackageName() + ".provider", file);
            // 给目标应用一个临时授权
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        startActivity(intent);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, write storage, is checked. A different request code, an empty
        // result from a cancelled prompt, or a denial shows the toast instead.
        if (requestCode == WRITE_PERM && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            downLoadApk("http://imageservices.example/seis_html/seapp/app_config/ImageEarth.apk");
        } else {
            CustomToast.showShortToast(this, "该权限已被拒绝，使用请在设置中打开");
        }
    }

}
