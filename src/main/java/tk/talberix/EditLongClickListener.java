package tk.talberix;

import android.content.Intent;
import android.view.View;

class EditLongClickListener implements View.OnLongClickListener {
    final MainActivity activity;

    EditLongClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onLongClick(View lv) {
        int lvPosition = activity.playlistContainer.indexOfChild(lv);
        Intent addList = new Intent(activity, AddPlaylist.class);
        // Starts the editor for this playlist with request code 201. Its id is kept in
        // pendingPlaylistId so the result can be matched to it.
        addList.putExtra("number_of_lists", activity.playlists.size());
        addList.putExtra("edit_mode", true);
        addList.putExtra("position", activity.playlists.get(lvPosition).getSortOrder());
        addList.putExtra("data", activity.playlists.get(lvPosition).getUrl());
        addList.putExtra("options", activity.playlists.get(lvPosition).getOptions());
        activity.pendingPlaylistId = activity.playlists.get(lvPosition).getId();
        activity.startActivityForResult(addList, 201);
        return true;
    }
}
