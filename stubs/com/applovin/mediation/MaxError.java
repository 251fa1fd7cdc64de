// Stand-in for AppLovin MAX (not served here): an error value with code and message.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
