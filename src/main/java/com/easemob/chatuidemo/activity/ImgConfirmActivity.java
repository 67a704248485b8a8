/*
 * Previews a picked or camera-taken image and returns the user's decision to the calling activity
 * as a result code. The "type" extra selects the source: 1 means a gallery URI held in the intent
 * data, and 2 means a file path in the "url" extra. The button handler and the back key choose
 * their result codes by the same value. On send, the incoming intent is returned unchanged as the
 * result data, so the caller gets back its own URI or path.
 */
package com.easemob.chatuidemo.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pridanex.data.Datas;
import com.pridanex.img.ImageTools;
import com.pridanex.main.R;
import com.pridanex.utils.ScreamAdapter;

public class ImgConfirmActivity extends Activity {
    private ImageView iv;
    private LinearLayout send;
    private LinearLayout back;
    private Uri uri;
    /**
     * If the extra is missing it defaults to 0, which matches neither case, so no image is shown
     * and neither button does anything.
     */
    private int type;
    private final int pic=1;
    private final int camera=2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_img_confirm);
        ScreamAdapter.adapteScreem(this);
        initView();
    }

    private void initView() {
        iv=(ImageView) findViewById(R.id.image);
        back=(LinearLayout) findViewById(R.id.back);
        send=(LinearLayout) findViewById(R.id.send);
        back.setOnClickListener(onClick);
        send.setOnClickListener(onClick);
        uri=getIntent().getData();
        Intent intent=getIntent();
        type=intent.getIntExtra("type", 0);
        ImageTools iTools=new ImageTools();
        if(type==pic){
            // The gallery URI is converted to a file path before decoding; both branches pass the
            // same 400 argument.
            String path=ImageTools.Uri2truePath(this, uri);
            iTools.setBitmap2imageview(path, iv, 400);
        }else if(type==camera){
            iTools.setBitmap2imageview(intent.getStringExtra("url"), iv, 400);
        }

    }

    private View.OnClickListener onClick=new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if(v.getId()==R.id.back){
                switch (type) {
                    case pic:
                        // Cancelling from the gallery reports img_confirm_back, while cancelling
                        // from the camera finishes without setting a result.
                        setResult(Datas.img_confirm_back);
                        finish();
                        break;
                    case camera:
                        finish();
                        break;
                    default:
                        break;
                }
            }else{
                switch (type) {
                    case pic:
                        setResult(Datas.img_confirm, getIntent());
                        finish();
                        break;
                    case camera:
                        setResult(Datas.camera_confirm, getIntent());
                        finish();
                        break;
                    default:
                        break;
                }
            }
        }
    };
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the gallery case sets a result here; the event still goes to super, which performs
        // the default back handling.
        if(keyCode==KeyEvent.KEYCODE_BACK&&type==pic){
            setResult(Datas.img_confirm_back);
            finish();
        }
        return super.onKeyDown(keyCode, event);
    };
}
