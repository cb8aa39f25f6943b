/*
 * Stand-in for Play services' GoogleSignIn (Play services cannot run here). The account last signed in is kept in
 * the app's SharedPreferences, as on a device; the sign-in screen (GoogleSignInClient.ACTION_SIGN_IN) is answered by
 * whoever hosts the app, and the consent screen of requestPermissions is not shown: the scopes are granted at once.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

public final class GoogleSignIn {
    static final int SIGN_IN_CANCELLED = 12501;

    private static Context appContext;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        appContext = activity.getApplicationContext();
        return new GoogleSignInClient(appContext, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        SharedPreferences prefs = prefs(context);
        String email = prefs.getString("email", null);
        if (email == null) {
            return null;
        }
        return new GoogleSignInAccount(email, prefs.getString("name", null),
                new HashSet<>(prefs.getStringSet("scopes", Collections.<String>emptySet())));
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra("email");
        if (email == null) {
            return new Task<>(null, new ApiException(SIGN_IN_CANCELLED));
        }
        ArrayList<String> scopes = data.getStringArrayListExtra("scopes");
        GoogleSignInAccount account = new GoogleSignInAccount(email, data.getStringExtra("name"),
                scopes == null ? new HashSet<String>() : new HashSet<>(scopes));
        save(appContext, account);
        return new Task<>(account, null);
    }

    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        if (account == null) {
            return false;
        }
        for (Scope scope : scopes) {
            if (!account.grantedScopes.contains(scope.getScopeUri())) {
                return false;
            }
        }
        return true;
    }

    /**
     * The requestCode is ignored and no result comes back to the activity, unlike Play services,
     * which starts a consent screen and answers onActivityResult with that code.
     */
    public static void requestPermissions(Activity activity, int requestCode, GoogleSignInAccount account, Scope... scopes) {
        for (Scope scope : scopes) {
            account.grantedScopes.add(scope.getScopeUri());
        }
        save(activity, account);
    }

    static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("google_sign_in", Context.MODE_PRIVATE);
    }

    private static void save(Context context, GoogleSignInAccount account) {
        prefs(context).edit()
                .putString("email", account.getEmail())
                .putString("name", account.getDisplayName())
                .putStringSet("scopes", account.grantedScopes)
                .apply();
    }
}
