/*
 * Lets the user pick a channel icon from a grid and returns its name to the caller. The names come
 * from ChannelNames under the '.' key. Each cell loads a PNG with Picasso from the app's server by
 * name, shows the name, and is darkened when the name matches selectedIcon. A posted runnable sets
 * the columns once the grid has a width, an item listener changes the selection, and the done
 * button sends it back.
 */
package tk.talberix;

import android.graphics.Color;
import android.os.Bundle;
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
import com.squareup.picasso.RequestCreator;
import com.victor.loading.rotate.RotateLoading;

import app.channelnames.ChannelNames;
import info.hoang8f.widget.FButton;

public class IconeChooser extends AppCompatActivity {
    /**
     * Icon names in grid order. The adapter's positions index directly into this array.
     */
    String[] iconNames;
    GridView iconGrid;

    /**
     * Name of the marked icon. Reads and writes of it share this one field.
     */
    String selectedIcon;

    /**
     * Counts the whole 60 dp cells that fit in width. For example, 1000 px at 240 dpi gives
     * floor(1000 / 90) = 11. The display metrics read here do not affect the result.
     */
    final int columnsForWidth(int width) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) Math.floor(width / cellWidth());
    }

    /**
     * Cell width in pixels: 60 dp scaled by densityDpi / 160, so 90 px at 240 dpi.
     */
    private float cellWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float widthDp = 60;
        return widthDp * (displayMetrics.densityDpi / 160f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_icone_chooser);
        iconGrid = findViewById(R.id.grid_icons);

        FButton doneButton = findViewById(R.id.btn_done);
        RotateLoading loadingImage = findViewById(R.id.prog_loadFiles);

        // Null when the caller sent no "icon_name"; no icon is marked then.
        selectedIcon = getIntent().getStringExtra("icon_name");
        // ChannelNames must have an entry under '.', or this line throws.
        iconNames = ChannelNames.namesByLetter.get('.').toArray(new String[0]);

        doneButton.setOnClickListener(new IconConfirmClickListener(this));

        // Posted, so the column count is set after layout, when getWidth no longer returns 0.
        iconGrid.post(new IconColumnsRunnable(this));

        iconGrid.setAdapter(new IconeAdapter());
        iconGrid.setOnItemClickListener(new IconeChooserItemClickListener(this));
    }

    /**
     * Supplies one cell per name in iconNames. The item id is the position.
     */
    class IconeAdapter extends BaseAdapter {

        private LayoutInflater inflater = getLayoutInflater();
        IconeChooser chooser = IconeChooser.this;

        @Override
        public int getCount() {
            return chooser.iconNames.length;
        }

        @Override
        public Object getItem(int position) {
            return chooser.iconNames[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.icon_list, parent, false);
            } else {
                // A recycled cell loses any darkening from its earlier position. The match check
                // below adds it back only where it applies.
                convertView.setBackground(null);
            }

            ImageView image = convertView.findViewById(R.id.img_icon);
            TextView name = convertView.findViewById(R.id.txt_name_icon);

            // Builds the URL as MainUrl + "/lgs/Cat/" + name + ".png". The picture icon shows
            // while the image loads, and the gray animation drawable replaces it on failure.
            RequestCreator req = Picasso.get().load(getString(R.string.MainUrl) + "/lgs/Cat/" + chooser.iconNames[position] + ".png");
            req.placeholder(R.mipmap.ic_picture);
            req.error(R.drawable.progress_animation_gray);
            req.into(image);

            name.setText(chooser.iconNames[position]);

            // Exact, case-sensitive match. A null selectedIcon marks no cell. The color is
            // translucent black.
            if (chooser.iconNames[position].equals(chooser.selectedIcon)) {
                convertView.setBackgroundColor(Color.parseColor("#64000000"));
            }

            return convertView;
        }

    }
}
