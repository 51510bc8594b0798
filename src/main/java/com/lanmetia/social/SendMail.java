/*
 * Contact form activity: its title, hints, the parameter name of the second field and the key used
 * to find the recipient come from protected fields that subclasses reset in instance initializers.
 * On Send, all three fields must be non-empty after trimming; they are URL-encoded into one body,
 * which is handed to Mailer.execute together with the value stored under "mailer", and the
 * activity then closes.
 */
package com.lanmetia.social;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanmetia.dec_201812031130.BaseActivity;
import com.lanmetia.dec_201812031130.R;
import com.lanmetia.utilities.GetThis;
import com.lanmetia.utilities.Mailer;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Contact form; Request and Suggestion reuse it with their own labels and recipient
 */
public class SendMail extends BaseActivity {
    private static String TAG = "SendMail";
    /**
     * Defaults for the plain contact form; a subclass's instance initializer runs during
     * construction, before onCreate reads these.
     */
    protected String title = "Contact Us";
    protected String secondHint = "E-mail";
    protected String secondKey = "email";
    protected String messageHint = "Message";
    protected String toKey = "contact_email";
    private GetThis gt;
    private EditText formName, formSecond, formMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gt = new GetThis(this);
        setTheme(gt.getTheme());
        setContentView(R.layout.activity_mail_form);
        ((TextView) findViewById(R.id.formTitle)).setText(title);
        formName = (EditText) findViewById(R.id.formName);
        formSecond = (EditText) findViewById(R.id.formSecond);
        formMessage = (EditText) findViewById(R.id.formMessage);
        formSecond.setHint(secondHint);
        formMessage.setHint(messageHint);
        findViewById(R.id.formSend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                send();
            }
        });
    }

    private void send() {
        String name = formName.getText().toString().trim();
        String second = formSecond.getText().toString().trim();
        String message = formMessage.getText().toString().trim();
        // Any field that is empty after trimming keeps the form open; a name of only spaces trims
        // to "" and is rejected.
        if ("".equals(name) || "".equals(second) || "".equals(message)) {
            Toast.makeText(this, "Please fill in all fields", Toast.LENGTH_SHORT).show();
            return;
        }
        // recipient and station name come as extras, or from the station data when started without them
        String to = getIntent().hasExtra(toKey) ? getIntent().getStringExtra(toKey) : gt.getThisString(toKey, "");
        String station = getIntent().hasExtra("station_name") ? getIntent().getStringExtra("station_name") : gt.getThisString("name", "");
        try {
            // Builds a form-encoded body; a name "Ann B" becomes name=Ann+B, and the second
            // field's key varies, so Request sends song=... where this class sends email=....
            String body = "to=" + URLEncoder.encode(to, "UTF-8")
                    + "&station=" + URLEncoder.encode(station, "UTF-8")
                    + "&name=" + URLEncoder.encode(name, "UTF-8")
                    + "&" + secondKey + "=" + URLEncoder.encode(second, "UTF-8")
                    + "&message=" + URLEncoder.encode(message, "UTF-8");
            new Mailer(this).execute(gt.getThisString("mailer", ""), body);
            Log.d(TAG, "Sent to " + to);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Runs after execute returns, then finish closes the form and returns to the previous
        // screen.
        Toast.makeText(this, "Message sent", Toast.LENGTH_SHORT).show();
        finish();
    }
}
