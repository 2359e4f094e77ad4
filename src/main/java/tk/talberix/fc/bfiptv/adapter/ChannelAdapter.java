/*
 * Backs a channel list whose position 0 is a placeholder header row and whose later positions map
 * to the filtered channels. The full list is held by reference. filtered holds the channels
 * passing the latest filter, and sortAndNotify puts them back into playlist order before
 * refreshing. getView parses each channel's name once into a ChannelInfo, cached by playlist
 * index, then draws language, quality, and either a logo or the name text. Two independent row
 * states are restyled in place: checked, which enlarges the row and is tracked by a list position,
 * and selected, which grays the card and is tracked by a playlist index.
 */
package tk.talberix.fc.bfiptv.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.channelnames.PlaylistParser;
import app.channelnames.PlaylistParser.ChannelEntry;
import app.channelnames.PlaylistParser.ChannelInfo;
import tk.talberix.R;

public class ChannelAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final AppCompatActivity activity;
    private final Resources resources;
    /**
     * Channels currently shown, in playlist order once sortAndNotify has run; list position p
     * shows filtered.get(p - 1) because of the header.
     */
    public final List<ChannelEntry> filtered = new ArrayList<>();
    private final List<ChannelEntry> all;
    private final int logoSize;
    public float padding;
    /**
     * Parsed name data keyed by index in all, filled lazily by getView; the letter and language
     * filters read entries from it by the same index.
     */
    public final SparseArray<ChannelInfo> cachedInfo = new SparseArray<>();
    /**
     * Resource ids for the check image, keyed by index in all; getView reads them with
     * R.color.transparent as the default.
     */
    public final SparseIntArray cachedColors = new SparseIntArray();
    private final Picasso picasso;

    public ChannelAdapter(AppCompatActivity context, List<ChannelEntry> all) {
        this.resources = context.getResources();
        this.activity = context;
        this.all = all;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The dimension is truncated to int before halving, e.g. 101.5px becomes 101, then 50.
        this.logoSize = (int) resources.getDimension(R.dimen.channel) / 2;
        this.padding = resources.getDimension(R.dimen.channel_padding);
        this.picasso = Picasso.get();
    }

    /**
     * Applies the checked look: text and logo scaled by 1.15, the inner linear and card sized to
     * the channel dimension plus padding on both sides, and the row's own padding dropped.
     * resetRow undoes each of these steps.
     */
    private void styleRow(@NonNull View view, @NonNull String imageUrl) {
        ViewHolder holder = (ViewHolder) view.getTag();
        holder.checked = true;

        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (resources.getDimension(R.dimen.channel_title) * 1.15));
        holder.lang.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (resources.getDimension(R.dimen.channel_lang) * 1.15));
        holder.quality.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (resources.getDimension(R.dimen.channel_pos) * 1.15));
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (resources.getDimension(R.dimen.channel_title) * 1.15));
        holder.position.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (resources.getDimension(R.dimen.channel_pos) * 1.15));

        // An empty URL means the row shows text instead of a logo, so only the check image is
        // enlarged.
        if (!imageUrl.isEmpty()) {
            loadLogo(imageUrl, holder.logo, (int) (logoSize * 1.15), (int) (logoSize * 1.15));
        }
        // Rescales whatever bitmap the check view holds now; if it holds no BitmapDrawable the
        // cast fails, the exception is swallowed, and the image stays as it was.
        scaleLogo(holder.check,
                (int) (resources.getDimension(R.dimen.channel_check) * 1.15),
                (int) (resources.getDimension(R.dimen.channel_check) * 1.15));

        view.findViewById(R.id.linear_channn).getLayoutParams().width = (int) (resources.getDimension(R.dimen.channel) + 2f * padding);
        view.findViewById(R.id.card_channn).getLayoutParams().height = (int) (resources.getDimension(R.dimen.channel) + 2f * padding);

        view.setPadding(0, 0, 0, 0);
    }

    /**
     * Index in all of the channel drawn as selected; it starts at 0 and getView compares it with
     * realChannelPosition.
     */
    public int currentSelectedChannel;

    private void scaleLogo(@NonNull ImageView imageView, int width, int height) {
        try {
            Bitmap b = Bitmap.createScaledBitmap(((BitmapDrawable) imageView.getDrawable()).getBitmap(),
                    width, height, false);
            imageView.setImageDrawable(new BitmapDrawable(resources, b));
        } catch (Exception ignored) {
        }
    }

    private void loadLogo(@NonNull String imageUrl, @NonNull ImageView target, int width, int height) {
        RequestCreator request = picasso.load(imageUrl);
        // resize makes Picasso decode the image at the target pixel size instead of its full size.
        request.resize(width, height);
        request.into(target);
    }

    private void markUnselected(@NonNull View row) {
        ((CardView) row.findViewById(R.id.card_channn)).setCardBackgroundColor(Color.parseColor("#ecf0f1"));
        ((ViewHolder) row.getTag()).selected = false;
    }

    public void markSelected(@NonNull View row) {
        ((CardView) row.findViewById(R.id.card_channn)).setCardBackgroundColor(Color.GRAY);
        ((ViewHolder) row.getTag()).selected = true;
    }

    /**
     * Empties the shown list and both caches but leaves the full list as is; observers are not
     * notified by this call.
     */
    public void clearAll() {
        filtered.clear();
        cachedInfo.clear();
        cachedColors.clear();
    }

    /**
     * Updates filtered in place. Each channel in the group, or in any group when groupPosition is
     * -1, is added if its cached parsed name starts with letter and removed otherwise. Channels
     * outside the group are removed. The comparison is case-sensitive and reads a cachedInfo entry
     * for every in-group index.
     */
    public void filterByLetter(char letter, int groupPosition) {
        // -1 never equals a list position, so no row is drawn as checked after the list changes.
        lastCheckedChanelPosition = -1;
        int index = 0;
        while (index < all.size()) {
            ChannelEntry channel = all.get(index);
            if (groupPosition == -1 || channel.getGroupIndex() == groupPosition) {
                ChannelInfo cachedChannel = cachedInfo.get(index);
                String name = cachedChannel.getName();
                if (!name.isEmpty() && name.charAt(0) == letter) {
                    // The contains check keeps filtered free of duplicates when a channel already
                    // passed an earlier filter.
                    if (!filtered.contains(channel)) {
                        filtered.add(channel);
                    }
                } else {
                    filtered.remove(channel);
                }
            } else {
                filtered.remove(channel);
            }
            index++;
        }
        sortAndNotify();
    }

    /**
     * Unlike the other filters, this one rebuilds filtered from scratch: all channels for -1, else
     * those whose group index equals group, already in playlist order.
     */
    public void filterByGroup(int group) {
        lastCheckedChanelPosition = -1;
        filtered.clear();
        if (group == -1) {
            filtered.addAll(all);
        } else {
            int count = 0;
            while (count < all.size()) {
                if (group == all.get(count).getGroupIndex()) {
                    filtered.add(all.get(count));
                }
                count++;
            }
        }
        sortAndNotify();
    }

    public void resetRow(@NonNull View row) {
        row.findViewById(R.id.linear_channn).getLayoutParams().width = (int) resources.getDimension(R.dimen.channel);
        row.findViewById(R.id.card_channn).getLayoutParams().height = (int) resources.getDimension(R.dimen.channel);
        row.setPadding((int) padding, (int) padding, (int) padding, (int) padding);

        ViewHolder holder = (ViewHolder) row.getTag();
        holder.checked = false;

        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.channel_title));
        holder.lang.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.channel_lang));
        holder.quality.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.channel_pos));
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.channel_title));
        holder.position.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.channel_pos));
    }

    /**
     * Same add/remove pass as filterByLetter, but it matches the cached country code exactly; a
     * null code never matches.
     */
    public void filterByLanguage(@NonNull String lang, int groupPosition) {
        lastCheckedChanelPosition = -1;
        int index = 0;
        while (index < all.size()) {
            ChannelEntry channel = all.get(index);
            ChannelInfo cachedChannel = cachedInfo.get(index);
            String language = cachedChannel.getCountryCode();
            if (groupPosition == -1 || channel.getGroupIndex() == groupPosition) {
                if (language != null && language.equals(lang)) {
                    if (!filtered.contains(channel)) {
                        filtered.add(channel);
                    }
                } else {
                    filtered.remove(channel);
                }
            } else {
                filtered.remove(channel);
            }
            index++;
        }
        sortAndNotify();
    }

    /**
     * Restores playlist order by replacing each shown channel with its index in all, sorting those
     * indexes, and refilling the slots. Example: filtered [C at 5, A at 1, B at 3] gives [5, 1,
     * 3], sorted to [1, 3, 5], so filtered becomes [A, B, C]. indexOf returns the first equal
     * entry.
     */
    public void sortAndNotify() {
        int[] filteredIndexes = new int[filtered.size()];
        for (int i = 0; i < filtered.size(); i++) {
            ChannelEntry channel = filtered.get(i);
            filteredIndexes[i] = all.indexOf(channel);
        }
        Arrays.sort(filteredIndexes);
        for (int i = 0; i < filtered.size(); i++) {
            ChannelEntry channel = all.get(filteredIndexes[i]);
            filtered.set(i, channel);
        }
        notifyDataSetChanged();
    }

    /**
     * List position, header included, of the row drawn in checked style, or -1 for none; every
     * filter resets it.
     */
    private int lastCheckedChanelPosition;

    public void setLastCheckedPosition(int position) {
        lastCheckedChanelPosition = position;
    }

    /**
     * Only the channel side is lowercased, so name matches only when it is already in lower case.
     * Otherwise the pass keeps, adds and removes entries like the other in-place filters.
     */
    public void filterByName(@NonNull String name, int groupPosition) {
        lastCheckedChanelPosition = -1;
        int index = 0;
        while (index < all.size()) {
            ChannelEntry channel = all.get(index);
            if (groupPosition == -1 || channel.getGroupIndex() == groupPosition) {
                String channelName = channel.getName().toLowerCase();
                if (channelName.contains(name)) {
                    if (!filtered.contains(channel)) {
                        filtered.add(channel);
                    }
                } else {
                    filtered.remove(channel);
                }
            } else {
                filtered.remove(channel);
            }
            index++;
        }
        sortAndNotify();
    }

    /**
     * When true, the header row is counted even with no channels. When false, an empty list yields
     * zero rows, and a list of 3 still yields 4 with the header.
     */
    public boolean hasHeader = false;

    @Override
    public int getCount() {
        int count;
        if (hasHeader) {
            count = filtered.size() + 1;
        } else {
            count = filtered.size();
            if (count != 0) {
                count += 1;
            }
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return filtered.get(position);
    }

    /**
     * The position itself is the id, so a channel's id changes whenever filtering moves it.
     */
    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int channelPosition, View convertView, ViewGroup parentView) {
        ViewHolder holder;
        View row;

        // A fresh row caches its child views in a ViewHolder tag. A recycled row has its optional
        // parts hidden and its logo cleared, because the code below only turns them on when the
        // new channel has them.
        if (convertView == null) {
            holder = new ViewHolder();
            row = inflater.inflate(R.layout.channel_row, parentView, false);
            holder.title = row.findViewById(R.id.title);
            holder.lang = row.findViewById(R.id.txt_lang);
            holder.logo = row.findViewById(R.id.thumbnail);
            holder.check = row.findViewById(R.id.img_check);
            holder.quality = row.findViewById(R.id.quality);
            holder.name = row.findViewById(R.id.txt_name);
            holder.position = row.findViewById(R.id.txt_pos);
            row.setTag(holder);
            row.setPadding((int) padding, (int) padding, (int) padding, (int) padding);
        } else {
            row = convertView;
            holder = (ViewHolder) row.getTag();
            holder.lang.setVisibility(View.GONE);
            holder.quality.setVisibility(View.INVISIBLE);
            holder.logo.setImageDrawable(null);
            row.setVisibility(View.VISIBLE);
            holder.title.setVisibility(View.GONE);
            holder.name.setVisibility(View.GONE);
        }

        // Position 0 is the header: it uses the picture icon as its logo, the add icon in the
        // check view, and shows no channel data.
        if (channelPosition == 0) {
            // fake channel for header
            RequestCreator request = picasso.load(R.mipmap.ic_picture);
            request.resize(logoSize, logoSize);
            request.error(R.drawable.progress_animation);
            request.into(holder.logo);

            picasso.load(R.mipmap.ic_add).into(holder.check);

            holder.position.setText("");
            // A recycled row drops the checked and selected styling it had as a channel.
            if (holder.checked) resetRow(row);
            if (holder.selected) markUnselected(row);

            return row;
        }

        int offsettedPosition = channelPosition - 1;

        // Maps the list position to the channel's index in all, which drives the caches, the row
        // id, the shown number and the selection check. Example: list position 3 reads
        // filtered[2]; if that is the 8th entry of all, realChannelPosition is 7 and the row shows
        // "8".
        int realChannelPosition = all.indexOf(filtered.get(offsettedPosition));
        ChannelEntry channel = all.get(realChannelPosition);
        holder.position.setText(String.valueOf(realChannelPosition + 1));

        row.setId(realChannelPosition);

        // Each channel is parsed once; later draws reuse the cached ChannelInfo.
        ChannelInfo info = cachedInfo.get(realChannelPosition);
        if (info == null) {
            String name = channel.getName();
            info = PlaylistParser.parseChannelInfo(name);
            cachedInfo.put(realChannelPosition, info);
        }

        String lang = info.getCountryCode();
        if (lang != null && !lang.isEmpty()) {
            holder.lang.setText(lang);
            holder.lang.setVisibility(View.VISIBLE);
        }

        // With a logo URL, ImageLoadCallback fills the title on success or the name on failure.
        // Without one, the parsed name is shown at once over a transparent image.
        String logoUrl = info.getLogoUrl();
        if (!logoUrl.isEmpty()) {
            RequestCreator request = picasso.load(logoUrl);
            request.resize(logoSize, logoSize);
            request.placeholder(R.color.transparent);
            request.error(R.drawable.progress_animation);
            request.into(holder.logo, new ImageLoadCallback(this, holder, info));
        } else {
            RequestCreator request = picasso.load(R.color.transparent);
            request.resize(logoSize, logoSize);
            request.into(holder.logo);
            holder.name.setText(info.getName());
            holder.name.setVisibility(View.VISIBLE);
        }

        // Only 360, 480 and 720 get a label, from the sd, hq and hd strings; any other value sets
        // no label.
        switch (info.getQuality()) {
            case 360:
                holder.quality.setText(activity.getString(R.string.sd));
                holder.quality.setVisibility(View.VISIBLE);
                break;
            case 480:
                holder.quality.setText(activity.getString(R.string.hq));
                holder.quality.setVisibility(View.VISIBLE);
                break;
            case 720:
                holder.quality.setText(activity.getString(R.string.hd));
                holder.quality.setVisibility(View.VISIBLE);
                break;
        }

        // Picasso loads the cached id as a resource, or transparent when none is cached for this
        // channel.
        int color = cachedColors.get(realChannelPosition, R.color.transparent);
        picasso.load(color).into(holder.check);

        // Restyling happens only when the holder's recorded state differs from the wanted one, so
        // a recycled view keeps its correct size without repeated work.
        if (lastCheckedChanelPosition != channelPosition && holder.checked) {
            resetRow(row);
        } else if (lastCheckedChanelPosition == channelPosition && !holder.checked) {
            styleRow(row, logoUrl);
        }

        // Selection is keyed by playlist index, so it stays with the same channel when a filter
        // moves that channel to another list position.
        if (currentSelectedChannel == realChannelPosition && !holder.selected) {
            markSelected(row);
        } else if (currentSelectedChannel != realChannelPosition && holder.selected) {
            markUnselected(row);
        }

        return row;
    }

    public void onPositionChanged(int absolute) {
    }

    public void setCurrentSelectedChannel(int position) {
        currentSelectedChannel = position;
    }

    /**
     * Per-row cache of child views, plus the row's current checked and selected styling, so
     * styleRow, resetRow and the mark methods run only on a change.
     */
    class ViewHolder {
        TextView title, lang, quality, name, position;
        ImageView logo, check;
        boolean checked = false, selected = false;
    }
}
