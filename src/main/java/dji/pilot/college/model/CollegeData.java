/*
 * Holds one product's college entries, split into a document list and a video list, both starting
 * empty.
 */
package dji.pilot.college.model;

import java.util.ArrayList;
import java.util.List;

/** The college's documents and videos for one product. */
public class CollegeData {
    public List<CollegeInfo> documents = new ArrayList<CollegeInfo>();
    public List<CollegeInfo> videos = new ArrayList<CollegeInfo>();
}
