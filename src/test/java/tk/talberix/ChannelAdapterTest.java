/*
 * Builds a ChannelAdapter over five hand-made channels in a bare activity and checks that each
 * filter keeps only the given group's entries, in list order.
 */
package tk.talberix;

import static org.junit.Assert.assertEquals;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import app.channelnames.PlaylistParser;
import app.channelnames.PlaylistParser.ChannelEntry;
import tk.talberix.fc.bfiptv.adapter.ChannelAdapter;

/** The grid's filters inside a selected group (the search job test covers them over all channels). */
@RunWith(RobolectricTestRunner.class)
public class ChannelAdapterTest {

    static String names(ChannelAdapter adapter) {
        List<String> names = new ArrayList<>();
        for (ChannelEntry c : adapter.filtered) names.add(c.getName());
        return names.toString();
    }

    @Test
    public void filtersKeepToTheSelectedGroupAndToTheListOrder() throws Exception {
        AppHost.installProviders();
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        String[] names = {"UK: Sky Sport", "DE: Eurosport", "UK: Daily News", "UK: Sky Cinema", "FR: Sport Plus"};
        int[] groups = {0, 0, 1, 0, -1};
        ArrayList<ChannelEntry> all = new ArrayList<>();
        ChannelAdapter adapter = new ChannelAdapter(activity, all);
        PlaylistParser.ensureLoaded();
        for (int i = 0; i < names.length; i++) {
            all.add(new ChannelEntry(names[i], "http://127.0.0.1:9/" + i, groups[i]));
            // cachedInfo is keyed by the same index i as the entry's place in all.
            adapter.cachedInfo.put(i, PlaylistParser.parseChannelInfo(names[i]));
        }
        adapter.filtered.addAll(all);

        adapter.filterByName("sky", 0);
        assertEquals("[UK: Sky Sport, UK: Sky Cinema]", names(adapter));
        // 'E' matches the cleaned name EUROSPORT rather than the raw "DE:" prefix.
        adapter.filterByLetter('E', 0);
        assertEquals("[DE: Eurosport]", names(adapter));
        // UK: Daily News is in group 1, so only group 0's two UK channels remain.
        adapter.filterByLanguage("UK", 0);
        assertEquals("[UK: Sky Sport, UK: Sky Cinema]", names(adapter));
        // Group -1 spans every group, so the ungrouped FR: Sport Plus appears, still in list
        // order.
        adapter.filterByName("sport", -1);
        assertEquals("[UK: Sky Sport, DE: Eurosport, FR: Sport Plus]", names(adapter));
        adapter.filterByGroup(1);
        assertEquals("[UK: Daily News]", names(adapter));
        // getCount reports one more than the single filtered entry.
        assertEquals(2, adapter.getCount());
    }
}
