/*
 * At startup, installs the app font and opens the SQLite database "newData" into a static field
 * that other code reads.
 */
package tk.talberix.ui.bfiptv;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

public class App extends Application {
    public static SQLiteDatabase database;

    private void setDatabase() {
        // The playlist table is created only when the database file does not exist yet; later
        // launches just reopen the file.
        if (!getDatabasePath("newData").exists()) {
            database = openOrCreateDatabase("newData", MODE_PRIVATE, null);
            database.execSQL("CREATE TABLE playlist (Id integer PRIMARY KEY AUTOINCREMENT,Data VARCHAR,Changes VARCHAR,Options VARCHAR,Position integer)");
        } else {
            database = openOrCreateDatabase("newData", MODE_PRIVATE, null);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();

        FontLoader.loadFont(this);
        setDatabase();
    }
}
