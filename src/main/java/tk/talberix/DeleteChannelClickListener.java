package tk.talberix;

import android.app.Activity;
import android.view.View;

/**
 * Builds a delete change descriptor and returns it as result to MainActivity.
 */
class DeleteChannelClickListener implements View.OnClickListener {
    final channelInformation info;

    DeleteChannelClickListener(channelInformation info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        // Format is "D{name,url}"; a comma inside name or url makes the result ambiguous.
        info.resultChange = "D{" + info.channelName + "," + info.channelUrl + "}";
        info.resultIntent.putExtra("change", info.resultChange);
        // The result is sent as RESULT_CANCELED, so the caller must read "change" rather than the
        // result code.
        info.setResult(Activity.RESULT_CANCELED, info.resultIntent);
        info.finishActivity(3);
    }
}
