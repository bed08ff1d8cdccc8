// Stand-in for Firebase ML's FirebaseMLException.
package com.google.firebase.ml.common;

public class FirebaseMLException extends Exception {
    public static final int UNAVAILABLE = 14;

    private final int code;

    public FirebaseMLException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
