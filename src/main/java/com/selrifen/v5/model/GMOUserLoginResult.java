/*
 * An immutable value holding the id, name and access token that sign-in returns. SelriFen caches
 * the id, and InfoFragment shows the name and id.
 */
package com.selrifen.v5.model;

/**
 * The signed-in user as the kit reports it to the host app.
 */
public class GMOUserLoginResult {
    private final String userId;
    private final String userName;
    private final String accessToken;

    public GMOUserLoginResult(String userId, String userName, String accessToken) {
        this.userId = userId;
        this.userName = userName;
        this.accessToken = accessToken;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String toString() {
        return "GMOUserLoginResult{userId=" + userId + ", userName=" + userName + ", accessToken=" + accessToken + "}";
    }
}
