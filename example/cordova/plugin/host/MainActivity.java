package cordova.plugin.host;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;
import org.apache.cordova.CordovaPlugin;

/** The Cordova app's activity, as a Cordova project makes it. */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Where Drive's server is, from the intent that started the app, as config.xml's <preference> would give it
        String driveRootUrl = getIntent().getStringExtra("DriveRootUrl");
        if (driveRootUrl != null) {
            preferences.set("DriveRootUrl", driveRootUrl);
        }
        loadUrl(launchUrl);
    }

    /** The plugin that Cordova's PluginManager made for a service named in config.xml. */
    public CordovaPlugin plugin(String service) {
        return appView.getPluginManager().getPlugin(service);
    }
}
