// Stand-in for Firebase's InstanceIdResult (com.google.firebase.iid): the installation's id and
// its messaging token.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getId();

    String getToken();
}
