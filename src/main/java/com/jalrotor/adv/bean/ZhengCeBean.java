/*
 * Holds a list of content strings and a url, both read-only.
 */
package com.jalrotor.adv.bean;

import java.util.List;

public class ZhengCeBean {

    private List<String> content;
    private String url;

    public List<String> getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}
