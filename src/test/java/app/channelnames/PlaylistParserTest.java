/*
 * Checks PlaylistParser on small M3U texts and on single channel names, and compares compact
 * string renderings, so each assertion covers order, names, URLs and group indexes at once.
 * parsePlaylist is exercised for grouping and the adult filter. parseChannelInfo is exercised for
 * country, quality, cleaned name and logo after ensureLoaded.
 */
package app.channelnames;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The M3U rules the main screen rests on: groups, names across lines, the adult filter, country, quality, cleaning. */
public class PlaylistParserTest {

    /**
     * Renders each channel as name@url#groupIndex and shows newlines in names as '/', so a name
     * spanning lines reads "Sky/Sport 2/".
     */
    static String channels(PlaylistParser.PlaylistResult result) {
        List<String> list = new ArrayList<>();
        for (PlaylistParser.ChannelEntry c : result.channels)
            list.add(c.getName().replace("\n", "/") + "@" + c.getUrl() + "#" + c.getGroupIndex());
        return list.toString();
    }

    /**
     * Joins country code, quality and cleaned name with '|'; a missing country shows as null.
     */
    static String info(String name) {
        PlaylistParser.ChannelInfo info = PlaylistParser.parseChannelInfo(name);
        return info.getCountryCode() + "|" + info.getQuality() + "|" + info.getName();
    }

    @Test
    public void groupsFollowFirstAppearanceAndNamesSpanLines() {
        PlaylistParser.PlaylistResult result = PlaylistParser.parsePlaylist("#EXTM3U\n"
                + "#EXTINF:-1 tvg-logo=\"http://127.0.0.1:9/l.png\" group-title=\"Sport-News\",Sky\nSport 2\nrtmp://127.0.0.1:9/a\n"
                + "#EXTINF:-1,No Group\nhttp://127.0.0.1:9/b\n"
                + "#EXTINF:-1 group-title=\"Télé\",One\nhttp://127.0.0.1:9/c\n"
                + "#EXTINF:-1 group-title=\"TV\" tvg-name=\"Two\",Two\nhttp://127.0.0.1:9/d\n"
                + "#EXTINF:-1 group-title=\"Sport-News\",Three\nhttp://127.0.0.1:9/e\n");
        // Group titles are upper-cased and hyphens become spaces, but accents stay, so "Télé" is
        // listed as "TÉLÉ"; indexes follow first appearance.
        assertEquals("[SPORT NEWS, TÉLÉ, TV]", result.groupNames.toString());
        // The first name keeps its line breaks, including the trailing one, and a channel without
        // group-title gets index -1.
        assertEquals("[Sky/Sport 2/@rtmp://127.0.0.1:9/a#0, No Group/@http://127.0.0.1:9/b#-1, One/@http://127.0.0.1:9/c#1,"
                + " Two/@http://127.0.0.1:9/d#2, Three/@http://127.0.0.1:9/e#0]", channels(result));
        // A URL with no #EXTINF line before it yields no channel.
        assertEquals(0, PlaylistParser.parsePlaylist("http://127.0.0.1:9/a\n").channels.size());
    }

    @Test
    public void adultChannelsAndGroupsAreDroppedAndLaterGroupsKeepTheirChannels() {
        PlaylistParser.PlaylistResult result = PlaylistParser.parsePlaylist("#EXTM3U\n"
                + "#EXTINF:-1 group-title=\"News\",Daily\nhttp://127.0.0.1:9/1\n"
                + "#EXTINF:-1 group-title=\"Adult Zone\",Night Film\nhttp://127.0.0.1:9/2\n"
                + "#EXTINF:-1 group-title=\"Sport\",Sky Sport\nhttp://127.0.0.1:9/3\n"
                + "#EXTINF:-1 group-title=\"News\",xXx Hot\nhttp://127.0.0.1:9/4\n"
                + "#EXTINF:-1,Private Show\nhttp://127.0.0.1:9/5\n");
        assertEquals("[NEWS, SPORT]", result.groupNames.toString());
        // Adult Zone is not counted as a group, so Sport takes index 1, while Night Film stays
        // with -1; xXx Hot and Private Show are gone.
        assertEquals("[Daily/@http://127.0.0.1:9/1#0, Night Film/@http://127.0.0.1:9/2#-1, Sky Sport/@http://127.0.0.1:9/3#1]",
                channels(result));
    }

    @Test
    public void channelInfoTakesCountryQualityAndCleanName() {
        PlaylistParser.ensureLoaded();
        // The country comes from a prefix before ':', '|' or ' - '. HD and FULLHD give 720, SD
        // 360, HQ 480 and no tag 0, and names are cleaned, e.g. SPORTS to SPORT and MTV1 to MTV 1.
        assertEquals("UK|720|SKY SPORT", info("UK: Sky Sports HD"));
        assertEquals("FR|360|TELE MATIN", info("fr|Télé Matin SD"));
        assertEquals("DE|720|KIKA", info("DE - Kika FULLHD"));
        assertEquals("null|480|MTV 1", info("MTV1 HQ"));
        assertEquals("null|0|XY MOVIES", info("XY Movies"));
        assertEquals("UK|720|SKY SPORT ARENA", info("UK: Sky\nSport Arena HD\n"));
        // four characters or fewer keep their quality tag
        assertEquals("null|720|HD 1", info("HD 1"));
        assertEquals("null|0|ART", info("art"));
        // a logo only for known names, under the first letter ('0' for a digit)
        assertEquals(true, PlaylistParser.parseChannelInfo("3sat").getLogoUrl().endsWith("/lgs/0/3 SAT.png"));
        assertEquals(true, PlaylistParser.parseChannelInfo("UK: BBC One").getLogoUrl().endsWith("/lgs/B/BBC ONE.png"));
        assertEquals("", PlaylistParser.parseChannelInfo("UK: Daily News").getLogoUrl());
    }
}
