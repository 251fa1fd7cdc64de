// Stand-in for Facebook Login's authentication token (sign-in not served here): a plain value class.
package com.facebook;

/**
 * Stores both strings unchecked, whereas the Facebook SDK's constructor parses and validates the
 * token.
 */
public final class AuthenticationToken {
    private final String token;
    private final String expectedNonce;

    public AuthenticationToken(String token, String expectedNonce) {
        this.token = token;
        this.expectedNonce = expectedNonce;
    }

    public String getToken() {
        return token;
    }

    public String getExpectedNonce() {
        return expectedNonce;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AuthenticationToken)) {
            return false;
        }
        AuthenticationToken other = (AuthenticationToken) o;
        return java.util.Objects.equals(token, other.token)
                && java.util.Objects.equals(expectedNonce, other.expectedNonce);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(token, expectedNonce);
    }
}
