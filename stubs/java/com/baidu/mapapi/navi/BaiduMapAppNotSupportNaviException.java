package com.baidu.mapapi.navi;

/**
 * Stand-in for the Baidu map SDK's BaiduMapAppNotSupportNaviException (map renderer; not served by
 * any registry): no installed app can navigate. Unchecked, as the caller catches it around code
 * that does not declare it.
 */
public class BaiduMapAppNotSupportNaviException extends RuntimeException {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
