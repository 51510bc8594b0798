// Stand-in for Firebase Auth's FirebaseAuth (not served here): only declared by the app.
package com.google.firebase.auth;

public class FirebaseAuth {
}
