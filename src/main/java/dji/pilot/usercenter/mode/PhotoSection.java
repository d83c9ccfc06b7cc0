/*
 * Holds one page of media server works with its page number. The wildcard list can hold a
 * CloudPhotoItem or a VideoItem list, but nothing can be added through it, so a page changes by
 * assigning a new list.
 */
package dji.pilot.usercenter.mode;

import java.util.ArrayList;
import java.util.List;

/** One page of works from the media server. */
public class PhotoSection {
    public int page;
    public List<? extends CreateItem> items = new ArrayList<CreateItem>();
}
