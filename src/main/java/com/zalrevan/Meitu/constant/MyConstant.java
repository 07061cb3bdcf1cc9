/*
 * Shared constants: activity result codes, Intent extra keys for coordinates, city and place
 * choice, the pickup/drop-off selector values, and the WeChat credentials that application startup
 * passes to PlatformConfig.
 */
package com.zalrevan.Meitu.constant;

/**
 * 常量Class
 */
public interface MyConstant {
    /**
     * 结果码：返回了结果
     */
    int RESULT_CODE = 2;
    /**
     * 结果码：取消
     */
    int RESULT_CANCEL = 3;
    /**
     * 经纬度
     */
    String LATITUDE = "latitude";
    String LONGITUDE = "longitude";
    /**
     * 城市名
     */
    String SELECT_CITY = "select_city";
    /**
     * 上车点/下车点
     */
    int SELECT_FROM_PLACE = 0, SELECT_TO_PLACE = 1;
    String CHOOSE_PLACE = "choosePlace";


    /*********
     * ID
     ***************/
    String APP_ID = "YOUR_WECHAT_APP_ID";
    String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
    String SESSION_ID = "session_id";
}
