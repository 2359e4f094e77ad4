/*
 * Creates a new group or, in edit mode, renames or deletes an existing one. It returns the group
 * position together with either the new name or a delete flag. In edit mode onCreate hides save,
 * shows delete and attaches listeners. showConfirmButtons then moves one shared yes/no row into
 * the slot of the button being confirmed and points it at the delete or save handlers.
 * isNameChanged compares the field with the name loaded at start, and AddOrCancel builds the
 * result and finishes.
 */
package tk.talberix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import info.hoang8f.widget.FButton;
import com.rengwuxian.materialedittext.MaterialEditText;

public class AddGroupActivity extends AppCompatActivity {

    /**
     * Set only in edit mode; in add mode it stays null, so equals returns false and isNameChanged
     * reports true for any text.
     */
    String originalName;
    MaterialEditText nameField;
    FButton saveButton;
    View deleteText;
    View yesNoLayout;
    FButton deleteButton;
    private FButton yesButton;
    private FButton noButton;

    /**
     * Requires edit mode: yesNoLayout, the yes/no buttons, deleteButton and saveButton are looked
     * up only there. The anchor's parent must be a LinearLayout.
     */
    final void showConfirmButtons(FButton anchorButton, int okColor, int noColor) {
        LinearLayout parentView = (LinearLayout) anchorButton.getParent();

        // The row is detached first so it can be reused for either anchor; addView on a view that
        // still has a parent throws.
        parentView.removeView(yesNoLayout);
        // Inserting at the anchor's index places the row exactly where the anchor sits and pushes
        // the anchor one slot later, just before it is hidden.
        parentView.addView(yesNoLayout, parentView.indexOfChild(anchorButton));
        // Copying the anchor's layout params gives the row the same size and weight.
        yesNoLayout.setLayoutParams(anchorButton.getLayoutParams());
        parentView.invalidate();

        yesNoLayout.setVisibility(View.VISIBLE);
        yesButton.setButtonColor(okColor);
        noButton.setButtonColor(noColor);

        // Any anchor other than deleteButton is treated as the save confirmation.
        if (anchorButton == deleteButton) {
            deleteButton.setVisibility(View.GONE);
            noButton.setOnClickListener(new AddGroupDeleteNoClickListener(this));
            yesButton.setOnClickListener(new AddGroupDeleteYesClickListener(this));
            deleteText.setVisibility(View.VISIBLE);
        } else {
            saveButton.setVisibility(View.GONE);
            noButton.setOnClickListener(new AddGroupSaveNoClickListener(this));
            yesButton.setOnClickListener(new AddGroupSaveYesClickListener(this));
        }
    }

    /**
     * Compares exactly, so added spaces or a change of case count as a change.
     */
    final boolean isNameChanged() {
        return !nameField.getText().toString().equals(originalName);
    }

    public void AddOrCancel(View v) {
        if (v.getId() == R.id.btn_add) {
            Intent intent = new Intent();
            // -2 is passed back unchanged when the caller gave no posGroup.
            intent.putExtra("posGroup", this.getIntent().getIntExtra("posGroup", -2));
            intent.putExtra("nameGroup", nameField.getText().toString());
            // Save and delete both use result code 0; the delete extra is what tells them apart.
            setResult(0, intent);
        } else if (v == deleteButton) {
            Intent intent = new Intent();
            intent.putExtra("posGroup", this.getIntent().getIntExtra("posGroup", -2));
            intent.putExtra("delete", true);
            setResult(0, intent);
        }
        // Any other view finishes without setting a result here.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_group);

        AppUtils.isStoragePermissionDenied(this);
        nameField = (MaterialEditText) findViewById(R.id.edit_name);

        // Outside edit mode the buttons and yes/no views are never looked up and stay null.
        if (this.getIntent().getBooleanExtra("edit_mode", false)) {
            nameField.setText(originalName = this.getIntent().getStringExtra("nameGroup"));
            deleteText = findViewById(R.id.txt_delete);
            yesNoLayout = findViewById(R.id.relative_yes_no);
            deleteButton = (FButton) findViewById(R.id.btn_delete);
            yesButton = (FButton) findViewById(R.id.btn_yes);
            noButton = (FButton) findViewById(R.id.btn_no);
            saveButton = (FButton) findViewById(R.id.btn_add);

            saveButton.setText(R.string.save);
            // In edit mode save starts hidden, so an unchanged group offers only delete.
            saveButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);

            deleteButton.setOnClickListener(new AddGroupDeleteClickListener(this));
            saveButton.setOnClickListener(new AddGroupConfirmClickListener(this));

            nameField.addTextChangedListener(new AddGroupNameWatcher(this));
            ((TextView) findViewById(R.id.txt_title)).setText(R.string.gProp);
        }
    }
}
