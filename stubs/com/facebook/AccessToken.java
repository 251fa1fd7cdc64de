// Stand-in for Facebook Login's access token (sign-in not served here): a plain value class.
package com.facebook;

/**
 * Holds only the token, app id and user id; the Facebook SDK's token also carries permissions and
 * expiry times.
 */
public final class AccessToken {
    private final String token;
    private final String applicationId;
    private final String userId;

    public AccessToken(String accessToken, String applicationId, String userId) {
        this.token = accessToken;
        this.applicationId = applicationId;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof AccessToken)) {
            return false;
        }
        AccessToken other = (AccessToken) o;
        return java.util.Objects.equals(token, other.token)
                && java.util.Objects.equals(applicationId, other.applicationId)
                && java.util.Objects.equals(userId, other.userId);
    }

    @Override
    public int hashCode() {
        return java.util.Objects.hash(token, applicationId, userId);
    }
}
