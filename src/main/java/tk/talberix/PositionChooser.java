/*
 * Lets the user pick a 1-based position out of a count given by the caller, and returns it. The
 * count and the first choice come from the "PlaylistInDbCount" and "pos_selected" extras. Each
 * cell shows its number and is darkened when it equals the selection. A posted runnable sets
 * columns of 40 dp cells to the grid width, an item listener changes the selection, and the done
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
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import info.hoang8f.widget.FButton;

public class PositionChooser extends AppCompatActivity {

    GridView positionGrid;

    /**
     * 1-based position. It is -1 when the caller gave none, and then no cell is marked.
     */
    int selectedPosition;
    /**
     * Number of cells the adapter reports. It is -1 when the extra is absent.
     */
    private int positionCount;

    /**
     * Whole 40 dp cells that fit in width. For example, 600 px at 160 dpi gives floor(600 / 40) =
     * 15 columns. The metrics read here are unused.
     */
    final int columnsForWidth(int width) {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return (int) Math.floor(width / cellWidth());
    }

    private float cellWidth() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        float widthDp = 40;
        return widthDp * (displayMetrics.densityDpi / 160f);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_position_chooser);
        positionGrid = findViewById(R.id.grid_icons);

        FButton doneButton = findViewById(R.id.btn_done);

        selectedPosition = getIntent().getIntExtra("pos_selected", -1);
        positionCount = getIntent().getIntExtra("PlaylistInDbCount", -1);

        doneButton.setOnClickListener(new PositionConfirmClickListener(this));

        positionGrid.post(new PositionColumnsRunnable(this));

        positionGrid.setOnItemClickListener(new PositionChooserItemClickListener(this));

        positionGrid.setAdapter(new PositionAdapter());
    }

    class PositionAdapter extends BaseAdapter {

        private final LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);

        @Override
        public int getCount() {
            return positionCount;
        }

        @Override
        public Object getItem(int position) {
            // Items and ids are 1-based, so grid position 0 is item 1.
            return position + 1;
        }

        @Override
        public long getItemId(int position) {
            return position + 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.pos_list, parent, false);
            } else {
                // Clears the darkening a recycled cell had for its earlier position.
                convertView.setBackground(null);
            }

            ((TextView) convertView).setText(String.valueOf(position + 1));

            // Compares in 1-based terms with selectedPosition.
            if (position + 1 == selectedPosition) {
                convertView.setBackgroundColor(Color.parseColor("#64000000"));
            }

            return convertView;
        }

    }
}
