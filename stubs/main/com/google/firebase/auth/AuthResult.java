// Stand-in for Firebase Authentication's AuthResult (com.google.firebase.auth): the result type of
// a sign-in, which the FirebaseAuth stand-in never produces (sign-in is not rebuilt).
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
