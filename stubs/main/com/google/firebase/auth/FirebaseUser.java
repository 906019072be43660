// Stand-in for Firebase Authentication's FirebaseUser (com.google.firebase.auth): the signed-in
// user of an AuthResult, with the members the app reads.
package com.google.firebase.auth;

public abstract class FirebaseUser {
    public abstract String getUid();

    public abstract String getPhoneNumber();
}
