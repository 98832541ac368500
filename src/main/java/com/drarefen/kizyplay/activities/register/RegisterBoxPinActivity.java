/*
 * Collects the box PIN from one field and, on Next, either marks the field as empty or starts
 * RegisterPersonnalInfoActivity with the trimmed PIN in its EXTRA_BOX_PIN_NUMBER extra. This
 * screen is not finished, so going back returns to it.
 */
package com.drarefen.kizyplay.activities.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.drarefen.kizyplay.R;

/**
 * First step of the account creation: the PIN of the box the account is created for. The PIN is
 * passed on to the personal information step.
 */
public class RegisterBoxPinActivity extends AppCompatActivity {

    private EditText m_register_box_pin;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_box_pin);
        setTitle(R.string.register_box_pin_title);

        m_register_box_pin = findViewById(R.id.register_box_pin);
        Button btn_next = findViewById(R.id.btn_next);
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so a PIN made only of spaces counts as empty and surrounding
                // spaces never reach the next step.
                String pin = m_register_box_pin.getText().toString().trim();
                if (pin.isEmpty()) {
                    // The error shows on the field itself and nothing is started.
                    m_register_box_pin.setError(getString(R.string.register_form_empty_field));
                } else {
                    Intent intent = new Intent(RegisterBoxPinActivity.this, RegisterPersonnalInfoActivity.class);
                    intent.putExtra(RegisterPersonnalInfoActivity.EXTRA_BOX_PIN_NUMBER, pin);
                    startActivity(intent);
                }
            }
        });
    }
}
