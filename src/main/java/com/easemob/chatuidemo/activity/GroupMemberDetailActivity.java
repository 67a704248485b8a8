/*
 * Shows a group member's profile as a local HTML page in a WebView and lets the user add that
 * member as a contact or open a chat with them. onCreate sets the layout and calls init, which
 * reads the "userId" extra, wires the buttons and loads the page. One shared click listener routes
 * the back, add-friend and send-message taps. Adding a contact runs the request on a background
 * thread and reports the outcome on the UI thread, dismissing the progress dialog on success and
 * on failure.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.easemob.chat.EMContactManager;
import com.pridanex.activity.handler.ActivityHandlder;
import com.pridanex.chat.CHAT_CONSTANTS;
import com.pridanex.data.DemoApplication;
import com.pridanex.data.Login;
import com.pridanex.main.R;
import com.pridanex.plugin.PluginManager;
import com.pridanex.utils.ScreamAdapter;

public class GroupMemberDetailActivity extends Activity implements CHAT_CONSTANTS{
    private ProgressDialog progressDialog;
    /**
     * Base file URL for the locally stored pages; myloadUrl appends the relative page path to it.
     */
    private String sdcardHead;
    /**
     * Never set to true in this class, so myloadUrl loads the page every time it is called.
     */
    private boolean isload = false;
    private WebView webview;
    private Button add;
    private Button send;
    Context cxt;
    String title;
    String userId;
    String extras;
    Intent intent;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cxt = this;
        setContentView(R.layout.group_member_detail);
        init();
        ScreamAdapter screamAdapter=new  ScreamAdapter();
        screamAdapter.AdapteScreen(this, R.id.blank_header_lay, R.id.blank_web_lay);

    }

    private void init() {
        add = (Button) findViewById(R.id.add_friend);
        add.setOnClickListener(clickListener);
        send = (Button) findViewById(R.id.send_msg);
        send.setOnClickListener(clickListener);
        sdcardHead="file://" + Environment.getExternalStorageDirectory().toString() + "/Pridanex/app";
        intent=getIntent();
        // Must be read before the page load and the click handlers, which all call replace on
        // userId; if the extra is missing they throw NullPointerException.
        userId=intent.getStringExtra("userId");
        webview = (WebView) findViewById(R.id.blank_webview);
        PluginManager pManager=new PluginManager();
        // Web settings, mHandler and the "NativePlugin" name are registered before the page loads.
        pManager.AddWebSettings(this, webview, mHandler, "NativePlugin");
        // The user prefix is stripped so only the bare customer id goes into the query; for
        // example, USER_PREFIX followed by 42 gives iCustomerId=42.
        myloadUrl(webview, isload, "/doctor/doctordetails.html?iCustomerId="+userId.replace(USER_PREFIX, ""));
        LinearLayout backl=(LinearLayout) findViewById(R.id.blank_back);
        backl.setOnClickListener(clickListener);
        LinearLayout layout = (LinearLayout) findViewById(R.id.right_top_btn);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The isload parameter shadows the field, and the page at sdcardHead plus url loads only when
     * it is false.
     */
    private void myloadUrl(final WebView webView, boolean isload, String url) {
        System.out.println(sdcardHead + url);
        if (!isload) {
            System.out.println("进入");
            webView.loadUrl(sdcardHead + url);
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.blank_back:
                    finish();
                    break;
                case R.id.add_friend:
                    addContact(userId);
                    break;
                case R.id.send_msg:
                    // Compares the logged-in customer id, as text, with the member id without its
                    // prefix, and shows a toast instead of opening a chat with oneself.
                    if(String.valueOf(Login.getInstance().getiCustomerId()).equals(userId.replace(USER_PREFIX, ""))){
                        Toast.makeText(cxt, "不能和自己聊天", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    // Passes the full userId, prefix included, to the chat screen.
                    Intent intent = new Intent(cxt, ConsultActivity.class);
                    intent.putExtra("userId",userId);
                    startActivity(intent);
                    break;
                default:
                    break;
            }

        }
    };
    /**
     * Created during field initialisation, so it already exists when init passes it to the plugin
     * manager.
     */
    private Handler mHandler = new ActivityHandlder(this);
    public void addContact(final String username){
        // Here the raw username, prefix included, is compared with the app's user name; on a match
        // an alert screen opens and no request is sent.
        if(DemoApplication.getInstance().getUserName().equals(username)){
            String str = getString(R.string.not_add_myself);
            startActivity(new Intent(GroupMemberDetailActivity.this, AlertDialog.class).putExtra("msg", str));
            return;
        }

        progressDialog = new ProgressDialog(GroupMemberDetailActivity.this);
        String stri = getResources().getString(R.string.Is_sending_a_request);
        progressDialog.setMessage(stri);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // A final local copy, so the inner runnables can dismiss the same dialog that was shown
        // here.
        final ProgressDialog dialog = progressDialog;

        new Thread(new Runnable() {
            public void run() {
                try {
                    //demo写死了个reason，实际应该让用户手动填入
                    String s = getResources().getString(R.string.Add_a_friend);
                    // A blocking network call, which is why it runs on the worker thread; any
                    // exception goes to the catch branch.
                    EMContactManager.getInstance().addContact(username, s);
                    // Dialog and toast changes must happen on the main thread, so they are posted
                    // through runOnUiThread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            String s1 = getResources().getString(R.string.send_successful);
                            Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (final Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            dialog.dismiss();
                            String s2 = getResources().getString(R.string.Request_add_buddy_failure);
                            // The failure toast appends the exception message to the fixed text.
                            Toast.makeText(getApplicationContext(), s2 + e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }
        }).start();
    }
}
