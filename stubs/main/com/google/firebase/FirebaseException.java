// Stand-in for Firebase's FirebaseException (com.google.firebase): the error the Firebase
// stand-ins report when a Google service is asked for.
package com.google.firebase;

public class FirebaseException extends Exception {

    public FirebaseException(String message) {
        super(message);
    }

    public FirebaseException(String message, Throwable cause) {
        super(message, cause);
    }
}
