package work.byland.exocus.plugin;

import android.util.Log;

import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;

public class PrivacyDialog extends CordovaPlugin {
    private static final String TAG = "PrivacyDialog";

    /**
     * Only logs on initialize; this plugin declares no actions of its own.
     */
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        Log.d(TAG, "初始化隐私协议弹框插件");
    }
}
