/*
 * Confirms an edit. It packs the original name and URL with the changed name, URL and zero-based
 * position into an "E{...}" string, puts it under "change" in the result intent and closes the
 * editor. Unchanged fields are empty strings.
 */
package tk.talberix;

import android.app.Activity;
import android.view.View;

/**
 * Builds an edit change descriptor and returns it as result to MainActivity.
 */
class EditChannelClickListener implements View.OnClickListener {
    final channelInformation info;

    EditChannelClickListener(channelInformation info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        info.resultChange = String.format("E{%s,%s,%s,%s,%s}", info.channelName, info.channelUrl,
                info.changedName, info.changedUrl, info.changedPosition);
        info.resultIntent.putExtra("change", info.resultChange);
        info.setResult(Activity.RESULT_CANCELED, info.resultIntent);
        info.finishActivity(3);
    }
}
