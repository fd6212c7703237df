// Stand-in for Firebase Auth (a sign-in service, not served here): no network; any
// non-empty e-mail and password sign in, and the signed-in account is kept in memory.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth instance = new FirebaseAuth();
    private String signedInEmail;

    public static FirebaseAuth getInstance() {
        return instance;
    }

    public void signOut() {
        signedInEmail = null;
    }

    public Task<AuthResult> signInWithEmailAndPassword(String email, String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            return Tasks.forException(new IllegalArgumentException("An e-mail and a password are needed"));
        }
        signedInEmail = email;
        return Tasks.forResult(new AuthResult());
    }
}
