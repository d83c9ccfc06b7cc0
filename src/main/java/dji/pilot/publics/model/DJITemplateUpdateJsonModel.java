/*
 * Data holder for the JSON reply that lists template changes: a success flag, the ids added,
 * updated and deleted, a version number and a poll interval.
 */
package dji.pilot.publics.model;

import java.util.List;

public class DJITemplateUpdateJsonModel {
    public static class UpdateInfo {
        public List<Integer> added;
        public List<Integer> deleted;
        public int poll_interval;
        public List<Integer> updated;
        public long version;

        public UpdateInfo() {
        }
    }

    public boolean ok;
    public UpdateInfo data;

}
