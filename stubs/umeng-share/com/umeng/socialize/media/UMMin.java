/*
 * Stand-in for Umeng share (com.umeng.socialize), which no registry serves here: a plain replacement
 * written from the app's callers. A WeChat mini program card: the page url (for old clients), the mini
 * program's original id (userName) and the path of its page.
 */
package com.umeng.socialize.media;

public class UMMin extends BaseMediaObject {

    private final String url;
    private String path;
    private String userName;

    public UMMin(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
