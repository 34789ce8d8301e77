/*
 * Collects free-text feedback and posts it with the user's login key; the screen closes only when
 * the server answers 200 with the body "1", and any other status or body shows a retry message
 * while the typed text stays in place.
 */
package com.prisara.app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.prisara.app.R;
import com.prisara.app.common.BaseActivity;
import com.prisara.app.handler.RemoteDataHandler;
import com.prisara.app.model.ResponseData;

import java.util.HashMap;

import net.tsz.afinal.annotation.view.ViewInject;

/**
 * 意见反馈
 */
public class FeedbackActivity extends BaseActivity {
    @ViewInject(id = R.id.image_Back)
    private ImageView imageBack;
    @ViewInject(id = R.id.feedback_id)
    private EditText feedback;
    @ViewInject(id = R.id.button)
    private Button button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback_view);
        setViewtitle("用户反馈");
        imageBack.setVisibility(View.VISIBLE);

        addOnClickListener();
    }

    public void addOnClickListener() {
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input sends nothing and only shows a prompt; otherwise the same text is
                // passed on as the feedback parameter.
                if (isNotEmpty(feedback.getText().toString())) {
                    sendFeedback(feedback.getText().toString());
                } else {
                    showMsg("请填写您反馈的内容！");
                }
            }
        });
    }

    /**
     * No progress dialog or in-flight flag is used, so each tap that passes the check starts its
     * own request.
     */
    public void sendFeedback(String feedback) {
        String url = "http://www.shop.example:80/mobile/index.php?act=member_feedback&op=feedback_add";
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("key", myApp.getLoginKey());
        params.put("feedback", feedback);

        RemoteDataHandler.asyncPost2(url, params, new RemoteDataHandler.Callback() {
            @Override
            public void dataLoaded(ResponseData data) {
                // Both failure paths show the same message, so the user cannot tell a bad status
                // from a rejected submission.
                if (data.getCode() == 200) {
                    String json = data.getJson();
                    if (json.equals("1")) {
                        hideSoftInputFromWindow();
                        showMsg("提交成功！");

                        finish();
                    } else {
                        showMsg("提交失败，请稍后重试！");
                    }
                } else {
                    showMsg("提交失败，请稍后重试！");
                }
            }
        });
    }
}
