package tk.talberix;

import app.channelnames.PlaylistParser;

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
        // An empty logo URL falls back to the placeholder icon alone.
        String logoGiven = item.getLogoUrl();
        com.squareup.picasso.K k = logoGiven.isEmpty() ? com.squareup.picasso.D.a().a(R.mipmap.ic_picture) : com.squareup.picasso.D.a().a(logoGiven)
                .a(R.mipmap.ic_picture);
        k.b();
        k.b(R.drawable.progress_animation);
        k.a(owner.info.logoView);
        // Cleared so the name watcher knows no logo load is pending.
        owner.info.editRunnable = null;
    }
}
