/*
 * The nickname and photo of one user who helped with a bargain.
 */
package com.dorronor.mall.model;

/**
 * 帮砍的用户
 */
public class BargainUserInfoBean {

    private String nickname;
    private String photo;

    public String getNickname() {
        return nickname;
    }

    public String getPhoto() {
        return photo;
    }
}
