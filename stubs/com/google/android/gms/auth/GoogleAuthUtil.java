/*
 * Stand-in for Play services' GoogleAuthUtil (Play services cannot run here): the access token that
 * google-api-client-android's GoogleAccountCredential asks for, given to the account that is signed in. The token
 * names the account and the scopes asked for, which the DriveServer stand-in reads.
 */
package com.google.android.gms.auth;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.io.IOException;
import java.nio.charset.Charset;

public final class GoogleAuthUtil {
    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws IOException, GoogleAuthException {
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account == null || !account.getEmail().equals(accountName)) {
            throw new GoogleAuthException("Not signed in: " + accountName);
        }
        byte[] token = (accountName + " " + scope).getBytes(Charset.forName("UTF-8"));
        return Base64.encodeToString(token, Base64.NO_WRAP | Base64.URL_SAFE);
    }

    public static void clearToken(Context context, String token) {
    }
}
