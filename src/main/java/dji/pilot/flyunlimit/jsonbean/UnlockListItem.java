/*
 * One unlock row, parsed from the server answer and saved as is in the no-fly-zone database; every
 * field keeps the server's key name and text form.
 */
package dji.pilot.flyunlimit.jsonbean;

import java.io.Serializable;

/** One no-fly-zone unlock of the user, as the unlock server lists it. */
public class UnlockListItem implements Serializable {
    private static final long serialVersionUID = 1L;

    public String places;
    public String location;
    public String begin_at;
    public String end_at;
    public String status;
    public String areas_type;
}
