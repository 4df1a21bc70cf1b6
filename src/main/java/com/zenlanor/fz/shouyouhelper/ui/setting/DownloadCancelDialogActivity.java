/*
 * Asks the user whether to cancel downloading: confirm stops AppDownloadService and closes the
 * screen, while cancel only closes it. Both buttons report to this activity's onClick, registered
 * in onCreate after the layout is loaded.
 */
package com.zenlanor.fz.shouyouhelper.ui.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlanor.fz.shouyouhelper.R;
import com.zenlanor.fz.shouyouhelper.service.AppDownloadService;
import com.zenlanor.fz.shouyouhelper.ui.AFragmentActivity;

public class DownloadCancelDialogActivity extends AFragmentActivity implements View.OnClickListener{

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.download_cancel_button_confirm:
            final Intent intent = new Intent(this, AppDownloadService.class);
            // stopService returns false and does nothing else when the service is not running.
            this.stopService(intent);
        // There is no break above, so after stopping the service the confirm case falls through to
        // finish() here.
        case R.id.download_cancel_button_cancel:
            finish();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.download_cancel_dialog);
        ((TextView)findViewById(R.id.download_cancel_textview_title)).setText(getResources().getString(R.string.app_download_download_info));
        ((TextView)findViewById(R.id.download_cancel_textview_content)).setText(getResources().getString(R.string.app_download_download_info));
        ((Button)findViewById(R.id.download_cancel_button_confirm)).setOnClickListener(this);
        ((Button)findViewById(R.id.download_cancel_button_cancel)).setOnClickListener(this);
    }

}
