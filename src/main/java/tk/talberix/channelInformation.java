/*
 * Backs the screen that shows and edits one channel. onCreate fills the fields from the launching
 * intent, loads the logo and attaches the watchers, and AddOCancelODelete drives the edit/save,
 * delete and other buttons. Confirmation reuses one yes/no bar, which setupYesNoBar moves into the
 * clicked button's slot and wires to listeners; those listeners write a change string into
 * resultIntent and close the screen. The handler, the pending runnables and the original and
 * changed values are package-visible so this package's watchers, runnables and listeners can read
 * and update them.
 */
package tk.talberix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.channelnames.ChannelNames;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import info.hoang8f.widget.FButton;

import java.util.ArrayList;

public class channelInformation extends AppCompatActivity {

    /**
     * Backing list of the name field's autocomplete adapter; onCreate fills it with every known
     * channel name.
     */
    private final ArrayList<String> names = new ArrayList<>();
    String channelUrl;
    /**
     * changedName, changedUrl and changedPosition hold the edited value, or an empty string when
     * that field is unchanged. They are set when save is pressed and read by
     * EditChannelClickListener.
     */
    String changedName;
    String changedUrl;
    String changedPosition;
    String channelName;
    FButton editButton;
    FButton deleteButton;
    View yesNoBar;
    /**
     * Zero-based index from the "p" extra; the position field shows it plus one.
     */
    int channelPosition;
    MaterialAutoCompleteTextView nameEdit;
    MaterialEditText urlEdit;
    MaterialEditText positionEdit;
    ImageView logoView;
    private FButton yesButton;
    private FButton noButton;
    /**
     * Pending delayed logo load, or null; it is replaced on each name edit and cleared when it
     * runs.
     */
    Runnable editRunnable;
    /**
     * Pending delayed range error for the position field, or null.
     */
    Runnable errorRunnable;
    /**
     * Created along with the activity on the main thread, so every delayed task posted here runs
     * on that thread.
     */
    final Handler handler = new Handler();
    /**
     * Channel list size from "count_chan"; it is the upper bound for the position field.
     */
    int channelCount;
    /**
     * Filled with the "change" extra by the delete and edit confirm listeners before the screen
     * closes.
     */
    final Intent resultIntent = new Intent();
    String resultChange;

    /**
     * Handles the edit/save, delete and cancel buttons.
     */
    public void AddOCancelODelete(View button) {
        // The edit button toggles on its label. While it reads save, a click locks the fields and
        // works out the changes; otherwise a click unlocks the fields and relabels the button
        // save.
        if (button == editButton) {
            Button btn = (Button) button;
            if (btn.getText().toString().equals(getString(R.string.save))) {
                nameEdit.setEnabled(false);
                urlEdit.setEnabled(false);
                positionEdit.setEnabled(false);
                btn.setText(R.string.edite);
                // The name is compared with the trimmed original, which is what onCreate put in
                // the field.
                changedName = !nameEdit.getText().toString().equals(channelName.trim()) ? nameEdit.getText().toString() : "";
                changedUrl = !urlEdit.getText().toString().equals(channelUrl) ? urlEdit.getText().toString() : "";
                // The field is one-based, so typing 5 gives index 4. The index is recorded only if
                // it differs from channelPosition and channelPosition is not equal to
                // channelCount.
                int newPosition = Integer.parseInt(positionEdit.getText().toString()) - 1;
                changedPosition = ((newPosition != channelPosition) & (channelCount != channelPosition)) ? String.valueOf(newPosition) : "";
                // With nothing changed, the buttons come back and no confirmation is shown;
                // otherwise the yes/no bar takes the edit button's place.
                if (changedName.equals("") & changedUrl.equals("") & changedPosition.equals("")) {
                    editButton.setVisibility(View.VISIBLE);
                    deleteButton.setVisibility(View.VISIBLE);
                    return;
                } else {
                    setupYesNoBar(button, Color.parseColor("#2ecc71"), Color.parseColor("#34495e"));
                }
            } else {
                nameEdit.setEnabled(true);
                urlEdit.setEnabled(true);
                positionEdit.setEnabled(true);
                btn.setText(R.string.save);
                // Delete is hidden while editing, so only save is offered.
                deleteButton.setVisibility(View.GONE);
            }
        } else if (button == deleteButton) {
            editButton.setVisibility(View.GONE);
            setupYesNoBar(button, Color.parseColor("#e74c3c"), Color.parseColor("#2ecc71"));
        } else {
            // Any other button closes the screen with RESULT_FIRST_USER and no change extra.
            setResult(Activity.RESULT_FIRST_USER);
            finishActivity(3);
        }
    }

