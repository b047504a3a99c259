/*
 * Shows a confirmation dialog window sized to 85% of the screen width with two buttons. One button
 * just closes it. The other shows a toast, finishes the activity and then reports a reject through
 * WebAdapterView.PerformActionReject. The back key is ignored, so the dialog can only be left
 * through its buttons.
 */
package com.web;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

import com.web.plugin.R;

public class ConfirmDialogActivity extends Activity
{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_confirm_dialog);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // On a 1080-pixel-wide screen this gives 1080 * 0.85 = 918 pixels, and the height follows
        // the layout's content.
        int width = (int) (metrics.widthPixels * 0.85f);
        getWindow().setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);

        // The layout must contain views with the platform ids button1 and button2; otherwise
        // findViewById returns null and the setText call below throws.
        Button optOut = findViewById(android.R.id.button2);
        Button close = findViewById(android.R.id.button1);

        optOut.setText(Html.fromHtml("<u>OPT OUT</u>", Html.FROM_HTML_MODE_LEGACY));

        close.setOnClickListener(v -> finish());

        optOut.setOnClickListener(v ->
        {
            SpannableString message = new SpannableString("Opt-out saved. It may take time to fully update.");

            // 16 dp is converted to pixels, so the span is built with dip=false to mark its size
            // as already in pixels.
            int newSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
            message.setSpan(new AbsoluteSizeSpan(newSize, false), 0, message.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
            finish();
            // The reject callback fires at most once: PerformActionReject clears it, so a second
            // tap does nothing.
            WebAdapterView.PerformActionReject();
        });
    }

    /**
     * The body is empty and super is not called, so the back key does not close the dialog.
     */
    @Override
    public void onBackPressed()
    {
    }
}
