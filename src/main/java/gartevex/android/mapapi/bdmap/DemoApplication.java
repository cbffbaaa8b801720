package gartevex.android.mapapi.bdmap;

import android.app.Application;

import com.baidu.mapapi.SDKInitializer;

/**
 * 须在 AndroidManifest.xml 中进行配置:
 * <application
 *
 * android:name="gartevex.android.mapapi.bdmap.DemoApplication"
 */

public class DemoApplication extends Application {

    /**
     * The Baidu map SDK is initialised once per process here. The manifest must name this class as
     * the application.
     */
    @Override
    public void onCreate() {

        super.onCreate();
        // 在 Application 中初始化地图SDK，避免 Activity 切入切出导致多次初始化
        SDKInitializer.initialize(this);
    }

}
