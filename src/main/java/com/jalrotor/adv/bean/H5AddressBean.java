/*
 * Holds a reply's code, message and a nested data object carrying a url; with no setters or
 * constructor, its fields are filled only by reflection, as Gson does.
 */
package com.jalrotor.adv.bean;

public class H5AddressBean {

    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
