package work.byland.exocus.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class PrivacyDialog extends CordovaPlugin {
    private static final String TAG = "PrivacyDialog";

    /**
     * Shows the consent screen on initialize unless consent is stored; this plugin declares no
     * actions of its own.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.d(TAG, "初始化隐私协议弹框插件");
        Activity activity = cordova.getActivity();
        if (!activity.getSharedPreferences(PrivacyActivity.PREFS_NAME, Context.MODE_PRIVATE).getBoolean(PrivacyActivity.KEY_PRIVACY_AGREED, false)) {
            activity.startActivity(new Intent(activity, PrivacyActivity.class));
        }
    }
}
