/*
 * Caches one level record per user key in a map held only in memory, so the cache is empty after
 * each start until putLevelInfo fills it. Both accessors are synchronized, so readers and writers
 * on different threads can share it.
 */
package dji.pilot2.mine.manager;

import dji.pilot2.mine.jsonbean.UserLevelJsonBean;

import java.util.HashMap;
import java.util.Map;

/** The users' levels last got from the cloud in this run, by user key. */
public class UserLevelManager {
    private static final UserLevelManager instance = new UserLevelManager();
    private final Map<String, UserLevelJsonBean.LevelInfo> levels = new HashMap<String, UserLevelJsonBean.LevelInfo>();

    public static UserLevelManager getInstance() {
        return instance;
    }

    /** null when the cloud has not told it yet. */
    public synchronized UserLevelJsonBean.LevelInfo getLevelInfo(String userKey) {
        return levels.get(userKey);
    }

    public synchronized void putLevelInfo(String userKey, UserLevelJsonBean.LevelInfo info) {
        levels.put(userKey, info);
    }
}
