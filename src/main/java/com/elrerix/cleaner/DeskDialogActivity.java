/*
 * Shows a dialog-style screen built from intent extras: message text, confirm label, icon
 * resource, an analytics tag and an optional Intent to start on confirm. Each showing and each
 * button outcome goes through logPopupEvent with an action code: 1 when shown, 2 when confirm
 * started its Intent, 3 when the screen was dismissed without starting one.
 */
package com.elrerix.cleaner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import analytics.AnalyticsLogger;
import app.util.DeviceUtils;
import app.util.DrawableBuilder;

public class DeskDialogActivity extends BaseActivity {

    public String contentText;
    public String confirmText;
    public String firebaseEvent;
    public int imageId;
    public Intent confirmIntent;
    public Intent cancelIntent;

    public ImageView iconView, closeView;
    public TextView contentView, confirmView, cancelView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_dialog_activity);
        // getExtras() must not be null here; a missing string key gives null text and a missing
        // img_id gives 0.
        contentText = getIntent().getExtras().getString("content");
        confirmText = getIntent().getExtras().getString("confirm_text");
        firebaseEvent = getIntent().getExtras().getString("firebase_event");
        imageId = getIntent().getExtras().getInt("img_id");

        confirmIntent = getIntent().getExtras().getParcelable("intent_confirm");
        cancelIntent = getIntent().getExtras().getParcelable("intent_cancel");
        iconView = findViewById(R.id.image);
        closeView = findViewById(R.id.close);
        contentView = findViewById(R.id.content);
        confirmView = findViewById(R.id.confirm);
        cancelView = findViewById(R.id.cancel);
        // The confirm button gets a blue background whose 8 dp corner radius is converted to
        // pixels.
        confirmView.setBackground(
                DrawableBuilder.create()
                        .setColor(Color.parseColor("#00A8FF"))
                        .setCornerRadius(DeviceUtils.dpToPx(8))
                        .build()
        );
        confirmView.setText(confirmText);
        contentView.setText(contentText);
        iconView.setImageResource(imageId);

        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a confirm Intent, confirming counts as a dismissal and is logged as
                // action 3, the same as the close button.
                if (confirmIntent != null) {
                    startActivity(confirmIntent);
                    finish();
                    logPopupEvent(firebaseEvent,  2);
                } else {
                    finish();
                    logPopupEvent(firebaseEvent,  3);
                }
            }
        });
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                logPopupEvent(firebaseEvent, 3);
            }
        });

        logPopupEvent(firebaseEvent,  1);
    }

    public final void logPopupEvent(String type, int action) {
        Bundle params = new Bundle();
        // Concatenating with "" turns a null tag into the text "null" and the int action into text
        // such as "2".
        params.putString("desktop_popup_type", "" + type);
        params.putString("desktop_popup_action", "" + action);
        AnalyticsLogger.getInstance().logEventWithBundle(params, "desktop_popup");
    }
}
