/*
 * Lets the user add a new playlist entry or edit an existing one. The source comes from one of
 * four tabs (URL, pasted text, local file or short code), with optional per-playlist settings, and
 * the result goes back to the caller as intent extras. onCreate wires every view and listener and,
 * in edit mode, parses the incoming data and options extras into the original* snapshot fields. In
 * edit mode every input listener calls hasUnsavedChanges to decide whether the save button shows,
 * then updateFocusLinks to rewire D-pad focus between the bottom buttons. Network checks and
 * exports run in three AsyncTask subclasses that report back on the UI thread, and AddOrCancel
 * builds the result and finishes the activity.
 */
package tk.talberix;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.text.HtmlCompat;

import com.balysv.materialripple.MaterialRippleLayout;
import com.rengwuxian.materialedittext.MaterialEditText;
import com.rengwuxian.materialedittext.validation.METValidator;
import com.victor.loading.rotate.RotateLoading;
import com.xw.repo.BubbleSeekBar;

import info.hoang8f.widget.FButton;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Connection;
import org.jsoup.Jsoup;

import app.channelnames.PlaylistParser;

/**
 * State lives in public fields shared by onCreate, the listeners and the inner tasks. Everything
 * runs on the UI thread except the doInBackground bodies.
 */
public class AddPlaylist extends AppCompatActivity {

    /**
     * Downloads the playlist at the URL given as the single parameter and reports the outcome on
     * urlEdit's helper text. urlEdit's validator starts it and cancels the previous instance
     * first, so normally only the latest URL updates the field.
     */
    public class PlaylistFetchTask extends AsyncTask<String, Void, AppUtils.FetchResult> {
        /* for url reachability check and get channel count */
        @Override
        public AppUtils.FetchResult doInBackground(String... params) {
            try {
                // HTTP error statuses and non-text content types are accepted, so any server that
                // answers yields a body. userAgent and timeoutMs are read when the task runs, so a
                // change in the options panel applies to the next check.
                Connection.Response res = Jsoup.connect(params[0])
                        .userAgent(userAgent)
                        .timeout(timeoutMs)
                        .ignoreContentType(true)
                        .ignoreHttpErrors(true)
                        .method(Connection.Method.GET)
                        .execute();
                // Result pairs a text with an error flag: the body on success, the exception
                // message on failure, so onPostExecute branches on the flag alone.
                return new AppUtils.FetchResult(res.body(), false);
            } catch (Exception e) {
                // Any exception, including a timeout after timeoutMs, becomes an error result
                // instead of escaping the worker thread.
                return new AppUtils.FetchResult(e.getLocalizedMessage(), true);
            }
        }

        @Override
        public void onPostExecute(AppUtils.FetchResult result) {
            super.onPostExecute(result);
            if (!result.isError) {
                // The body is parsed by PlaylistParser, and its channel count fills the nChans format
                // string shown under the field.
                int channelCount = PlaylistParser.parsePlaylist(result.text).channels.size();
                urlEdit.setHelperText(String.format(Locale.getDefault(), getString(R.string.nChans), channelCount));
            } else {
                // On failure the message is shown as the field error, and the helper text is set
                // to the zero case of the same format so no count from an earlier URL remains.
                urlEdit.setError(result.text);
                urlEdit.setHelperText(String.format(Locale.getDefault(), getString(R.string.nChans), 0));
            }
            // Hidden on both outcomes; onPreExecute showed it when the request started.
            urlProgress.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            urlProgress.setVisibility(View.VISIBLE);
            // Clearing the helper text removes the previous count while the new request is
            // pending.
            urlEdit.setHelperText(null);
        }
    }

