package com.dramenia.pigeon;

import android.app.Activity;
import android.widget.EditText;

import com.dramenia.pigeon.testing.AppHarness;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (see README): launches the app named by -Dpigeon.app as Android's launcher would and prints the
 * screen it shows; with -Daccount and -Dpassword it logs in there and prints the screen reached.
 */
public class AppStart extends AppHarness {
    @Test
    public void start() {
        Activity screen = launch();
        String account = System.getProperty("account");
        if (account != null) {
            Activity login = screen;
            ((EditText) login.findViewById(R.id.et_account)).setText(account);
            ((EditText) login.findViewById(R.id.et_password)).setText(System.getProperty("password", ""));
            login.findViewById(R.id.btn_login).performClick();
            await(() -> shadowOf(login).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null
                    || shownDialog() != null);
            Activity reached = next(login);
            screen = reached != null ? reached : login;
        }
        System.out.println("=== screen ===\n" + screen(screen));
        if (shownDialog() != null) {
            System.out.println("=== dialog ===" + screen(shownDialog().getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("=== toast ===\n  " + ShadowToast.getTextOfLatestToast());
        }
    }
}
