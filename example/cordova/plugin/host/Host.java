package cordova.plugin.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.google.android.gms.auth.api.signin.GoogleSignInClient;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The host's part on Robolectric: Cordova's activity with its PluginManager, calls run through the plugins it made,
 * and the screens those calls start, answered as the Android system and the user would.
 */
public class Host {
    /** How long a call may take to answer. */
    static final long ANSWER_TIMEOUT_MS = 5000;

    public final MainActivity activity;

    public Host(Intent intent) {
        activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /** Starts one call, as JavaScript's cordova.exec does, and gives its callback. */
    public Callback start(String service, String action, JSONArray args) throws JSONException {
        Callback callback = new Callback();
        activity.plugin(service).execute(action, args, callback);
        return callback;
    }

    /**
     * Runs one call and answers each screen it starts from {@code answers}: a path or a file:// URI (the picked or
     * created document), an account ("email name") or "cancel". Gives the call's answer, or null when none comes in time.
     */
    public PluginResult call(String service, String action, JSONArray args, Iterator<String> answers)
            throws JSONException, IOException, InterruptedException {
        return await(start(service, action, args), answers);
    }

    /** Waits for a started call's answer, answering screens from {@code answers} while there are any. */
    public PluginResult await(Callback callback, Iterator<String> answers) throws IOException, InterruptedException {
        long deadline = System.currentTimeMillis() + ANSWER_TIMEOUT_MS;
        while (callback.result == null && System.currentTimeMillis() < deadline) {
            IntentForResult started;
            while (answers.hasNext() && (started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                if (started.requestCode >= 0) {
                    answer(started.intent, answers.next());
                }
            }
            Thread.sleep(20);
        }
        return callback.result;
    }

    private void answer(Intent screen, String answer) throws IOException {
        if (answer.equals("cancel")) {
            shadowOf(activity).receiveResult(screen, Activity.RESULT_CANCELED, null);
            return;
        }
        Intent data = new Intent();
        if (GoogleSignInClient.ACTION_SIGN_IN.equals(screen.getAction())) {
            String[] account = answer.split(" ", 2);
            data.putExtras(screen).putExtra("email", account[0]).putExtra("name", account.length > 1 ? account[1] : null);
        } else {
            File document = new File(answer.replaceFirst("^file://", ""));
            if (Intent.ACTION_CREATE_DOCUMENT.equals(screen.getAction())) {
                document.getParentFile().mkdirs();
                document.createNewFile();
            }
            data.setData(answer.startsWith("file://") ? Uri.parse(answer)
                    : FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", document));
        }
        shadowOf(activity).receiveResult(screen, Activity.RESULT_OK, data);
    }

    /** Keeps the first answer, as Cordova's CallbackContext sends only the first to JavaScript. */
    public static class Callback extends CallbackContext {
        volatile PluginResult result;

        Callback() {
            super("host", null);
        }

        @Override
        public synchronized void sendPluginResult(PluginResult pluginResult) {
            if (result == null) {
                result = pluginResult;
            }
        }
    }
}
