/*
 * Bridges the AMap location SDK to a WebView. JavaScript calls startLocation with a numeric tag,
 * the tag is kept in locationFlag, and the client starts a request. When the result arrives, the
 * listener loads a javascript: URL that calls g_onLocationCallback__ with that tag and the
 * coordinates; on an SDK error both coordinates are replaced by the error code with a minus sign
 * in front. The constructor creates the client and option, installs the listener and sets
 * single-shot, high-accuracy mode. After destroyLocation, startLocation and stopLocation do
 * nothing.
 */
package com.se.SeVideoMap_cresda.location;

import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class SeMapLocation {
    private WebView mWebView;
    /**
     * Tag from the latest startLocation call; the callback reads it when the result arrives, so it
     * always echoes the most recent tag.
     */
    private long locationFlag;
    //声明mLocationOption对象
    private AMapLocationClient mLocationClient = null;
    private AMapLocationClientOption mLocationOption = null;
    private LocationListener listener;
    public SeMapLocation(Context context, WebView mWebView) {

        this.mWebView = mWebView;
        //初始化定位
        mLocationClient = new AMapLocationClient(context);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位回调监听
        setLocationListener(context);
        //设置单次定位模式
        setOnceLocation(true);
    }

    /**
     * Creates the client or option only if they are null, then registers one anonymous listener;
     * context is captured for the failure toast.
     */
    protected void setLocationListener(final Context context) {
        if (null == mLocationClient) {
            //初始化定位
            mLocationClient = new AMapLocationClient(context);
        }
        if (null == mLocationOption) {
            //初始化定位参数
            mLocationOption = new AMapLocationClientOption();
        }
        //设置定位回调监听
        mLocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //解析定位结果
                        String callbackId = locationFlag + "";
                        String lat = aMapLocation.getLatitude() + "";
                        String lon = aMapLocation.getLongitude() + "";


                        // Example: tag 7, latitude 39.9, longitude 116.3 gives
                        // "javascript:g_onLocationCallback__(7,39.9,116.3)"; the values are
                        // unquoted, so the page receives numbers.
                        mWebView.loadUrl("javascript:g_onLocationCallback__(" + callbackId + "," + lat + "," + lon + ")");

                    } else {

                        String error = "location Error, ErrCode:"
                                + aMapLocation.getErrorCode() + ", errInfo:"
                                + aMapLocation.getErrorInfo();

                        String callbackId = locationFlag + "";
                        // Example: error code 12 makes both lat and lon "-12", so the page can
                        // tell an error by the negative values and read the code from them.
                        String lat = "-" + aMapLocation.getErrorCode();
                        String lon = "-" + aMapLocation.getErrorCode();

                        mWebView.loadUrl("javascript:g_onLocationCallback__(" + callbackId + "," + lat + "," + lon + ")");
                    }
                } else {
                    // A null result is only logged and toasted; the page gets no callback for this
                    // request.
                    Log.e("SE", "fail " );
                    Toast.makeText(context, "fail : ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 初始化定位参数
     */
    public void setLocationMode() {
        //选择定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位频率
        mLocationOption.setInterval(2000);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        //获取一次定位结果：
        mLocationOption.setOnceLocation(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

    }

    /**
     * 设置定位模式是单次定位模式
     */
    public void setOnceLocation(boolean once) {
        //选择定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位频率
        mLocationOption.setInterval(2000);
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        //获取一次定位结果：
        mLocationOption.setOnceLocation(once);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

    }

    /**
     * 停止定位
     */
    public void stopLocation() {
        // Skipped once destroyLocation has cleared the client.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
        }
    }

    /**
     * 销毁定位
     */
    public void destroyLocation() {
        if (null != mLocationClient) {
            mLocationClient.onDestroy();
            // Cleared so later start and stop calls see the client as gone instead of using a
            // destroyed instance.
            mLocationClient = null;
        }
    }

    /**
     * Callable from page script once this object is registered with the WebView through
     * addJavascriptInterface.
     */
    @JavascriptInterface
    public void startLocation(long tag) {
        // The tag is stored even when the client is null, although no request is started then.
        locationFlag = tag;
        Log.d("dd","location = "+mLocationClient);
        if (null != mLocationClient) {
            if (listener != null) {
                listener.setFlag(tag);
            }
            mLocationClient.startLocation();
        }
    }

    public void addLocationListener(LocationListener listener) {
        this.listener = listener;
    }

    /**
     * Optional hook; only setFlag is invoked here, receiving the tag on each startLocation.
     */
    public interface LocationListener {
        void setFlag(long flag);
        void onSuccess(AMapLocation aMapLocation);
        void onError(String msg);
    }

}