    /**
     * Moves the shared yes/no bar into the clicked button's LinearLayout at that button's index
     * and copies the button's layout params so the bar fills the same slot. It then colours yes
     * and no, focuses no and wires the listeners. For delete, no restores the buttons and yes
     * sends a delete change; for edit, no resets the fields and yes sends an edit change.
     */
    private void setupYesNoBar(View parentButton, int yesColor, int noColor) {
        LinearLayout parent = (LinearLayout) parentButton.getParent();
        // Removing the bar first lets it be re-added when it already sits in this layout, since a
        // view can have only one parent.
        parent.removeView(yesNoBar);
        parent.addView(yesNoBar, parent.indexOfChild(parentButton));
        yesNoBar.setLayoutParams(parentButton.getLayoutParams());
        parent.invalidate();
        yesNoBar.setVisibility(View.VISIBLE);
        noButton.requestFocus();
        yesButton.setButtonColor(yesColor);
        noButton.setButtonColor(noColor);
        // The delete branch shows edit and hides delete, so the bar stands in delete's slot beside
        // the visible edit button.
        if (parentButton == deleteButton) {
            editButton.setVisibility(View.VISIBLE);
            deleteButton.setVisibility(View.GONE);
            noButton.setOnClickListener(new ExitEditClickListener(this));
            yesButton.setOnClickListener(new DeleteChannelClickListener(this));
        } else {
            editButton.setVisibility(View.GONE);
            noButton.setOnClickListener(new ResetFieldsClickListener(this));
            yesButton.setOnClickListener(new EditChannelClickListener(this));
        }
    }

    /**
     * Overridden so that finishActivity(3), which the confirm listeners and the fallback branch
     * call, also finishes this screen.
     */
    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_information);
        AppUtils.isStoragePermissionDenied(this);
        yesNoBar = findViewById(R.id.relative_yes_no);
        Intent incomingIntent = getIntent();
        channelName = incomingIntent.getStringExtra("name");
        channelUrl = incomingIntent.getStringExtra("url");
        // Defaults to index 0 when "p" is missing.
        channelPosition = incomingIntent.getIntExtra("p", 0);
        logoView = findViewById(R.id.img_chanLogo);
        nameEdit = findViewById(R.id.edit_name);
        MaterialEditText nameReformerEdit = findViewById(R.id.edit_name_reformer);
        MaterialEditText countryEdit = findViewById(R.id.edit_lang);
        MaterialEditText qualityEdit = findViewById(R.id.edit_quality);
        yesButton = findViewById(R.id.btn_yes);
        noButton = findViewById(R.id.btn_no);
        editButton = findViewById(R.id.btn_edit);
        deleteButton = findViewById(R.id.btn_delete);
        urlEdit = findViewById(R.id.edit_url);
        positionEdit = findViewById(R.id.edit_pos);
        nameEdit.setText(channelName.trim());
        nameReformerEdit.setText(incomingIntent.getStringExtra("nameReformer"));
        // Country and quality show "--" when absent. Quality maps 720, 480 and 360 to the hd, hq
        // and sd strings and anything else to "--".
        String country = incomingIntent.getStringExtra("lang");
        countryEdit.setText(country == null || country.length() == 0 ? "--" : country);
        int qualityValue = incomingIntent.getIntExtra("quality", 0);
        String quality = qualityValue == 720 ? getString(R.string.hd) : qualityValue == 480 ? getString(R.string.hq) : qualityValue == 360 ? getString(R.string.sd) : null;
        qualityEdit.setText(quality == null || quality.length() == 0 ? "--" : quality);
        urlEdit.setText(channelUrl);
        positionEdit.setText(String.valueOf(channelPosition + 1));
        // An empty "logo" extra loads the stock picture; a URL loads with that picture as
        // placeholder and a progress drawable on error.
        RequestCreator request = incomingIntent.getStringExtra("logo").length() != 0 ? Picasso.get().load(incomingIntent.getStringExtra("logo")).placeholder(R.mipmap.ic_picture) : Picasso.get().load(R.mipmap.ic_picture);
        request.fit();
        request.error(R.drawable.progress_animation);
        request.into(logoView);
        channelCount = incomingIntent.getIntExtra("count_chan", 0);
        // With 12 channels, for example, the helper reads "1-12" and the length filter allows 3
        // characters, one more than the count's digits.
        String range = "1-" + channelCount;
        String rangeMessage = " " + getString(R.string.outside_range) + " " + range;
        positionEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(String.valueOf(channelCount).length() + 1)});
        // The watchers are attached after the initial setText calls, so those fills do not trigger
        // validation or parsing.
        positionEdit.addTextChangedListener(new PositionTextWatcher(this, rangeMessage));
        positionEdit.setHelperText(range);
        nameEdit.addTextChangedListener(new ChannelInfoTextWatcher(this, nameReformerEdit, countryEdit, qualityEdit));
        // Suggestions start after one typed character and are drawn from every name in
        // ChannelNames.
        nameEdit.setThreshold(1);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names);
        nameEdit.setAdapter(adapter);
        adapter.addAll(ChannelNames.getAllNames());
        // The URL field stays visible only when the caller passes true for "show_channels_url".
        if (!incomingIntent.getBooleanExtra("show_channels_url", false))
            urlEdit.setVisibility(View.GONE);
        findViewById(R.id.btn_cancel).requestFocus();
    }
}
