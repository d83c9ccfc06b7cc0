/*
 * Sorts college entries by creation time, newest first.
 */
package dji.pilot.college.widget;

import dji.pilot.college.model.CollegeInfo;

import java.util.Comparator;

/** Newest first. */
class CollegeInfoComparator implements Comparator<CollegeInfo> {
    CollegeInfoComparator(DJICollegeView view) {
    }

    @Override
    public int compare(CollegeInfo a, CollegeInfo b) {
        // The arguments are swapped for descending order: a at 100 and b at 200 gives a positive
        // result, so b comes first. Long.compare avoids the overflow that a subtraction cast to
        // int could hit.
        return Long.compare(b.mCreateTime, a.mCreateTime);
    }
}
