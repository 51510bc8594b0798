// Stand-in for Firebase Storage's FirebaseStorage (not served here): only obtained by the app.
package com.google.firebase.storage;

public class FirebaseStorage {
    public static FirebaseStorage getInstance() {
        return new FirebaseStorage();
    }
}
