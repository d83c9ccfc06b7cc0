/*
 * Data holder for the JSON reply that describes one online template. It carries a success flag
 * plus the template's id, name, description, frame rate and segment range, and the URLs of its
 * cover, audio, video and list images.
 */
package dji.pilot.publics.model;

public class DJIOnlineTemplateJsonModel {
    public static class TemplateInfo {
        public String audio;
        public String cover;
        public String cover_btn_2x;
        public String cover_btn_3x;
        public String description;
        public int fps;
        public int id;
        public String list_large_2x;
        public String list_large_3x;
        public String list_small_2x;
        public String list_small_3x;
        public String name;
        public String segments;
        public String video;

        public TemplateInfo() {
        }
    }

    public boolean ok;
    public TemplateInfo data;


}
