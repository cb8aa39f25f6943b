package cordova.plugin.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import cordova.plugin.stubs.DriveServer;

import java.io.BufferedReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the calls in the file named by -Dcalls ("Service action [JSON args]", one a line; a screen that a
 * call starts is answered from the next line) through the plugins that Cordova made, against the Drive replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void run() throws Exception {
        DriveServer drive = new DriveServer();
        Host host = new Host(new Intent().putExtra("DriveRootUrl", drive.rootUrl()));
        try (BufferedReader reader = Files.newBufferedReader(Paths.get(System.getProperty("calls")))) {
            Iterator<String> lines = reader.lines().filter(line -> !line.trim().isEmpty() && !line.startsWith("#")).iterator();
            while (lines.hasNext()) {
                String[] call = lines.next().trim().split("\\s+", 3);
                System.out.println("> " + String.join(" ", call));
                PluginResult result = host.call(call[0], call[1], new JSONArray(call.length > 2 ? call[2] : "[]"), lines);
                for (Intent started; (started = shadowOf(host.activity.getApplication()).getNextStartedActivity()) != null; ) {
                    System.out.println("  started: action=" + started.getAction() + " data=" + started.getData()
                            + " type=" + started.getType() + " package=" + started.getPackage());
                }
                System.out.println(result == null ? "< no answer"
                        : "< " + (result.getStatus() == PluginResult.Status.OK.ordinal() ? "OK " : "ERROR ") + result.getMessage());
            }
        } finally {
            drive.stop();
        }
    }
}
