// Stand-in for Firebase Authentication's AuthResult (com.google.firebase.auth): the result type of
// a sign-in, which the FirebaseAuth stand-in gives for a phone credential with the code it sent.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
