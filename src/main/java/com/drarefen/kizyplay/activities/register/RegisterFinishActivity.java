package com.drarefen.kizyplay.activities.register;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.drarefen.kizyplay.R;

/**
 * Shown when the server refused to create the account: its message (or a generic one) and its
 * error code. The button goes back to the form.
 */
public class RegisterFinishActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_finish);
        setTitle(R.string.register_finish_title);

        String message = getIntent().getStringExtra("error_message");
        String code = getIntent().getStringExtra("error_code");
        ((TextView) findViewById(R.id.tv_error_message)).setText(TextUtils.isEmpty(message) ? getString(R.string.register_error_account) : message);
        ((TextView) findViewById(R.id.tv_error_code)).setText(code);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
