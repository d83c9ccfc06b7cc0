/*
 * Parsed from the level answer; status defaults to -1 and data stays null when absent, and
 * ProfileInfoCallback rejects both.
 */
package dji.pilot2.mine.jsonbean;

/** The cloud's answer for a user's profile: status 0 and the level reached. */
public class UserLevelJsonBean {
    public int status = -1;
    public LevelInfo data;

    public static class LevelInfo {
        public int level;
        /** Experience points got in this level, of the nextexp needed for the next one. */
        public int exp;
        public int nextexp;
    }
}
