/*
 * Turns M3U-style playlist text into channel entries and group names, and turns one channel name
 * into a cleaned name, a country code, a quality and a logo URL. parsePlaylist first calls
 * ensureLoaded, which fills the static country list and creates the two shared matchers.
 * parseChannelInfo also uses countryMatcher, so ensureLoaded must run before it for any name
 * longer than three characters. Each entry's group index points into the group name list of the
 * returned PlaylistResult, and the adult filter keeps those indices consistent while it removes
 * items.
 */
package app.channelnames;

import lib.common.text.util.ListUtils;
import lib.common.text.util.strings.TextUtils2;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PlaylistParser {
    public static String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/57.0.2987.98 Safari/537.36";
    public static int timeoutMs = 600000;
    /**
     * Prefix for every logo URL built in parseChannelInfo; if it is still null then, string
     * concatenation writes the text "null" in its place.
     */
    public static String serverUrl;
    /**
     * Filled once by populateCountryCodes; ensureLoaded treats an empty list as not loaded.
     */
    private static final ArrayList<String> countryCodes = new ArrayList<>();
    private static final ChannelNames letterPatterns = new ChannelNames();
    /**
     * Removes runs of tags separated by spaces, each run starting at a space or the start and
     * ending at a space or the end, so a tag fused into a word such as "HDTV" stays.
     */
    private static final Pattern qualityTagPattern = Pattern.compile("( |^)( |MYHD|OSN|H 265|ARAB|FULL|FULLHD|HD|HQ|SD|LIVE|1080P|TS|PK|VIP|ARABIC)+( |$)");
    /**
     * Created by populateCountryCodes and reset on each use, so both are null until ensureLoaded
     * runs and are shared by all calls.
     */
    private static Matcher countryMatcher, groupTitleMatcher;

    public static ChannelInfo parseChannelInfo(String name) {
        int quality = 0;
        String code = null, cleanName, logoUrl = "";
        name = name.toUpperCase();
        // Names of three characters or fewer skip code detection and clean-up, so their code stays
        // null and only normalize is applied.
        if (name.length() > 3) {
            code = findCountryCode(name);
            // Traced for "AR: MTV1 HD": non-word characters become spaces, giving "AR  MTV1 HD";
            // the code word goes, giving "  MTV1 HD"; letters and digits split, giving "  MTV 1
            // HD"; double spaces collapse, giving " MTV 1 HD".
            cleanName = name.replaceAll("(?U)\\W|_", " ")
                    .replaceAll("([\\w])\\.([\\w])", "$1 $2") // K.T.V
                    .replaceAll("(\\b|_)(" + code + ")(\\b|_)", "") // AR
                    .replaceAll("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)", " ") // MTV1
                    .replaceAll("\u00A0| {2}", " ")                            // non-breaking space
                    .replaceAll(" {2}", " ")
                    .replaceAll("(\\W)+([S]\\s\\d+)(\\W|$)", "")
                    .replaceAll("SPORTS", "SPORT");
            // Short cleaned names keep their tags. Continuing the trace, " MTV 1 HD" loses " HD"
            // and trims to "MTV 1".
            if (cleanName.length() > 4) {
                cleanName = qualityTagPattern.matcher(cleanName).replaceAll(" ").trim();
            } else {
                cleanName = cleanName.trim();
            }
            cleanName = TextUtils2.normalize(cleanName);
        } else {
            cleanName = TextUtils2.normalize(name);
        }
        // An empty cleaned name gets no logo lookup, so logoUrl stays "".
        if (cleanName.length() > 0) {
            char letter = cleanName.charAt(0);
            // Names starting with a digit or symbol share the '0' bucket, both for the lookup and
            // for the folder in the URL.
            if (!Character.isLetter(letter)) {
                letter = '0';
            }
            if (ListUtils.containsString(ChannelNames.namesByLetter.get(letter), cleanName)) {
                // For "MTV 1" listed under 'M' this gives serverUrl + "/lgs/M/MTV 1.png".
                logoUrl = serverUrl + "/lgs/" + letter + '/' + cleanName + ".png";
            }
        }
        // Tested on the upper-cased original name, so tags removed above still count; HD-type tags
        // win over HQ, HQ over SD, and 0 means none matched.
        if (name.contains("HD") | name.contains("720P") | name.contains("1080P") | name.contains("FULLHD")) {
            quality = 720;
        } else if (name.contains("HQ")) {
            quality = 480;
        } else if (name.contains("SD")) {
            quality = 360;
        }

        return new ChannelInfo(code, quality, cleanName, logoUrl);
    }

    /**
     * The first call fills the list and creates both matchers; later calls do nothing.
     */
    public static void ensureLoaded() {
        if (countryCodes.isEmpty()) {
            populateCountryCodes();
        }
    }

    private static void filterAdult(ArrayList<ChannelEntry> channels, ArrayList<String> groupNames) {
        for (int i = 0; i < channels.size(); i++) {
            // Stepping i back after a removal makes the loop check the element that slid into
            // position i.
            if (containsIgnoreCase(channels.get(i).getName(), "xxx") || containsIgnoreCase(channels.get(i).getName(), "adult") ||
                    containsIgnoreCase(channels.get(i).getName(), "xxl") || containsIgnoreCase(channels.get(i).getName(), "sex") ||
                    containsIgnoreCase(channels.get(i).getName(), "private")) {
                channels.remove(i);
                i--;
            }
        }
        for (int i = 0; i < groupNames.size(); i++) {
            String s = groupNames.get(i);
            // Plain contains is enough because parsePlaylist passes upper-cased group names.
            if (s.contains("XXX") || s.contains("ADULT") ||
                    s.contains("XXL") || s.contains("SEX") || s.contains("PRIVATE")) {
                groupNames.remove(i);
                for (int j = 0; j < channels.size(); j++) {
                    ChannelEntry c = channels.get(j);
                    // Channels of the removed group get -1 and later groups move down by one:
                    // groups NEWS, ADULT, SPORT with channel indices 0, 1, 2 become NEWS, SPORT
                    // with 0, -1, 1.
                    if (c.getGroupIndex() >= i)
                        channels.set(j, new ChannelEntry(c.getName(), c.getUrl(), c.getGroupIndex() == i ? -1 : c.getGroupIndex() - 1));
                }
                i--;
            }
        }
    }

    /**
     * Returns true for an empty search string and false when str is shorter, since max is then
     * negative and the loop never runs.
     */
    private static boolean containsIgnoreCase(String str, String searchStr) {
        int len = searchStr.length();
        if (len == 0) {
            return true;
        }
        int max = str.length() - len;
        // Tries each start position from the last backwards; regionMatches with true ignores case.
        for (int i = max; i >= 0; i--) {
            if (str.regionMatches(true, i, searchStr, 0, len)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Same as the two-argument form with the adult filter on.
     */
    public static PlaylistResult parsePlaylist(String content) {
        return parsePlaylist(content, true);
    }

    /**
     * Calls ensureLoaded itself, so this method can be the first entry point. Content without
     * "EXTINF" yields empty lists. adultFilter is the list's adult filter option.
     */
    public static PlaylistResult parsePlaylist(String content, boolean adultFilter) {
        ensureLoaded();
        // Keeps titles in first-seen order, so each index equals the title's position in the key
        // list copied below; "News", "Sport", "News" give 0, 1, 0.
        LinkedHashMap<String, Integer> groupNamesIndexed = new LinkedHashMap<>();
        ArrayList<ChannelEntry> channels = new ArrayList<>();
        if (content.contains("EXTINF")) {
            // Group 1 is everything after the first comma up to the URL, line breaks included
            // because of (?s); group 2 is a word, optional colons, "//" and the non-whitespace
            // characters after it.
            Matcher matcher = Pattern.compile("#EXTINF[^,]+,((?s).*?)(\\w+[:]*//[^\\s]*)").matcher(content);
            while (matcher.find()) {
                int groupIndex = -1;
                // Only the text of the current entry is searched, so a group title from another
                // entry is never picked up. The (.*?) ends at the attribute's closing quote.
                groupTitleMatcher.reset(matcher.group(0));
                if (groupTitleMatcher.find()) {
                    if (!groupNamesIndexed.containsKey(groupTitleMatcher.group(1))) {
                        groupIndex = groupNamesIndexed.size();
                        groupNamesIndexed.put(groupTitleMatcher.group(1), groupIndex);
                    } else {
                        groupIndex = groupNamesIndexed.get(groupTitleMatcher.group(1));
                    }
                }
                // The name is stored raw, so a line break before the URL stays in it; the group
                // index is -1 when no group-title matched.
                channels.add(new ChannelEntry(matcher.group(1), matcher.group(2), groupIndex));
            }
        }
        ArrayList<String> groupNames = new ArrayList<>(groupNamesIndexed.keySet());
        ArrayList<String> groupNamesModified = new ArrayList<>();
        for (int i = 0; i < groupNames.size(); i++) {
            String nameUp = groupNames.get(i).toUpperCase();
            // Names of three characters or fewer are only upper-cased; longer ones get the
            // channel-name clean-up without the country, tag and SPORTS steps.
            if (nameUp.length() > 3) {
                nameUp = nameUp.replaceAll("(?U)\\W|_", " ")
                        .replaceAll("([\\w])\\.([\\w])", "$1 $2") // K.T.V
                        .replaceAll("(?<=\\D)(?=\\d)|(?<=\\d)(?=\\D)", " ") // MTV1
                        .replaceAll("\u00A0| {2}", " ")
                        .replaceAll(" {2}", " ")
                        .replaceAll("(\\W)+([S]\\s\\d+)(\\W|$)", "");
                nameUp = nameUp.trim();
            }
            // Positions stay one to one, so channel indices still match; titles that clean to the
            // same text stay separate entries.
            groupNamesModified.add(nameUp);
        }
        if (adultFilter)
            filterAdult(channels, groupNamesModified);
        return new PlaylistResult(channels, groupNamesModified);
    }

    /**
     * contains scans the list linearly, so this order does not decide which code is found; the
     * order of tokens in the name does.
     */
    private static void populateCountryCodes() {
        countryCodes.add("HI");
        countryCodes.add("PR");
        countryCodes.add("HK");
        countryCodes.add("PT");
        countryCodes.add("HN");
        countryCodes.add("PY");
        countryCodes.add("HR");
        countryCodes.add("YE");
        countryCodes.add("HU");
        countryCodes.add("QA");
        countryCodes.add("ID");
        countryCodes.add("IE");
        countryCodes.add("IL");
        countryCodes.add("AE");
        countryCodes.add("IN");
        countryCodes.add("ZA");
        countryCodes.add("IQ");
        countryCodes.add("IS");
        countryCodes.add("IT");
        countryCodes.add("ZH");
        countryCodes.add("IW");
        countryCodes.add("AR");
        countryCodes.add("AT");
        countryCodes.add("AU");
        countryCodes.add("JA");
        countryCodes.add("RO");
        countryCodes.add("BA");
        countryCodes.add("RS");
        countryCodes.add("BE");
        countryCodes.add("RU");
        countryCodes.add("JO");
        countryCodes.add("BG");
        countryCodes.add("BH");
        countryCodes.add("JP");
        countryCodes.add("BO");
        countryCodes.add("SA");
        countryCodes.add("BR");
        countryCodes.add("SD");
        countryCodes.add("SE");
        countryCodes.add("SG");
        countryCodes.add("SI");
        countryCodes.add("BY");
        countryCodes.add("SK");
        countryCodes.add("SL");
        countryCodes.add("CA");
        countryCodes.add("SQ");
        countryCodes.add("SR");
        countryCodes.add("SV");
        countryCodes.add("KO");
        countryCodes.add("CH");
        countryCodes.add("SY");
        countryCodes.add("KR");
        countryCodes.add("CL");
        countryCodes.add("CN");
        countryCodes.add("CO");
        countryCodes.add("KW");
        countryCodes.add("CR");
        countryCodes.add("CS");
        countryCodes.add("CU");
        countryCodes.add("TH");
        countryCodes.add("CY");
        countryCodes.add("LB");
        countryCodes.add("CZ");
        countryCodes.add("TN");
        countryCodes.add("DA");
        countryCodes.add("TR");
        countryCodes.add("DE");
        countryCodes.add("TW");
        countryCodes.add("DK");
        countryCodes.add("LT");
        countryCodes.add("LU");
        countryCodes.add("LV");
        countryCodes.add("DO");
        countryCodes.add("UA");
        countryCodes.add("LY");
        countryCodes.add("MA");
        countryCodes.add("UK");
        countryCodes.add("DZ");
        countryCodes.add("ME");
        countryCodes.add("US");
        countryCodes.add("EC");
        countryCodes.add("MK");
        countryCodes.add("EE");
        countryCodes.add("EG");
        countryCodes.add("UY");
        countryCodes.add("MS");
        countryCodes.add("MT");
        countryCodes.add("EL");
        countryCodes.add("EN");
        countryCodes.add("MX");
        countryCodes.add("MY");
        countryCodes.add("ES");
        countryCodes.add("VE");
        countryCodes.add("ET");
        countryCodes.add("VI");
        countryCodes.add("VN");
        countryCodes.add("NI");
        countryCodes.add("NL");
        countryCodes.add("NO");
        countryCodes.add("FI");
        countryCodes.add("FR");
        countryCodes.add("NZ");
        countryCodes.add("GA");
        countryCodes.add("GB");
        countryCodes.add("OM");
        countryCodes.add("GR");
        countryCodes.add("GT");
        countryCodes.add("PA");
        countryCodes.add("PE");
        countryCodes.add("PH");
        countryCodes.add("PL");
        // Two letters bounded on each side by a word boundary or an underscore; group 2 holds the
        // letters.
        countryMatcher = Pattern.compile("(\\b|_)([a-zA-Z]{2})(\\b|_)").matcher("");
        // Captures up to the first closing quote after group-title=.
        groupTitleMatcher = Pattern.compile("group-title=\"(.*?)\"").matcher("");
    }

    /**
     * Returns the first listed two-letter token in reading order, or null; "BBC AR UK" yields
     * "AR".
     */
    private static String findCountryCode(String name) {
        countryMatcher.reset(name);
        while (countryMatcher.find()) {
            if (countryCodes.contains(countryMatcher.group(2))) {
                return countryMatcher.group(2);
            }
        }
        return null;
    }

    /**
     * A raw playlist entry; groupIndex is a position in the result's group names, or -1. It cannot
     * be changed, so filterAdult replaces entries.
     */
    public static class ChannelEntry {
        private final String name;
        private final String url;
        private final int groupIndex;

        public ChannelEntry(String name, String url, int groupIndex) {
            this.name = name;
            this.url = url;
            this.groupIndex = groupIndex;
        }

        public int getGroupIndex() {
            return groupIndex;
        }

        public String getUrl() {
            return url;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * countryCode is null when none was found or the name had three characters or fewer; quality
     * is 720, 480, 360 or 0; logoUrl is "" when none matched.
     */
    public static class ChannelInfo {
        private final String countryCode, cleanName, logoUrl;
        private final int quality;

        ChannelInfo(String countryCode, int quality, String cleanName, String logoUrl) {
            this.countryCode = countryCode;
            this.quality = quality;
            this.cleanName = cleanName;
            this.logoUrl = logoUrl;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public String getName() {
            return cleanName;
        }

        public int getQuality() {
            return quality;
        }
    }

    /**
     * Channel group indices refer to positions in groupNames.
     */
    public static class PlaylistResult {
        public final ArrayList<ChannelEntry> channels;
        public final ArrayList<String> groupNames;

        PlaylistResult(ArrayList<ChannelEntry> channels, ArrayList<String> groupNames) {
            this.channels = channels;
            this.groupNames = groupNames;
        }
    }
}
