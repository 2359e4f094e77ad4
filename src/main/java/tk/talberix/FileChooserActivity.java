/*
 * Lists playlist files found on device storage in a grid so the user can pick one. onCreate binds
 * FileAdapter to the shared files list and starts LoadFilesTask. That task walks the storage roots
 * breadth-first on a background thread and hands each file matching AppUtils.playlistFilePattern
 * to the main thread, which appends it and redraws. selectedIndex controls which cell getView
 * highlights and when the done button appears. getIconSizePx converts a 60 dp icon size to pixels.
 */
package tk.talberix;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.victor.loading.rotate.RotateLoading;

import info.hoang8f.widget.FButton;

import java.io.File;
import java.util.ArrayList;
import java.util.regex.Matcher;

public class FileChooserActivity extends AppCompatActivity {
    GridView gridFiles;
    FileAdapter fileAdapter;
    private FButton doneButton;
    private RotateLoading loadingView;

    /**
     * Only changed on the main thread, in onProgressUpdate, because the adapter reads the same
     * list.
     */
    final ArrayList<File> files = new ArrayList<>();
    /**
     * -1 means nothing is selected, so no cell position matches it in getView.
     */
    int selectedIndex = -1;

    private class LoadFilesTask extends AsyncTask<Void, File, Void> {

        /**
         * Returns primary external storage plus each colon-separated path in SECONDARY_STORAGE; an
         * unset or empty variable adds nothing.
         */
        private ArrayList<File> listStorageRoots() {

            ArrayList<File> roots = new ArrayList<>(10);

            roots.add(Environment.getExternalStorageDirectory());

            String rawSecondaryStorages = System.getenv("SECONDARY_STORAGE");
            if (!TextUtils.isEmpty(rawSecondaryStorages)) {
                for (String rawSecondaryStorage : rawSecondaryStorages.split(":"))
                    roots.add(new File(rawSecondaryStorage));
            }

            return roots;
        }

        @Override
        protected Void doInBackground(Void... params) {

            // Copied into a list this method owns so the loop can append directories, turning it
            // into a work queue.
            ArrayList<File> storageRoots = new ArrayList<>(listStorageRoots());
            File[] directoryFiles;

            // size() is read again on each pass, so directories appended during the loop are
            // visited too, in breadth-first order. Anything that is not a matching file is
            // appended, including plain files; listFiles returns null for those and for unreadable
            // directories, and the null check skips them.
            for (int i = 0; i < storageRoots.size(); i++) {
                directoryFiles = storageRoots.get(i).listFiles();
                if (directoryFiles != null) {
                    for (File file : directoryFiles) {
                        if (file.isFile() && AppUtils.playlistFilePattern.matcher(file.getName()).find()) {
                            // Files is shared with the adapter, so each hit is handed to the main
                            // thread, which adds it and redraws.
                            publishProgress(file);
                        } else
                            storageRoots.add(file);
                    }
                }
            }
            // Results reach the UI only through publishProgress, so nothing is returned.
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingView.start();
        }

        @Override
        protected void onProgressUpdate(File... values) {
            // Each publishProgress call passes one file, so only the first element is read.
            files.add(values[0]);
            fileAdapter.notifyDataSetChanged();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            loadingView.stop();
        }
    }

    /**
     * Reads the list given to its constructor, which is the activity's files, so additions show
     * after notifyDataSetChanged.
     */
    class FileAdapter extends BaseAdapter {

        private final LayoutInflater inflater;
        private final ArrayList<File> files;

        FileAdapter(ArrayList<File> files) {
            this.files = files;
            inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int i) {
            return files.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the stable id.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {

            // A recycled view may still carry the highlight from another position, so its
            // background is cleared before reuse.
            if (view == null)
                view = inflater.inflate(R.layout.icon_file, viewGroup, false);
            else
                view.setBackground(null);

            view.setId(i);//add position on id
            ImageView icon = (ImageView) view.findViewById(R.id.img_icon);
            TextView name = (TextView) view.findViewById(R.id.txt_name_icon);

            Matcher matcher = AppUtils.playlistFilePattern.matcher(files.get(i).getName());

            // Group 1 of the pattern becomes the shown name and group 3 picks the icon. Any
            // extension other than txt, m3u8 or m3u loads no icon, so a recycled cell keeps its
            // earlier image.
            if (matcher.find()) {
                name.setText(matcher.group(1));
                switch (matcher.group(3)) {
                    case "txt":
                        // The progress animation is shown only when the icon fails to load.
                        Picasso.get().load(R.mipmap.ic_txt).error(R.drawable.progress_animation).into(icon);
                        break;
                    case "m3u8":
                        Picasso.get().load(R.mipmap.ic_m3u8).error(R.drawable.progress_animation).into(icon);
                        break;
                    case "m3u":
                        Picasso.get().load(R.mipmap.ic_m3u).error(R.drawable.progress_animation).into(icon);
                        break;
                }
            }
            // The selected cell gets a translucent dark background and a marquee-scrolling name.
            // The done button is shown and enabled when that cell is drawn, and nothing in getView
            // hides it again.
            if (selectedIndex == i) {
                view.setBackgroundColor(Color.parseColor("#64000000"));
                name.setHorizontallyScrolling(true);
                name.setSelected(true);
                doneButton.setVisibility(View.VISIBLE);
                doneButton.setTextColor(Color.parseColor("#ecf0f1"));
                doneButton.setButtonColor(Color.parseColor("#6e000000"));
                doneButton.setEnabled(true);
            }
            return view;
        }
    }

    /**
     * The value scales by density against the 160 dpi baseline. For example, at 320 dpi it gives
     * 320 / 160 × 60 = 120 px.
     */
    final float getIconSizePx() {
        float dp = 60F;
        Resources r = getResources();
        DisplayMetrics metrics = r.getDisplayMetrics();
        return (metrics.densityDpi / 160F) * dp;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.file_chooser);

        gridFiles = (GridView) findViewById(R.id.gridFiles);
        doneButton = (FButton) findViewById(R.id.btn_done);
        loadingView = (RotateLoading) findViewById(R.id.prog_loadFiles);

        // The adapter is created before the task starts, so onProgressUpdate always finds
        // fileAdapter set.
        fileAdapter = new FileAdapter(files);

        gridFiles.setAdapter(fileAdapter);

        new LoadFilesTask().execute();

        doneButton.setOnClickListener(new FileSelectClickListener(this));
        // Posted so FileColumnsRunnable runs later on the main thread rather than inside onCreate.
        gridFiles.post(new FileColumnsRunnable(this));
        gridFiles.setOnItemClickListener(new FileItemClickListener(this));
    }
}
