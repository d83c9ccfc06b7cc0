/*
 * The user as parsed from the account server and restored from preferences. String fields start as
 * empty strings, currency as $, and countryInfo as null.
 */
package dji.pilot.usercenter.mode;

import java.util.ArrayList;
import java.util.List;

/** The signed-in user's profile and flight records, as the account server sends them. */
public class UserInfo {
    public String id = "";
    public String key = "";
    public String token = "";
    public String name = "";
    public String email = "";
    public String avatarUrl = "";
    public CountryInfo countryInfo;
    public String country = "";
    public String province = "";
    public String city = "";
    /** 1 male, 2 female, anything else unknown. */
    public int gender;
    /**
     * Starts empty, not null. totalFlights and totalDuration are kept apart from this list.
     */
    public List<FlightRecord> flights = new ArrayList<FlightRecord>();
    public long totalFlights;
    /** Seconds in the air, all flights. */
    public long totalDuration;
    public String currency = "$";

    public static class CountryInfo {
        public String code;
        public String name;
    }
}
