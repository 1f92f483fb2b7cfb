/*
 * Sets up the default FirebaseApp by hand, then runs the real application start-up.
 */
package daltara.max.appollution;

import com.google.firebase.FirebaseApp;

/**
 * Robolectric uses this in place of ApplicationMy. It does the host's part that Android's
 * FirebaseInitProvider would do, which Robolectric doesn't run, then starts the app.
 */
public class TestApplicationMy extends ApplicationMy {
    @Override
    public void onCreate() {
        // Runs before super.onCreate so that anything Firebase-based in ApplicationMy's start-up
        // finds the default app ready.
        FirebaseApp.initializeApp(this);
        super.onCreate();
    }
}