    /**
     * Resolves a short code, with its dashes stripped, through a redirect lookup. It returns the
     * body of the page reached, or null when the code did not redirect or the request failed.
     * codeEdit's watcher starts it once six characters are typed.
     */
    public class ShortCodeTask extends AsyncTask<String, Void, String> {
        @Override
        public String doInBackground(String... params) {
            try {
                // The code goes through AppUtils.computeHash before being appended as the id
                // parameter. The full string is kept so the final URL can be compared with it.
                String requestUrl = getString(R.string.MainUrl) + "/redirect.php?id=" + AppUtils.computeHash(params[0]);
                Connection.Response res = Jsoup.connect(requestUrl)
                        .userAgent(userAgent)
                        .timeout(timeoutMs)
                        .ignoreContentType(true)
                        .followRedirects(true)
                        .method(Connection.Method.GET)
                        .execute();
                String finalUrl = res.url().toString();
                // Redirects are followed, so an unchanged final URL means no redirect happened;
                // that counts as an unknown code and falls through to null. Only a redirected
                // response's body is returned.
                if (!finalUrl.equals(requestUrl)) return res.body();
            } catch (final Exception e) {
                // Toasts must be shown on the UI thread because doInBackground runs on a worker.
                // The method still returns null afterwards, so onPostExecute shows the error lock.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(AddPlaylist.this, AppUtils.describeError(e) + "!", Toast.LENGTH_SHORT).show();
                    }
                });
            }
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            findViewById(R.id.progress_code).setVisibility(View.VISIBLE);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            findViewById(R.id.progress_code).setVisibility(View.GONE);
            // A non-null body marks the code as resolved: the lock switches to the unlocked icon
            // and the parsed body's channel count is shown as the count.
            if (s != null) {
                findViewById(R.id.img_lock).setBackgroundResource(R.mipmap.ic_unlock);
                TextView txtCount = findViewById(R.id.txt_count_code);
                int n = PlaylistParser.parsePlaylist(s).channels.size();
                txtCount.setText(String.format(Locale.getDefault(), getString(R.string.nChans), n));
            } else {
                findViewById(R.id.img_lock).setBackgroundResource(R.mipmap.ic_lock_error);
            }
            // Set on both outcomes, so the next edit to codeEdit goes through clearCodeLock and
            // resets the icon and count.
            codeChecked = true;
        }
    }

    /**
     * Created up front so urlEdit's validator can always call cancel on a previous instance, even
     * before the first check.
     */
    public PlaylistFetchTask playlistTask = new PlaylistFetchTask();
    /**
     * Null until the first complete code; each later six-character code cancels the running task
     * before replacing it.
     */
    public ShortCodeTask codeTask;
    /**
     * Guards codeEdit's watcher against its own setText. It is set true just before the
     * reformatted text is written back; the re-entrant afterTextChanged sees it, clears it and
     * returns without formatting again.
     */
    public boolean formattingCode = false;

    public TextView fileNameView;
    public TextView fileCountView;
    public ImageView fileTypeIcon;

    public BubbleSeekBar timeoutBar;
    public BubbleSeekBar bufferBar;
    public CheckBox filterCheckBox;
    public View yesNoLayout;

    public FButton deleteButton;
    public FButton cancelButton;
    public FButton addButton;
    public FButton yesButton;
    public FButton noButton;

    public TextView positionView;

    public MaterialEditText nameEdit;
    public MaterialEditText urlEdit;
    public MaterialEditText codeEdit;
    public MaterialEditText textEdit;
    public ProgressBar urlProgress;
    public MaterialEditText userAgentEdit;
    public String userAgent;
    /**
     * Network timeout in milliseconds for both fetch tasks. 10 * 60000 = 600000 ms matches
     * timeoutBar's default of 10 minutes; it is updated from the bar and from a restored t=
     * option.
     */
    public int timeoutMs = 10 * 60000;

    public TabHost tabHost;
    public View optionsTab;
    /**
     * Index of the selected tab, in the order onCreate adds them: 0 URL, 1 text, 2 file, 3 code.
     * AddOrCancel and hasUnsavedChanges both switch on it.
     */
    public int currentTab = 0;
    public View selectedIndicator;

    public View selectFileButton;

    public View fileLayout;

    /**
     * Raw list of ExportFileTask instances still in flight; each removes itself in onPostExecute,
     * and onStop cancels those that remain.
     */
    public final java.util.ArrayList runningTasks = new ArrayList();

    /**
     * Position shown in nameEdit and positionView. It is number_of_lists + 1 for a new entry, the
     * position extra in edit mode, or PositionChooser's result.
     */
    public int listPosition;

    /**
     * Snapshot of the entry as opened in edit mode, compared field by field in hasUnsavedChanges.
     * originalData holds the payload without its {}, [] or && wrapper.
     */
    public String originalData;
    public int originalPosition;
    public String originalUserAgent = "";
    /**
     * The defaults of 10 equal the progress values AddOrCancel treats as no option, so an entry
     * saved without t= or b= restores to the same bar positions and compares as unchanged.
     */
    public int originalTimeout = 10;
    public int originalBuffer = 10;
    public boolean originalFilter = true;

    /**
     * Tab the edited entry was opened on; hasUnsavedChanges reports a change whenever currentTab
     * differs from it. initialTab holds the same index and is used to return to that tab or to
     * choose which field to reset.
     */
    public int initialTabIndex = 0;
    /**
     * True once a ShortCodeTask has finished, meaning the lock icon and count show a result that
     * clearCodeLock must reset before the code is reformatted.
     */
    public boolean codeChecked = false;
    /**
     * Becomes true only at the end of onCreate's edit-mode branch, so listeners fired while the
     * fields are being restored skip the save-button update.
     */
    public boolean editMode = false;
    public int initialTab;


    /**
     * Single exit point for add, save, cancel, delete and back. Only the add button and the delete
     * button produce a result from here; any other view just finishes.
     */
    public void AddOrCancel(View v) {
        Intent output = new Intent();
        if (v == addButton) {
            // The position is parsed from the second space-separated word of nameEdit's text. This
            // relies on R.string.listName putting the number in that slot, as every setText of
            // nameEdit does.
            output.putExtra("position", Integer.parseInt(nameEdit.getText().toString().split(" ")[1]));
            String sData = "";

            // Each payload is wrapped in the marker onCreate uses to recognise its type when
            // reopened: {url}, [path], &code&, and plain text for the text tab. For example, a
            // code shown as AB-CD-EF is stored as &ABCDEF&.
            switch (currentTab) {
                case 0:
                    String url = urlEdit.getText().toString();
                    // A blank URL leaves sData empty rather than producing {}; onCreate's
                    // empty-data check then sends such an entry to the text tab.
                    if (url.trim().length() > 0) sData = "{" + url.trim() + "}";
                    output.putExtra("type", "url");
                    break;
                case 2:
                    sData = "[" + filePath + "]";
                    output.putExtra("type", "file");
                    break;
                case 1:
                    sData = textEdit.getText().toString();
                    output.putExtra("type", "text");
                    break;
                case 3:
                    sData = "&" + codeEdit.getText().toString().replaceAll("-", "") + "&";
                    output.putExtra("type", "code");
                    break;
            }

            // Options are newline-separated key=value lines, written only when a control differs
            // from its default, in the same format onCreate parses back.
            StringBuilder options = new StringBuilder();
            if (!userAgentEdit.getText().toString().isEmpty()) {
                options.append("u=").append(userAgentEdit.getText()).append("\n");
            }
            // Progress is in minutes and stored in milliseconds: 3 becomes t=180000, and 0,
            // displayed as infinite, becomes t=0.
            if (timeoutBar.getProgress() != 10) {
                options.append("t=").append(timeoutBar.getProgress() * 1000 * 60).append("\n");
            }
            if (bufferBar.getProgress() != 10) {
                // Buffer progress is offset by 5 MB and stored in bytes: progress 3 is 8 MB,
                // stored as b=8388608. onCreate reverses this by dividing by 1024 twice and
                // subtracting 5.
                options.append("b=").append(((bufferBar.getProgress() + 5) * 1024 * 1024)).append("\n");
            }
            if (!filterCheckBox.isChecked()) {
                // Only the unchecked filter is recorded. a= is written without a trailing newline,
                // and onCreate treats any a line as unchecked whatever its value.
                options.append("a=").append(0);
            }

            output.putExtra("options", options.toString());
            output.putExtra("data", sData);

            // Result code 0 is used for both saving and deleting; the caller tells them apart by
            // the delete extra.
            setResult(0, output);
        }

        if (v == deleteButton) {
            output.putExtra("delete", true);
            setResult(0, output);
        }

        // Reached for every view, so cancel and back close the activity too.
        finish();
    }

    /**
     * Binds the collapsible options panel: user-agent field, timeout and buffer bars, and filter
     * checkbox. In edit mode each change re-evaluates the save button. It must run before
     * onCreate's edit-mode branch restores options into these views.
     */
    public final void setupOptionsPanel() {
        userAgentEdit = findViewById(R.id.edit_user_agent);
        userAgentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The URL check and the code lookup send it; an empty field keeps the default
                userAgent = s.length() == 0 ? "KgTv / 36" : s.toString();
                // Outside edit mode the add button stays as the tab listener left it, so nothing
                // is recomputed here.
                if (editMode) {
                    addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
                    updateFocusLinks();
                }
            }
        });
        optionsTab = findViewById(R.id.options_tab);
        final View icon = findViewById(R.id.btn_opts_icon);
        findViewById(R.id.btn_options_par).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View button) {
                // Toggles the panel and moves the focus-down target with it, so D-pad down from
                // the toggle reaches the user-agent field when open and adView when closed.
                if (optionsTab.getVisibility() == View.VISIBLE) {
                    optionsTab.setVisibility(View.GONE);
                    button.setBackgroundResource(R.drawable.bg_selector_btn_opts);
                    icon.setBackgroundResource(R.mipmap.ic_options_off);
                    button.setNextFocusDownId(R.id.adView);
                } else {
                    optionsTab.setVisibility(View.VISIBLE);
                    icon.setBackgroundResource(R.mipmap.ic_options_on);
                    button.setNextFocusDownId(R.id.edit_user_agent);
                }
            }
        });
        timeoutBar = findViewById(R.id.seek_tmeout);
        final TextView txtTimeOut = findViewById(R.id.txt_timeout);
        // D-pad left and right step the bar by one within 0..max. Every non-down event is
        // consumed, while other key-downs return false so focus can still leave the bar
        // vertically.
        timeoutBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (timeoutBar.getProgress() < timeoutBar.getMax()) {
                            timeoutBar.setProgress(timeoutBar.getProgress() + 1);
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (timeoutBar.getProgress() > 0) {
                            timeoutBar.setProgress(timeoutBar.getProgress() - 1);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;
            }
        });
        timeoutBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                // Progress 0 means no timeout and is shown as the infinity sign; other values are
                // minutes.
                if (i == 0) {
                    txtTimeOut.setText("\u221e");
                } else {
                    txtTimeOut.setText(String.format(Locale.getDefault(), "%d%s", i, getString(R.string.min)));
                }
                if (editMode) {
                    addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
                    updateFocusLinks();
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                // timeoutMs is written only here among the bar callbacks, converting minutes to
                // milliseconds, for example 5 to 300000.
                timeoutMs = i * 1000 * 60;
            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }
        });
        bufferBar = findViewById(R.id.seek_buffer_size);
        filterCheckBox = findViewById(R.id.checkBoxFilter);
        // Same one-step D-pad handling as the timeout bar, applied to the buffer bar.
        bufferBar.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        if (bufferBar.getProgress() < bufferBar.getMax()) {
                            bufferBar.setProgress(bufferBar.getProgress() + 1);
                        }
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                        if (bufferBar.getProgress() > 0) {
                            bufferBar.setProgress(bufferBar.getProgress() - 1);
                        }
                        return true;
                    } else {
                        return false;
                    }
                }
                return true;
            }
        });
        final TextView txtBuffer = findViewById(R.id.txt_buffer_size);
        filterCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (editMode) {
                    addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
                    updateFocusLinks();
                }
            }
        });
        bufferBar.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {
                // Shows progress + 5 MB, the same offset AddOrCancel applies, so progress 0 reads
                // 5 MB and the default 10 reads 15 MB.
                txtBuffer.setText(String.format(Locale.getDefault(), "%d%s", (i + 5), getString(R.string.mb)));
                if (editMode) {
                    addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
                    updateFocusLinks();
                }
            }

            @Override
            public void getProgressOnFinally(BubbleSeekBar bubbleSeekBar, int i, float v, boolean b) {

            }

            @Override
            public void getProgressOnActionUp(BubbleSeekBar bubbleSeekBar, int i, float v) {

            }
        });
    }

    /**
     * Builds one card of the export dialog. The tag carries the format index 0..3 that
     * ExportFileTask maps to an extension, and every card shares fileClickListener.
     */
    public View createExportItem(String type, int id, int color) {
        RelativeLayout item = (RelativeLayout) getLayoutInflater().inflate(R.layout.layout_export, null);
        ((CardView) item.getChildAt(0)).setCardBackgroundColor(color);
        ((TextView) item.findViewById(R.id.txt_file)).setText(type);
        item.getChildAt(0).setTag(id);
        item.getChildAt(0).setOnClickListener(fileClickListener);
        return item;
    }

    /**
     * Decides whether the add or save button should be visible. Outside edit mode, or after
     * switching away from the initial tab, it returns true. Otherwise it compares position,
     * payload and every option with the original* snapshot.
     */
    public final boolean hasUnsavedChanges() {
        String currentData = "";
        if (currentTab == initialTabIndex) {
            if (editMode) {
                boolean positionChanged = listPosition != originalPosition;
                switch (currentTab) {
                    case 0:
                        currentData = urlEdit.getText().toString();
                        break;
                    case 2:
                        currentData = filePath;
                        break;
                    case 1:
                        currentData = textEdit.getText().toString();
                        break;
                    case 3:
                        // Dashes are removed because codeEdit displays them as inserted
                        // separators, while originalData holds the bare code.
                        currentData = codeEdit.getText().toString().replaceAll("-", "");
                        break;
                }
                boolean dataChanged = !currentData.equals(originalData);
                boolean userAgentChanged = !userAgentEdit.getText().toString().equals(originalUserAgent);
                // Bar progress is compared directly, in minutes and in offset buffer steps,
                // matching how the originals are stored.
                boolean timeoutChanged = !(timeoutBar.getProgress() == originalTimeout);
                boolean bufferChanged = !(bufferBar.getProgress() == originalBuffer);
                boolean filterChanged = filterCheckBox.isChecked() != originalFilter;

                // The non-short-circuit OR evaluates every comparison; any single difference makes
                // the result true.
                return positionChanged | dataChanged | userAgentChanged | timeoutChanged | bufferChanged | filterChanged;
            } else return true;
        } else return true;
    }

    /**
     * Path of the selected playlist file, empty when none. It is set only when the file name
     * matches AppUtils.playlistFilePattern, and the clear button resets it.
     */
    public String filePath = "";
    /**
     * Shows a chosen file's name, count and type icon. The row's views and the clear-button
     * listeners are looked up once, on the first call, and kept in fields for later calls.
     */
    public final void showFileSelection(File f) {
        if (fileLayout == null) {
            fileLayout = findViewById(R.id.linear_file);
            View delete = fileLayout.findViewById(R.id.img_clear_file);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    filePath = "";
                    fileLayout.setVisibility(View.GONE);
                    if (editMode) {
                        addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
                        updateFocusLinks();
                    }
                }
            });
            fileTypeIcon = findViewById(R.id.img_type_file);
            fileNameView = fileLayout.findViewById(R.id.txt_name);
            fileCountView = fileLayout.findViewById(R.id.txt_count);
            // The touch handler only swaps the pressed and released icon and returns false, so the
            // click listener above still receives the tap.
            fileLayout.findViewById(R.id.img_clear_file).setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_DOWN:
                            v.setBackgroundResource(R.mipmap.ic_remove_on);
                            break;
                        case MotionEvent.ACTION_CANCEL:
                        case MotionEvent.ACTION_UP:
                            v.setBackgroundResource(R.mipmap.ic_remove_off);
                            break;
                    }
                    return false;
                }
            });
        }

        fileLayout.setVisibility(View.VISIBLE);
        Matcher fileMatcher = AppUtils.playlistFilePattern.matcher(f.getName());
        // A name that does not match leaves filePath and the texts unchanged, although the file
        // row is still made visible.
        if (fileMatcher.find()) {
            filePath = f.getPath();
            fileNameView.setText(fileMatcher.group(1));
            try {
                // The file's content goes through PlaylistParser for the count; a read failure shows
                // 0, so no count from an earlier file remains.
                fileCountView.setText(String.valueOf(PlaylistParser.parsePlaylist(AppUtils.readFile(f)).channels.size()));
            } catch (IOException e) {
                fileCountView.setText("0");
            }
            // Group 3 of the pattern selects the icon; any other extension keeps the icon already
            // shown.
            switch (fileMatcher.group(3)) {
                case "m3u":
                    fileTypeIcon.setImageResource(R.mipmap.ic_m3u);
                    break;
                case "txt":
                    fileTypeIcon.setImageResource(R.mipmap.ic_txt);
                    break;
                case "m3u8":
                    fileTypeIcon.setImageResource(R.mipmap.ic_m3u8);
                    break;
            }
        }

        if (editMode) {
            addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
            updateFocusLinks();
        }
    }

    /**
     * Resets the lock icon and count left by the last short-code check. It does nothing until a
     * check has finished.
     */
    public final void clearCodeLock() {
        if (codeChecked) {
            findViewById(R.id.img_lock).setBackgroundResource(R.mipmap.ic_lock);
            ((TextView) findViewById(R.id.txt_count_code)).setText("");
            codeChecked = false;
        }
    }

    /**
     * Export card click. The card is kept in pendingView so onRequestPermissionsResult can repeat
     * the click once request 300 is granted; the export file is then written in the background.
     */
    public final View.OnClickListener fileClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            pendingView = view;
            // Runtime permissions exist from API 23, hence the > 22 check. Without the permission
            // the request is made and the method returns, waiting for the callback.
            if (Build.VERSION.SDK_INT > 22) {
                if (ContextCompat.checkSelfPermission(AddPlaylist.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(AddPlaylist.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 300);
                    return;
                }
            }

            File dir = new File(Environment.getExternalStorageDirectory(), "KgtvPlayer");
            // mkdir creates only the last directory level; when it fails no export starts.
            if (!dir.exists() && !dir.mkdir()) {
                Toast.makeText(AddPlaylist.this, "Failed to create file", Toast.LENGTH_SHORT).show();
            } else {
                RotateLoading rotateLoading = view.findViewById(R.id.progress_file);
                rotateLoading.start();
                // The card stops taking clicks so the same format is not started twice while its
                // task runs.
                view.setClickable(false);
                // Runs on the thread pool so several formats can export in parallel. The
                // parameters are card, format index, target directory and spinner, in the order
                // doInBackground casts them.
                AsyncTask task = new ExportFileTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, view, view.getTag(), dir, rotateLoading);
                runningTasks.add(task);
            }
        }
    };

    /**
     * Writes one export format to the chosen directory and returns the card's spinner, so
     * onPostExecute can stop it on the UI thread.
     */
    public class ExportFileTask extends AsyncTask<Object, Void, RotateLoading> {

        @Override
        public RotateLoading doInBackground(Object... params) {
            View v = (View) params[0];
            String extension = "";
            int formatIndex = (Integer) params[1];
            File file;
            // The index order matches the types array in export: 0 m3u, 1 m3u8, 2 cfg, 3 lst.
            // Index 2, for example, yields cfg both inside the file name and as its suffix.
            switch (formatIndex) {
                case 0:
                    extension = "m3u";
                    break;
                case 1:
                    extension = "m3u8";
                    break;
                case 2:
                    extension = "cfg";
                    break;
                case 3:
                    extension = "lst";
                    break;
            }
            file = new File((File) params[2], "KgtvPlayer_List_" + extension + "." + extension);
            // Any earlier export of the same format is deleted first, so the file is rewritten
            // from scratch.
            if (file.exists()) file.delete();
            // Builds the export from the playlists saved in the database, read from the worker
            // thread.
            AppUtils.writeToFile(AppUtils.buildExport(AddPlaylist.this, formatIndex), file);
            // The ok mark is posted to the UI thread from inside doInBackground, before
            // onPostExecute stops the spinner.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    v.findViewById(R.id.img_ok).setVisibility(View.VISIBLE);
                }
            });
            return (RotateLoading) params[3];
        }

        @Override
        public void onPostExecute(RotateLoading result) {
            super.onPostExecute(result);
            // Removing itself keeps runningTasks limited to unfinished tasks, which onStop
            // cancels.
            runningTasks.remove(this);
            result.stop();
            result.setVisibility(View.GONE);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }

    /**
     * Inflates a tab indicator with icon, title and highlight bar. The title and bar use the same
     * resolved colour, and a generated id lets each tab's field point focus-up at its indicator.
     */
    public final View createIndicator(String title, int icon, int clickEffectColor) {
        View indicator = LayoutInflater.from(this).inflate(R.layout.indicatorlayout, tabHost, false);
        indicator.findViewById(R.id.img_icon).setBackgroundResource(icon);
        TextView txtTitle = indicator.findViewById(R.id.txt_title);
        txtTitle.setText(title);
        int titleColor = ContextCompat.getColor(this, clickEffectColor);
        txtTitle.setTextColor(titleColor);
        indicator.findViewById(R.id.rv_effectClick).setBackgroundColor(titleColor);
        indicator.setId(View.generateViewId());
        return indicator;
    }

    public final Handler handler = new Handler();
    /**
     * Posted one second after each URL edit, with any pending post removed first, so urlEdit.validate
     * runs once after typing pauses for a second.
     */
    public final Runnable urlCheckRunnable = new Runnable() {
        @Override
        public void run() {
            urlEdit.validate();
        }
    };


    /**
     * Rewires left and right D-pad focus among the bottom buttons so focus wraps in a ring over
     * whichever are visible. The cases are checked in order: delete and save visible; delete
     * hidden with the confirmation showing; save hidden with the confirmation showing; delete
     * alone. Any other combination keeps the links already set.
     */
    public final void updateFocusLinks() {
        if (deleteButton.getVisibility() == View.VISIBLE && addButton.getVisibility() == View.VISIBLE) {
            cancelButton.setNextFocusRightId(R.id.btn_delete);
            cancelButton.setNextFocusLeftId(R.id.btn_add);
            deleteButton.setNextFocusRightId(R.id.btn_add);
            deleteButton.setNextFocusLeftId(R.id.btn_cancel_temp);
            addButton.setNextFocusRightId(R.id.btn_cancel_temp);
            addButton.setNextFocusLeftId(R.id.btn_delete);
        } else if (deleteButton.getVisibility() == View.GONE && yesNoLayout.getVisibility() == View.VISIBLE) {
            cancelButton.setNextFocusRightId(R.id.btn_no);
            cancelButton.setNextFocusLeftId(R.id.btn_add);
            noButton.setNextFocusRightId(R.id.btn_yes);
            noButton.setNextFocusLeftId(R.id.btn_cancel_temp);
            yesButton.setNextFocusRightId(R.id.btn_add);
            yesButton.setNextFocusLeftId(R.id.btn_no);
            addButton.setNextFocusRightId(R.id.btn_cancel_temp);
            addButton.setNextFocusLeftId(R.id.btn_yes);
        } else if (addButton.getVisibility() == View.GONE && yesNoLayout.getVisibility() == View.VISIBLE) {
            cancelButton.setNextFocusRightId(R.id.btn_delete);
            cancelButton.setNextFocusLeftId(R.id.btn_yes);
            deleteButton.setNextFocusRightId(R.id.btn_no);
            deleteButton.setNextFocusLeftId(R.id.btn_cancel_temp);
            noButton.setNextFocusRightId(R.id.btn_yes);
            noButton.setNextFocusLeftId(R.id.btn_delete);
            yesButton.setNextFocusRightId(R.id.btn_cancel_temp);
            yesButton.setNextFocusLeftId(R.id.btn_no);
        } else if (deleteButton.getVisibility() == View.VISIBLE && addButton.getVisibility() == View.GONE) {
            cancelButton.setNextFocusRightId(R.id.btn_delete);
            cancelButton.setNextFocusLeftId(R.id.btn_delete);
            deleteButton.setNextFocusRightId(R.id.btn_cancel_temp);
            deleteButton.setNextFocusLeftId(R.id.btn_cancel_temp);
        }
    }

    /**
     * Swaps the trigger button for the shared yes/no pair. The pair is moved in front of the
     * trigger in the same parent, given its layout params and coloured, then its listeners are set
     * for a delete or a save confirmation. Listeners are replaced on each call, so the pair acts
     * for the latest trigger.
     */
    public final void applyConfirmState(FButton trigger, int yesColor, int noColor) {
        LinearLayout par = (LinearLayout) trigger.getParent();
        // Removing first lets the same yesNoLayout be reinserted at a new index, since addView
        // refuses a child that still has a parent.
        par.removeView(yesNoLayout);
        par.addView(yesNoLayout, par.indexOfChild(trigger));
        yesNoLayout.setLayoutParams(trigger.getLayoutParams());
        par.invalidate();
        yesNoLayout.setVisibility(View.VISIBLE);
        yesButton.setButtonColor(yesColor);
        noButton.setButtonColor(noColor);

        // Delete confirmation: No brings back the delete button, Yes finishes with the delete
        // extra through AddOrCancel.
        if (trigger == deleteButton) {
            deleteButton.setVisibility(View.GONE);
            addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
            updateFocusLinks();
            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yesNoLayout.setVisibility(View.GONE);
                    deleteButton.setVisibility(View.VISIBLE);
                    deleteButton.requestFocus();
                    updateFocusLinks();
                }
            });
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddOrCancel(deleteButton);
                }
            });
        } else {
            // Save confirmation: save is hidden while asking. No restores the original name,
            // position and payload and re-enables save; Yes returns the edit through AddOrCancel.
            addButton.setVisibility(View.GONE);
            deleteButton.setVisibility(View.VISIBLE);
            updateFocusLinks();

            noButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    yesNoLayout.setVisibility(View.GONE);
                    addButton.setVisibility(View.VISIBLE);
                    addButton.requestFocus();
                    updateFocusLinks();

                    // The payload is reset on the tab it was opened on: initialTab 0 refills
                    // urlEdit, 2 the file row, 3 codeEdit, and 1 textEdit.
                    nameEdit.setText(getString(R.string.listName, listPosition = originalPosition));
                    positionView.setText(String.valueOf(listPosition));
                    if (initialTab == 0) urlEdit.setText(originalData);
                    else if (initialTab == 2) showFileSelection(new File(originalData));
                    else if (initialTab == 3) codeEdit.setText(originalData);
                    else {
                        textEdit.setText(originalData);
                        tabHost.getTabWidget().getChildAt(1).performClick();
                    }
                    addButton.setEnabled(true);
                }
            });

            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AddOrCancel(addButton);
                }
            });
        }

        // Focus starts on No, so pressing the center key at once cancels the action.
        noButton.requestFocus();
    }

    /**
     * Shows a dialog with one card per export format. Index i of types and typeColor becomes that
     * card's label, tag and colour.
     */
    public void export(View v) {
        LinearLayout options = new LinearLayout(AddPlaylist.this);
        options.setOrientation(LinearLayout.VERTICAL);
        int[] typeColor = {Color.parseColor("#2ecc71"), Color.parseColor("#3498db"),
                Color.parseColor("#e67e22"), Color.parseColor("#f1c40f")};
        String[] types = {"m3u", "m3u8", "cfg", "lst"};
        for (int i = 0; i < 4; i++) {
            options.addView(createExportItem(types[i], i, typeColor[i]));
        }

        new AlertDialog.Builder(AddPlaylist.this)
                .setView(options)
                .show();
    }

    /**
     * Handles two child activities: 7878 returns a File extra from FileChooserActivity, and 8974
     * returns the chosen position from PositionChooser. A null data intent changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(data==null)return;
        if (requestCode == 7878) {
            showFileSelection((File) data.getExtras().get("file"));
        } else if (requestCode == 8974) {
            // A missing extra gives -1, which is then shown as the position.
            listPosition = data.getIntExtra("pos_selected", -1);
            nameEdit.setText(getString(R.string.listName, listPosition));
            positionView.setText(String.valueOf(listPosition));
            if (editMode) {
                addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
                updateFocusLinks();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first collapses the options panel. Otherwise it closes through AddOrCancel with a
        // throwaway view, which sets no result.
        if (optionsTab.getVisibility() == View.VISIBLE) {
            findViewById(R.id.btn_options_par).performClick(); // hide the options panel
        } else {
            AddOrCancel(new View(AddPlaylist.this));
        }
    }

    /**
     * Wires views and listeners, adds the four tabs, binds the options panel, then either restores
     * an existing entry (edit mode) or selects the starting tab for a new one. The order matters:
     * the options views must exist before options are restored, and editMode is raised only after
     * all restore-driven listener calls.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_playlist);

        AppUtils.initActivity(this);

        // Default user agent for both fetch tasks; a restored u= option replaces it in edit mode.
        userAgent = "KgTv / 36";

        // Get views from layout
        tabHost = findViewById(R.id.tabHost);
        yesNoLayout = findViewById(R.id.relative_yes_no);
        tabHost.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                // Once attached, the TabHost is unregistered from touch-mode changes so a mode
                // switch does not move focus onto the current tab.
                tabHost.getViewTreeObserver().removeOnTouchModeChangeListener(tabHost);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        nameEdit = findViewById(R.id.edit_name);
        codeEdit = findViewById(R.id.edit_code);
        urlEdit = findViewById(R.id.edit_url);
        urlProgress = findViewById(R.id.prog_url);
        textEdit = findViewById(R.id.edit_text);
        addButton = findViewById(R.id.btn_add);
        cancelButton = findViewById(R.id.btn_cancel_temp);
        positionView = findViewById(R.id.txt_pos_list);

        MaterialRippleLayout rippleLayout = findViewById(R.id.img_icon_list1);
        findViewById(R.id.txt_pos_list).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chooser gets the current position and the number of slots: number_of_lists
                // when editing, one more for a new entry, which adds a slot.
                startActivityForResult(new Intent(AddPlaylist.this, PositionChooser.class)
                        .putExtra("pos_selected", listPosition)
                        .putExtra("PlaylistInDbCount", getIntent().getIntExtra("number_of_lists", -1) + (editMode ? 0 : 1)), 8974);
            }
        });
        rippleLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                rippleLayout.setRippleBackground(Color.parseColor(hasFocus ? "#95a5a6" : "#ecf0f1"));

            }
        });
        rippleLayout.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Center or Enter on the focused icon calls rippleLayout.performRipple and then opens the
                // position chooser, as a tap on the position would.
                if (event.getAction() == KeyEvent.ACTION_DOWN && (keyCode == KeyEvent.KEYCODE_DPAD_CENTER | keyCode == KeyEvent.KEYCODE_ENTER)) {
                    rippleLayout.performRipple();
                    findViewById(R.id.txt_pos_list).performClick();
                    return true;
                }
                return false;
            }
        });
        // Formats the short code with coloured dashes as it is typed and starts a ShortCodeTask
        // once six characters are present.
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editMode) {
                    addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
                    updateFocusLinks();
                }

                // Empty text skips formatting, so clearing the field neither resets the lock nor
                // starts a lookup.
                if (s.length() == 0) return;

                if (formattingCode) {
                    formattingCode = false;
                    return;
                }

                clearCodeLock();

                // Existing dashes are stripped and the code is rebuilt in upper case; the dash is
                // coloured HTML markup, and the marked-up string is passed to HtmlCompat.fromHtml
                // before being set.
                String replaced = s.toString().replaceAll("-", "");
                StringBuilder txt = new StringBuilder(replaced.toUpperCase());

                int strLen = replaced.length();
                // Dashes go after every second character: ABC gives AB-C, and ABCDE gives AB-CD-E.
                if (strLen == 3 || strLen == 4) {
                    txt.insert(2, "<font color=\"#e67e22\">-</font>");
                } else if (strLen == 5 || strLen == 6) {
                    txt.insert(2, "<font color=\"#e67e22\">-</font>");
                    // 34 = two characters + the first 30-character tag + two characters
                    txt.insert(34, "<font color=\"#e67e22\">-</font>");
                }

                // Set before setText because setText re-enters this watcher synchronously, and
                // that pass must return early.
                formattingCode = true;
                codeEdit.setText(HtmlCompat.fromHtml(txt.toString(), HtmlCompat.FROM_HTML_MODE_COMPACT));
                // Puts the cursor at the end after the whole text has been replaced.
                codeEdit.setSelection(codeEdit.getText().toString().length());

                // Six dash-free characters form a complete code. Only the formatting pass reaches
                // here, so each complete code starts one task, cancelling any earlier one.
                if (replaced.length() == 6) {
                    if (codeTask != null) codeTask.cancel(true);
                    codeTask = new ShortCodeTask();
                    codeTask.execute(replaced);
                }
            }
        });
        textEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (editMode) {
                    addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
                    updateFocusLinks();
                }
                // Recomputes the shown count from PlaylistParser on every edit of the pasted text.
                int channelCount = PlaylistParser.parsePlaylist(s.toString()).channels.size();
                textEdit.setHelperText(String.format(Locale.getDefault(), getString(R.string.nChans), channelCount));
            }
        });
        // Validator registered on urlEdit with link_wrong as its message. The keyword demo is
        // replaced by the demo list under MainUrl before matching, and a valid URL restarts
        // PlaylistFetchTask, so validation and fetching happen together.
        urlEdit.addValidator(new METValidator(getString(R.string.link_wrong)) {
            @Override
            public boolean isValid(CharSequence text, boolean empty) {
                String value = text.toString().trim();
                if (value.equalsIgnoreCase("demo")) value = getString(R.string.MainUrl) + "/lst/demo.m3u8";
                // Patterns.WEB_URL must match the whole trimmed value, not just part of it.
                boolean valid = Patterns.WEB_URL.matcher(value).matches();
                if (valid) {
                    playlistTask.cancel(true);
                    playlistTask = new PlaylistFetchTask();
                    playlistTask.execute(value);
                }
                return valid;
            }
        });
        urlEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Debounce: each keystroke removes the pending check and posts a new one, so only
                // the last edit triggers urlCheckRunnable.
                handler.removeCallbacks(urlCheckRunnable);
                handler.postDelayed(urlCheckRunnable, 1000);
                if (editMode) {
                    addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
                    updateFocusLinks();
                }
            }
        });
        selectFileButton = findViewById(R.id.btn_select_file_list);

        // setup must come before addTab. Tabs are added as URL, text, file, code, which fixes the
        // indices 0..3 used everywhere, and each tab's field gets focus-up to its indicator.
        tabHost.setup();
        TabHost.TabSpec tabSpec = tabHost.newTabSpec("tab1");
        tabSpec.setContent(R.id.tab1);
        View indicator = createIndicator(getString(R.string.url), R.mipmap.ic_link, R.color.add_plylist_url);
        tabSpec.setIndicator(indicator);
        tabHost.addTab(tabSpec);
        urlEdit.setNextFocusUpId(indicator.getId());

        tabSpec = tabHost.newTabSpec("tab2");
        tabSpec.setContent(R.id.tab2);
        indicator = createIndicator(getString(R.string.text), R.mipmap.ic_text, R.color.add_plylist_text);
        tabSpec.setIndicator(indicator);
        tabHost.addTab(tabSpec);
        textEdit.setNextFocusUpId(indicator.getId());

        tabSpec = tabHost.newTabSpec("tab3");
        tabSpec.setContent(R.id.tab3);
        indicator = createIndicator(getString(R.string.file), R.mipmap.ic_file, R.color.add_plylist_file);
        tabSpec.setIndicator(indicator);
        tabHost.addTab(tabSpec);
        selectFileButton.setNextFocusUpId(indicator.getId());

        tabSpec = tabHost.newTabSpec("tab4");
        tabSpec.setContent(R.id.tab4);
        indicator = createIndicator(getString(R.string.code), R.mipmap.ic_lock, R.color.add_plylist_code);
        tabSpec.setIndicator(indicator);
        tabHost.addTab(tabSpec);
        codeEdit.setNextFocusUpId(indicator.getId());

        setupOptionsPanel();


        selectFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT > 22) {
                    // Reading storage is requested with code 200; onRequestPermissionsResult
                    // repeats this click once it is granted.
                    if (AppUtils.isStoragePermissionDenied(AddPlaylist.this)) {
                        ActivityCompat.requestPermissions(AddPlaylist.this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 200);
                        return;
                    }

                }
                startActivityForResult(new Intent(AddPlaylist.this, FileChooserActivity.class), 7878);
            }
        });

        // Each tab click passes its index to app.setLastAddPlaylistTab, and a new entry starts on the
        // tab at index app.getLastAddPlaylistTab().
        final UserPrefs app = new UserPrefs(this);
        final TabWidget tabWidget = tabHost.getTabWidget();
        // Tab changes made by focus or keys are routed through the indicator's click listener, so
        // the highlight, currentTab and add button match a tap.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                TabWidget tabWidget = tabHost.getTabWidget();
                View tabByIndex = tabWidget.getChildAt(tabHost.getCurrentTab());
                tabByIndex.performClick();
            }
        });
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            final int index = i;
            tabWidget.getChildAt(index).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Hides the previous tab's highlight bar and restores its background before
                    // marking the new tab.
                    if (selectedIndicator != null) {
                        selectedIndicator.setVisibility(View.INVISIBLE);
                        ((View) selectedIndicator.getParent()).setBackgroundResource(R.drawable.bg_selector);
                    }

                    selectedIndicator = v.findViewById(R.id.rv_effectClick);
                    selectedIndicator.setVisibility(View.VISIBLE);
                    tabHost.setCurrentTab(index);
                    v.setBackgroundResource(R.color.widgets_add_playlist_click);
                    currentTab = index;
                    // Not guarded by editMode: outside edit mode hasUnsavedChanges returns true,
                    // so the add button stays visible on every tab.
                    addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);

                    if (editMode) updateFocusLinks();

                    app.setLastAddPlaylistTab(index);
                }
            });
        }
        textEdit.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops the parent from intercepting the gesture so the multi-line text can scroll
                // itself; returning false keeps normal touch handling.
                v.getParent().requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });
        Intent intent = getIntent();

        // A new entry goes after the existing ones: with number_of_lists 4 it becomes position 5,
        // and a missing extra gives -1 + 1 = 0.
        int position = intent.getIntExtra("number_of_lists", -1) + 1;
        listPosition = position;
        originalPosition = position;
        nameEdit.setText(getString(R.string.listName, position));
        positionView.setText(String.valueOf(position));
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // In edit mode, rewriting the name, as the No button and the position chooser do,
                // re-evaluates the save button.
                if (editMode) {
                    addButton.setVisibility(hasUnsavedChanges() ? View.VISIBLE : View.GONE);
                    updateFocusLinks();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The data extra arrives either wrapped ({url}, [file], &code&) with no type extra, or
        // bare with a type extra 0..3. Anything else leaves restored false and falls through to
        // the text tab.
        if (intent.getBooleanExtra("edit_mode", false)) {
            nameEdit.setText(getString(R.string.listName, listPosition = originalPosition = intent.getIntExtra("position", -1)));
            positionView.setText(String.valueOf(listPosition));
            boolean restored = false;
            // tab init
            String output = intent.getStringExtra("data");
            // An empty payload skips type detection and goes straight to the text tab below.
            if (!output.isEmpty()) {
                int type = intent.getIntExtra("type", -1);
                if (type == -1) {
                    if (output.charAt(0) == '{') {
                        // The capture drops the wrapper, so {abc} gives originalData abc. The URL
                        // tab keeps initialTabIndex and initialTab at their default 0.
                        Matcher matcher = Pattern.compile("\\{(.*?)\\}$").matcher(output);
                        if (matcher.find()) {
                            originalData = output = matcher.group(1);
                            urlEdit.setText(output);
                        }
                        restored = true;
                        tabWidget.getChildAt(0).performClick();
                    } else if (output.charAt(0) == '[') {
                        Matcher matcher = Pattern.compile("\\[(.*?)\\]$").matcher(output);
                        if (matcher.find()) {
                            File file = new File(originalData = output = matcher.group(1));
                            showFileSelection(file);
                        }
                        restored = true;
                        tabWidget.getChildAt(2).performClick();
                        initialTabIndex = 2;
                        initialTab = 2;
                    } else if (output.charAt(0) == '&') {
                        Matcher matcher = Pattern.compile("&(.*?)&$").matcher(output);
                        if (matcher.find()) {
                            originalData = output = matcher.group(1);
                            codeEdit.setText(output);
                        }
                        restored = true;
                        tabWidget.getChildAt(3).performClick();
                        initialTabIndex = 3;
                        initialTab = 3;
                    }
                } else {
                    switch (intent.getIntExtra("type", -1)) {
                        case 0:
                            urlEdit.setText(originalData = output);
                            restored = true;
                            tabWidget.getChildAt(0).performClick();
                            break;
                        // Type 1 restores nothing here, so restored stays false and the text
                        // branch below fills textEdit.
                        case 1:
                            break;
                        case 2:
                            showFileSelection(new File(originalData = output));
                            restored = true;
                            tabWidget.getChildAt(2).performClick();
                            initialTabIndex = 2;
                            initialTab = 2;
                            break;
                        case 3:
                            codeEdit.setText(originalData = output);
                            restored = true;
                            tabWidget.getChildAt(3).performClick();
                            initialTabIndex = 3;
                            initialTab = 3;
                            break;
                        default:
                            // unknown type: nothing is restored and the text tab is not filled
                            restored = true;
                            break;
                    }
                }
            }
            // Fallback for plain text, an empty payload or an unrecognised first character: the
            // whole payload becomes the text tab's content and original.
            if (!restored) {
                textEdit.setText(originalData = output);
                tabWidget.getChildAt(1).performClick();
                initialTabIndex = 1;
                initialTab = 1;
            }
            // edit mode buttons
            addButton.setText(R.string.save);
            deleteButton = findViewById(R.id.btn_delete);
            yesButton = findViewById(R.id.btn_yes);
            noButton = findViewById(R.id.btn_no);
            // Delete is available only in edit mode; the button is looked up here, so
            // updateFocusLinks is only called after this point.
            deleteButton.setVisibility(View.VISIBLE);
            updateFocusLinks();
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteButton.setVisibility(View.GONE);
                    applyConfirmState(deleteButton, Color.parseColor("#e74c3c"), Color.parseColor("#2ecc71"));
                }
            });
            addButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (hasUnsavedChanges()) {
                        applyConfirmState(addButton, Color.parseColor("#2ecc71"), Color.parseColor("#34495e"));
                    } else {
                        addButton.setVisibility(View.VISIBLE);
                        updateFocusLinks();
                        tabHost.getTabWidget().getChildAt(initialTab).performClick();
                    }
                }
            });
            ((TextView) findViewById(R.id.txtTitle)).setText(R.string.playlist_properties);
            // restore saved options
            output = intent.getStringExtra("options");
            // Each line is split on = and its key picks the control and the matching original*
            // value. b=8388608 gives progress 8388608/1024/1024 - 5 = 3, and t=180000 gives
            // timeoutMs 180000 and progress 3.
            if (output != null && !output.isEmpty()) {
                for (String option : output.split("\n")) {
                    String[] split = option.split("=");
                    switch (split[0]) {
                        case "a":
                            filterCheckBox.setChecked(originalFilter = false);
                            break;
                        case "u":
                            userAgentEdit.setText(userAgent = split[1]);
                            originalUserAgent = split[1];
                            break;
                        case "b":
                            bufferBar.setProgress(originalBuffer = (Integer.parseInt(split[1]) / 1024 / 1024 - 5));
                            break;
                        case "t":
                            timeoutMs = Integer.parseInt(split[1]);
                            timeoutBar.setProgress(originalTimeout = timeoutMs / 60000);
                            break;
                    }
                }
            } else {
                // Without options the bars are set to the default originals, 10 each, so they
                // compare as unchanged.
                timeoutBar.setProgress(originalTimeout);
                bufferBar.setProgress(originalBuffer);
            }
            // only the initial tab stays visible
            for (int c = 0; c < tabWidget.getChildCount(); c++) {
                // Only the tab the entry was opened on stays visible, so the entry's type cannot
                // be switched while editing.
                if (c != initialTabIndex) {
                    tabWidget.getChildAt(c).setVisibility(View.GONE);
                }
            }

            // editMode switches on only after every restore-driven listener call; the save button
            // then stays hidden until something changes.
            editMode = true;
            addButton.setVisibility(View.GONE);
            updateFocusLinks();
            // The export option appears only when tcking.github.com.giraffeplayer.a_2.Y is false
            // and the caller passed export as true.
            if (!tcking.github.com.giraffeplayer.a_2.Y)
                if (getIntent().getBooleanExtra("export", false)) {
                    findViewById(R.id.rvexport).setVisibility(View.VISIBLE);
                }
        } else tabWidget.getChildAt(app.getLastAddPlaylistTab()).performClick();

        // TYPE_NULL keeps the soft keyboard from editing the name field, which takes the initial
        // focus.
        nameEdit.setInputType(InputType.TYPE_NULL);
        nameEdit.requestFocus();

        // Add and Cancel both go through AddOrCancel, which tells them apart by comparing the
        // clicked view with addButton; in edit mode Save keeps its yes/no listener set above.
        if (!editMode) addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddOrCancel(v);
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AddOrCancel(v);
            }
        });
        findViewById(R.id.rvexport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                export(v);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // 200 repeats the file-chooser click and 300 repeats the pending export card click. A
        // refusal or empty result falls through to the storage toast; other codes go to the
        // superclass.
        switch (requestCode) {
            case 200:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    selectFileButton.performClick();
                    return;
                }
                break;
            case 300:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pendingView.performClick();
                    return;
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }

        Toast.makeText(this, R.string.pStorage, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.refreshActivity(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        AppUtils.refreshActivity(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels every unfinished export when the activity stops, interrupting its worker thread.
        for (int i = 0; i < runningTasks.size(); i++)
            ((ExportFileTask) runningTasks.get(i)).cancel(true);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            AppUtils.refreshActivity(this);
        }
    }

    /**
     * Last export card clicked, kept so the click can be replayed after the storage permission is
     * granted.
     */
    public View pendingView;
}
