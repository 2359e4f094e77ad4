/*
 * Collects a channel name and URL and returns them to the calling activity as one encoded result
 * string for the current group. onCreate fills the name field's autocomplete from ChannelNames and
 * attaches a text watcher. AddOrCancel sets either an add result with data or a bare cancel
 * result, then closes the screen through finishActivity, which this class overrides to also call
 * finish. A back press goes through AddOrCancel too, so it always ends as a cancel.
 */
package tk.talberix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.channelnames.ChannelNames;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;
import com.rengwuxian.materialedittext.MaterialEditText;
import java.util.ArrayList;
import tk.talberix.fc.bfiptv.adapter.AutoCompleteAdapter;

/**
 * Holds the two input fields read by AddOrCancel, which are looked up once in onCreate.
 */
public class AddChannel extends AppCompatActivity {

    private MaterialAutoCompleteTextView nameField;
    private MaterialEditText urlField;

    public void AddOrCancel(View v) {
        Intent intent;
        if (v.getId() == R.id.btn_add) {
            intent = new Intent();
            intent.putExtra("change", String.format("A{%s,%s,%s}",
                    nameField.getText().toString(),
                    urlField.getText().toString(),
                    getIntent().getStringExtra("current_group_name")));
            // Result code 0 carries the data intent; the else branch returns code 1 with no
            // intent.
            setResult(0, intent);
        } else
            setResult(1);
        // The override below calls finish after super, so this both finishes any child started
        // with request code 1 and closes this screen.
        finishActivity(1);
    }

    @Override
    public void finishActivity(int requestCode) {
        super.finishActivity(requestCode);
        finish();
    }

    @Override
    public void onBackPressed() {
        // A freshly built View has no id, so it never equals btn_add and back press always takes
        // the cancel branch.
        AddOrCancel(new View(this));
    }

    private final ArrayList<String> suggestions = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_channel);

        AppUtils.isStoragePermissionDenied(this);
        TextView playlistName = (TextView) findViewById(R.id.txt_cplaylist);
        nameField = (MaterialAutoCompleteTextView) findViewById(R.id.edit_name);
        urlField = (MaterialEditText) findViewById(R.id.edit_url);

        // The list name format receives current_list_position, or 0 when the extra is absent.
        playlistName.setText(getString(R.string.listName, this.getIntent().getIntExtra("current_list_position", 0)));

        final AutoCompleteAdapter autoCompleteAdapter = new AutoCompleteAdapter(this, suggestions);
        // A threshold of 1 shows suggestions as soon as the first character is typed.
        nameField.setThreshold(1);
        nameField.setAdapter(autoCompleteAdapter);
        autoCompleteAdapter.addAll(ChannelNames.getAllNames());
        nameField.addTextChangedListener(new AddChannelTextWatcher(this));
    }
}
