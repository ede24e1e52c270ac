/*
 * Shows a consent screen whose layout and views are looked up by name at runtime, and keeps it
 * open until the user chooses. Agreeing stores privacy_agreed as true in the PrivacyDialogPrefs
 * preferences and closes the screen. Disagreeing closes every activity in this task's affinity.
 * Touches outside the window do nothing, and the back key only shows a toast. PrivacyDialog reads
 * the same stored flag through the two package-visible constants to decide whether to start this
 * screen.
 */
package work.byland.exocus.plugin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

public class PrivacyActivity extends Activity {
    /**
     * File name and key are shared with PrivacyDialog, so renaming either here changes what both
     * sides read and write.
     */
    static final String PREFS_NAME = "PrivacyDialogPrefs";
    static final String KEY_PRIVACY_AGREED = "privacy_agreed";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // 按名称动态获取弹窗布局和控件的资源ID
        int layoutId = getResources().getIdentifier("privacy_dialog_layout", "layout", getPackageName());
        // getIdentifier returns 0 for a name it cannot find. These names must match the layout and
        // view ids in the resources, or setContentView or the later findViewById calls cannot
        // resolve them.
        int privacyContentId = getResources().getIdentifier("privacy_content", "id", getPackageName());
        int privacyLinkId = getResources().getIdentifier("privacy_link", "id", getPackageName());
        int agreeButtonId = getResources().getIdentifier("agree_button", "id", getPackageName());
        int disagreeButtonId = getResources().getIdentifier("disagree_button", "id", getPackageName());
        
        setContentView(layoutId);
        
        // 设置弹窗特性
        setFinishOnTouchOutside(false); // 点击外部不关闭
        
        TextView privacyContent = findViewById(privacyContentId);
        TextView privacyLink = findViewById(privacyLinkId);
        Button agreeButton = findViewById(agreeButtonId);
        Button disagreeButton = findViewById(disagreeButtonId);
        
        // 设置隐私政策链接点击事件
        privacyLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                    // A failure to start the viewer, such as when no app can open the link, is
                    // caught and shown as a toast instead of crashing the screen.
                    browserIntent.setData(Uri.parse("https://app.example/privacy.html"));
                    startActivity(browserIntent);
                } catch (Exception e) {
                    Toast.makeText(PrivacyActivity.this, "无法打开隐私政策", Toast.LENGTH_SHORT).show();
                }
            }
        });
        
        // 设置同意按钮点击事件
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存用户同意状态
                setPrivacyAgreed(true);
                
                // 关闭弹窗
                finish();
            }
        });
        
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 不同意则退出应用
                finishAffinity();
            }
        });
    }

    /**
     * apply writes in the background, so the finish() that follows in the agree handler does not
     * wait for the disk write.
     */
    private void setPrivacyAgreed(boolean agreed) {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(KEY_PRIVACY_AGREED, agreed);
        editor.apply();
    }

    /**
     * Does not call super, so the back key never closes the screen and the user must press one of
     * the two buttons.
     */
    @Override
    public void onBackPressed() {
        // 禁用返回键
        Toast.makeText(this, "请选择是否同意隐私政策", Toast.LENGTH_SHORT).show();
    }
}
