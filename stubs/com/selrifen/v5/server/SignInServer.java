package com.selrifen.v5.server;

import com.selrifen.v5.model.GMOUserLoginResult;

import java.util.UUID;

/**
 * Stand-in for the publisher's sign-in server (not rebuilt here). It signs the given user in as a
 * guest, named after the user id, and issues a new access token at each sign-in.
 */
public class SignInServer {
    public static GMOUserLoginResult signIn(String userId) {
        return new GMOUserLoginResult(userId, "guest_" + userId, UUID.randomUUID().toString());
    }
}
