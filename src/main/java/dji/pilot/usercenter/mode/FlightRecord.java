/*
 * Plain holder for one flight, kept in UserInfo.flights; the comments on its fields give the
 * units.
 */
package dji.pilot.usercenter.mode;

/** One flight of the signed-in user, as the account server lists it. */
public class FlightRecord {
    public long id;
    /** Take-off time, as the server writes it. */
    public String date;
    public String location;
    /** Seconds in the air. */
    public long duration;
    /** Metres flown. */
    public double distance;
    /** Highest point, in metres. */
    public double maxHeight;
}
