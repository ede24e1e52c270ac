package work.byland.exocus;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The app's Cordova activity: it loads the web app that config.xml names. Widget taps open it
 * with an exocus://page/... link as the intent's data.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // launchUrl is set by <content src="index.html" /> in config.xml
        loadUrl(launchUrl);
    }
}
