/*
 * Collects a free-text feedback message and sends it to the server. After binding the views,
 * onCreate runs setUpView, which prepares the progress dialog and toolbar, and then setUpEvent,
 * which wires the done button. A tap sends only when the trimmed text is not empty. feedback shows
 * the dialog while API.feedback runs and closes the screen on success.
 */
package cc.obvalor.movietogether;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cc.obvalor.movietogether.network.API;
import cc.obvalor.movietogether.utils.MyCallback;
import cc.obvalor.movietogether.utils.ToastUtils;

public class FeedbackActivity extends BaseActivity {
    @InjectView(R.id.toolbar)
    Toolbar toolbar;
    @InjectView(R.id.btnDone)
    TextView btnDone;

    @InjectView(R.id.inputET)
    EditText inputET;

    /**
     * Created in setUpView and shown by feedback; the callback dismisses it for both outcomes.
     */
    ProgressDialog dialog;
    public static void start(Context context) {
        Intent intent = new Intent(context, FeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ButterKnife.inject(this);
        setUpView();
        setUpEvent();
    }

    private void setUpView() {
        dialog = new ProgressDialog(this);
        dialog.setMessage("正在加载...");
        toolbar.setNavigationIcon(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        toolbar.setTitle("反馈");
        setSupportActionBar(toolbar);
    }

    private void setUpEvent() {
        btnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so input made only of spaces counts as empty and shows the
                // toast instead of being sent.
                if (!getFeebackText().isEmpty()) {
                    feedback();
                } else {
                    ToastUtils.show("反馈内容不为空");
                }
            }
        });
    }

    private void feedback() {
        dialog.show();
        // The text is read again here, so what is sent is the field's trimmed content at the
        // moment of the call.
        API.feedback(getQueue(), getFeebackText(), new MyCallback.Callback1<Boolean>() {
            @Override
            public Object run(Boolean param) {
                dialog.dismiss();
                // On true the activity finishes. On false the screen stays open with the text
                // kept, so the user can send again.
                if(param){
                    ToastUtils.show("反馈信息成功,感谢您的参与");
                    finish();
                } else {
                    ToastUtils.show("发生未知异常,请善后再试!");
                }

                return null;
            }
        });
    }

    public String getFeebackText() {
        return inputET.getText().toString().trim();
    }


}
