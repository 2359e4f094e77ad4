package tk.talberix;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class ServerUrlRunnable implements Runnable {

    final MainActivity.LoadPlaylistTask owner;
    final String url;

    ServerUrlRunnable(MainActivity.LoadPlaylistTask owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    @Override
    public void run() {
        String regex = "^((http[s]?|ftp):/)?/?(([^:/\\s]+)(:([^/]*))?)((/\\w+)*/)([\\w\\-.]+[^#?\\s]+)(\\?([^#]*))?(#(.*))?$";
        Matcher matcher = Pattern.compile(regex).matcher(url);
        if (matcher.find()) {
            String serverResult = matcher.group(3).startsWith("www.") ? matcher.group(3).replace("www.", "") : matcher.group(3);
            owner.activity.statusLabel.setText(String.format("%s: %s", owner.activity.getString(R.string.cserver), serverResult));
        }
    }
}
