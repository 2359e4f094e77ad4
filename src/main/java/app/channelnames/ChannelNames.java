package app.channelnames;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * Known channel names, in the cleaned upper-case form PlaylistParser gives them, and the known
 * group categories. A known name has a logo under its first letter ('0' for no letter), a known
 * category an icon under Cat.
 */
public class ChannelNames {

    private static final String[] NAMES = {
            "3 SAT", "24 KITCHEN",
            "ABC", "AL JAZEERA", "ANIMAL PLANET", "ARTE",
            "BBC NEWS", "BBC ONE", "BBC TWO", "BLOOMBERG", "BOOMERANG",
            "CARTOON NETWORK", "CNBC", "CNN", "COMEDY CENTRAL",
            "DISCOVERY CHANNEL", "DISNEY CHANNEL", "DW",
            "ESPN", "EURONEWS", "EUROSPORT",
            "FOX NEWS", "FRANCE 24",
            "HBO", "HISTORY",
            "MTV",
            "NATIONAL GEOGRAPHIC", "NICKELODEON",
            "RAI UNO",
            "SKY NEWS", "SKY SPORT",
            "TLC", "TRAVEL CHANNEL"};

    private static final String[] CATEGORIES = {
            "NEWS", "SPORT", "SPORTS", "MOVIES", "SERIES", "KIDS", "MUSIC", "DOCUMENTARY",
            "ENTERTAINMENT", "GENERAL", "RELIGIOUS", "COOKING", "WEATHER", "SHOPPING"};

    public static final HashMap<Character, ArrayList<String>> namesByLetter = new HashMap<>();

    static {
        for (String name : NAMES) {
            char letter = Character.isLetter(name.charAt(0)) ? name.charAt(0) : '0';
            if (!namesByLetter.containsKey(letter)) {
                namesByLetter.put(letter, new ArrayList<String>());
            }
            namesByLetter.get(letter).add(name);
        }
        ArrayList<String> categories = new ArrayList<>();
        Collections.addAll(categories, CATEGORIES);
        namesByLetter.put('.', categories);
    }

    /**
     * Every known channel name, without the categories.
     */
    public static ArrayList<String> getAllNames() {
        ArrayList<String> names = new ArrayList<>();
        Collections.addAll(names, NAMES);
        return names;
    }
}
