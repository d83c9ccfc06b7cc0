/*
 * Aircraft-link stand-in (see README): the no-fly-zone data kept on the device. Here only its
 * database, which holds the user's unlock list, in the files of the app's context.
 */
package dji.midware.data.forbid;

import android.content.Context;

import com.dji.videoeditor.DisplayInfo;

import net.tsz.afinal.FinalDb;

public class ForbidDataManager {
    private static ForbidDataManager instance;
    private FinalDb db;
    private Context dbContext;

    public static synchronized ForbidDataManager getInstance() {
        if (instance == null) {
            instance = new ForbidDataManager();
        }
        return instance;
    }

    public synchronized FinalDb getDb() {
        Context context = DisplayInfo.instance.getContext();
        if (db == null || dbContext != context) {
            dbContext = context;
            db = FinalDb.create(context, "forbid.db");
        }
        return db;
    }
}
