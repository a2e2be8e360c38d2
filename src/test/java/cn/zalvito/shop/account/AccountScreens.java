package cn.zalvito.shop.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.zalvito.shop.R;
import cn.zalvito.shop.ServerTest;
import cn.zalvito.shop.utils.UserCookies;
import cn.zalvito.shop.widget.TitleEditText;

import static org.robolectric.Shadows.shadowOf;

/** Screen handling shared by the account tests: typing, tapping, toasts, started screens, dialogs. */
abstract class AccountScreens extends ServerTest {

    static void type(Activity activity, int id, String text) {
        View view = activity.findViewById(id);
        // Ids can name a TitleEditText wrapper or a plain EditText; the text goes to the inner
        // field.
        EditText edit = view instanceof TitleEditText ? ((TitleEditText) view).getEditText() : (EditText) view;
        edit.setText(text);
    }

    static void tap(Activity activity, int id) {
        tap(activity.findViewById(id));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The texts of the text views the user sees on the screen. */
    static java.util.List<String> shownTexts(Activity activity) {
        java.util.List<String> out = new java.util.ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, java.util.List<String> out) {
        // isShown also requires every ancestor to be visible, so text inside hidden parents is
        // left out.
        if (view instanceof TextView && view.isShown()) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    static void toast(final String text) throws Exception {
        try {
            // This matches the latest toast or any toast shown since the last reset, so a toast
            // that another has replaced still counts.
            waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()) || ShadowToast.showedToast(text));
        } catch (AssertionError e) {
            // The new message names the last toast, to show what did appear.
            throw new AssertionError("no toast \"" + text + "\"; last: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The next screen started from the activity or from the application (net code starts screens there). */
    static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Each call consumes one intent: the activity's own first, then the application's.
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static Intent waitStarted(final Activity activity, final Class<?> screen) throws Exception {
        final Intent[] found = new Intent[1];
        // Started screens of other types are consumed and dropped while waiting.
        waitFor(() -> {
            Intent intent = started(activity);
            if (intent != null && intent.getComponent() != null
                    && intent.getComponent().getClassName().equals(screen.getName())) {
                found[0] = intent;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a button of the app's AlertDialogBuilder dialog shown last. */
    static void tapDialog(int buttonId) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        tap(dialog.findViewById(buttonId));
    }

    /**
     * btn_pos is the dialog's confirming button.
     */
    static void confirmDialog() {
        tapDialog(R.id.btn_pos);
    }

    /** Lets pending answers arrive when no visible change tells that they did. */
    static void settle() throws Exception {
        // For 600 ms the main looper keeps running, which a plain sleep would not do.
        long end = System.currentTimeMillis() + 600;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** Ends the app's session on the server from outside (as an expiry does); the app still holds its cookies. */
    void expireSessionOnServer() throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + "services/user/quit").openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        // The app's own sid is sent, so the server ends that session; the app's stored cookies
        // stay unchanged.
        connection.setRequestProperty("Cookie", "sid=" + UserCookies.getCookie("sid"));
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            // An empty form body; the request is only sent once the response code is read.
            out.write(new byte[0]);
        }
        connection.getResponseCode();
        connection.disconnect();
    }
}
