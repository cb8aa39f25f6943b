/* Stand-in for Play services' GoogleSignInAccount (Play services cannot run here): an account and its granted scopes. */
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;
import android.net.Uri;

import java.nio.charset.Charset;
import java.util.Set;
import java.util.UUID;

public class GoogleSignInAccount {
    private final String email;
    private final String displayName;
    final Set<String> grantedScopes;

    GoogleSignInAccount(String email, String displayName, Set<String> grantedScopes) {
        this.email = email;
        this.displayName = displayName;
        this.grantedScopes = grantedScopes;
    }

    /**
     * Derived from the email as a UUID here; Play services gives the Google account's own id.
     */
    public String getId() {
        return UUID.nameUUIDFromBytes(email.getBytes(Charset.forName("UTF-8"))).toString();
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return null;
    }

    public Account getAccount() {
        return new Account(email, "com.google");
    }
}
