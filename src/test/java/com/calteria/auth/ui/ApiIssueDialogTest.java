/*
 * Sets the server's minimum version to 2.0, above the current 1.0 that the error reports, so the
 * API counts as outdated. A sign-in then shows the dialog from the auth activity, a direct
 * load_whitelabel answers an error and shows a long toast, and the public intent builders are
 * checked apart from the server.
 */
package com.calteria.auth.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.calteria.app.MainActivity;
import com.calteria.app.R;
import com.calteria.auth.CalteriaAuth;

import host.AppHost;

import java.util.Locale;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import util.ApiConfig;

/** The SDK's public intents and the outdated-API dialog and toast. */
@RunWith(RobolectricTestRunner.class)
public class ApiIssueDialogTest {
    private static final String AUTH = "com.calteria.flutter/auth";
    private final Application app = RuntimeEnvironment.getApplication();
    private AppHost host;

    @Before
    public void start() throws Exception {
        host = new AppHost(false);
        host.server.setMinVersion("2.0");
    }

    @After
    public void stop() {
        host.close();
    }

    @Test
    public void loginOnAnOutdatedApiShowsTheDialogWhoseButtonOpensTheUpdateUrl() {
        host.call(AUTH, "login", null);
        host.pumpUntil(() -> ShadowDialog.getLatestDialog() != null);
        // The dialog is found as Robolectric's latest dialog, after pumping until one exists.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.calteria_api_issue_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        // The message is formatted with the server's base URL, the one the button opens.
        assertEquals(app.getString(R.string.calteria_api_issue_message, host.server.baseUrl()),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.settle(300);
        assertTrue(host.log.toString(), host.log.contains("browser " + host.server.baseUrl()));
        // After the button, only MainActivity remains on top and no event was sent to Dart.
        assertTrue(host.top() instanceof MainActivity);
        assertTrue(host.log.stream().noneMatch(line -> line.startsWith("event")));
    }

    @Test
    public void loadWhitelabelOnAnOutdatedApiShowsALongToastFromMainActivity() {
        // The error carries both versions; the toast shows the dialog's message.
        assertEquals("error -1: API is outdated. Current version: 1.0. Actual version: 2.0.",
                host.call(AUTH, "load_whitelabel", null));
        assertEquals(app.getString(R.string.calteria_api_issue_message, host.server.baseUrl()), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
    }

    @Test
    public void sdkIntentsOpenTheAuthActivityAndStoreASupportedLocale() {
        Intent login = CalteriaAuth.getLoginIntent(app, Locale.GERMANY);
        assertEquals(AuthCallbackActivity.class.getName(), login.getComponent().getClassName());
        // Building an intent stores its locale: GERMANY is kept, while xx, not among the supported
        // languages, is stored as English.
        assertEquals(Locale.GERMANY, ApiConfig.get(app).getRepository().getLocale());
        CalteriaAuth.getSignupIntent(app, new Locale("xx"));
        assertEquals(Locale.ENGLISH, ApiConfig.get(app).getRepository().getLocale());
        // The logout intent carries the clear-cache flag under its extra key.
        Intent logout = CalteriaAuth.getLogoutIntent(host.mainActivity(), true);
        assertEquals(AuthCallbackActivity.class.getName(), logout.getComponent().getClassName());
        assertTrue(logout.getBooleanExtra("com.calteria.auth.extra.CLEAR_CACHE", false));
    }
}
