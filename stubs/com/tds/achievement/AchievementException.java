// Stand-in for the TapTap SDK v3: an achievement error; errorCode 9001 is data not yet loaded.
package com.tds.achievement;

public class AchievementException extends Exception {
    public int errorCode;

    public AchievementException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }
}
