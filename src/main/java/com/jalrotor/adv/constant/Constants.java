package com.jalrotor.adv.constant;

public class Constants {

    public static final String SP_NAME = "jalrotor_adv";

    public static final String user_ok = "user_ok";
    public static final String appVersion = "appVersion";

    /**
     * The app's server; here the backend stand-in of stubs/ on this machine.
     */
    public static final String BASE_URL = "http://127.0.0.1:8089/";

    public static final String h5Address = BASE_URL + "h5Address";
    public static final String getPopupContent = BASE_URL + "getPopupContent";
    public static final String uploadImg = BASE_URL + "uploadImg";
}
