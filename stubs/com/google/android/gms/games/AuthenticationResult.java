// Stand-in for the Play Games Services client (not served here): a plain replacement for the calls
// that GooglePlayGameServices makes.
package com.google.android.gms.games;

public class AuthenticationResult {
    private final boolean authenticated;

    AuthenticationResult(boolean authenticated) {
        this.authenticated = authenticated;
    }

    public boolean isAuthenticated() {
        return authenticated;
    }
}
