// Stand-in for the TapTap SDK v3: a cloud game save of the signed-in user, kept with
// storage-core (LeanCloud) as an object of class _GameSave with its file.
package com.tapsdk.bootstrap.gamesave;

import cn.leancloud.LCFile;
import cn.leancloud.LCObject;
import cn.leancloud.LCQuery;
import cn.leancloud.LCUser;
import cn.leancloud.annotation.LCClassName;

import io.reactivex.Observable;

import java.io.File;
import java.util.Date;
import java.util.List;

@LCClassName("_GameSave")
public class TapGameSave extends LCObject {
    public void setName(String name) {
        put("name", name);
    }

    public void setSummary(String summary) {
        put("summary", summary);
    }

    public String getSummary() {
        return getString("summary");
    }

    public void setModifiedAt(Date modifiedAt) {
        put("modifiedAt", modifiedAt);
    }

    public void setGameFile(String path) {
        File file = new File(path);
        put("gameFile", new LCFile(file.getName(), file));
    }

    public LCFile getGameFile() {
        return getLCFile("gameFile");
    }

    /**
     * Uploads the game file, then saves the save for the current user.
     */
    @Override
    public Observable<TapGameSave> saveInBackground() {
        put("user", LCUser.currentUser());
        return super.saveInBackground().map(saved -> this);
    }

    /**
     * The current user's saves, oldest first.
     */
    public static Observable<List<TapGameSave>> getCurrentUserGameSaves() {
        LCQuery<TapGameSave> query = LCQuery.getQuery(TapGameSave.class);
        query.whereEqualTo("user", LCUser.currentUser());
        query.orderByAscending("createdAt");
        return query.findInBackground();
    }
}
