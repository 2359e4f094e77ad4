/*
 * Feeds channel-name suggestions to an autocomplete dropdown, drawing each row as the name plus a
 * logo fetched with Picasso. Every add overload appends to the caller-supplied list and to the
 * ArrayAdapter's own storage, then notifies observers. Rows are read back through getItem, so they
 * show whatever the ArrayAdapter's filter currently exposes. The logo URL is built from the
 * MainUrl string resource, a folder named after the name's first character, and the name itself.
 */
package tk.talberix.fc.bfiptv.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import tk.talberix.R;

public class AutoCompleteAdapter extends ArrayAdapter<String> implements Filterable {
    private final Context context;
    /**
     * Kept alongside the ArrayAdapter's own list; every add path writes to both.
     */
    private final ArrayList<String> items;

    public AutoCompleteAdapter(Context context, ArrayList<String> items) {
        // The layout id is passed only as the ArrayAdapter's default row resource; getView
        // inflates the same layout itself.
        super(context, R.layout.custom_autoc_item);
        this.context = context;
        this.items = items;
    }

    @Override
    public void add(String item) {
        items.add(item);
        super.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(String... items) {
        Collections.addAll(this.items, items);
        super.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(Collection<? extends String> collection) {
        items.addAll(collection);
        super.addAll(collection);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {

        String obj;

        // Both a fresh row and a recycled one read getItem, the filtered suggestions.
        if (convertView == null) {
            // Inflation goes through the Activity, so the context given to the constructor must be
            // an AppCompatActivity or this cast throws ClassCastException.
            LayoutInflater inflater = ((AppCompatActivity) context).getLayoutInflater();
            convertView = inflater.inflate(R.layout.custom_autoc_item, parent, false);
            obj = getItem(position);
        } else {
            obj = getItem(position);
        }
        TextView textView = convertView.findViewById(R.id.txt_name);

        textView.setText(obj);

        ImageView ivImg = convertView.findViewById(R.id.img_logo);

        String channelName = obj;

        // Logos are grouped by the first letter of the name; anything else goes under "0"
        char firstChar = obj.charAt(0);

        if (!Character.isLetter(firstChar)) {
            firstChar = '0';
        }

        String code_file = Character.toString(firstChar);
        // Example: the name "7Sport" gives firstChar '0' and the URL MainUrl +
        // "/lgs/0/7Sport.png", while "Arte" gives MainUrl + "/lgs/A/Arte.png". The name goes into
        // the path exactly as it is stored.
        String imgUrl = context.getString(R.string.MainUrl) + "/lgs/" + code_file + "/" + channelName + ".png";

        // Load Channel Thumbnail.
        RequestCreator request = Picasso.get().load(imgUrl);
        // Picasso cancels any earlier request on the same ImageView, so a recycled row shows the
        // placeholder rather than its old logo until the new image arrives.
        request.placeholder(R.mipmap.ic_picture);
        request.into(ivImg);

        return convertView;
    }
}
