/*
 * Runs the delayed logo load queued by ChannelInfoTextWatcher. Picasso loads the parsed logo URL,
 * or the stock picture when the URL is empty, fitted to the info screen's logo view and with a
 * progress drawable on error. Clearing editRunnable afterwards marks that no load is pending.
 */
package tk.talberix;

import app.channelnames.PlaylistParser;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

/**
 * Loads the correct logo image into the logo view
 * via Handler.postDelayed after user stops typing.
 */
class LogoLoaderRunnable implements Runnable {
    final ChannelInfoTextWatcher owner;
    final PlaylistParser.ChannelInfo item;

    LogoLoaderRunnable(ChannelInfoTextWatcher owner, PlaylistParser.ChannelInfo item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void run() {
        String logoGiven = item.getLogoUrl();
        RequestCreator request = logoGiven.isEmpty() ? Picasso.get().load(R.mipmap.ic_picture) : Picasso.get().load(logoGiven)
                .placeholder(R.mipmap.ic_picture);
        request.fit();
        request.error(R.drawable.progress_animation);
        request.into(owner.info.logoView);
        owner.info.editRunnable = null;
    }
}
