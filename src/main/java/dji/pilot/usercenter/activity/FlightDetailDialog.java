/*
 * Close-button dialog that fills one text view with a flight record, formatted through the
 * usercenter_flight_detail string.
 */
package dji.pilot.usercenter.activity;

import android.content.Context;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.usercenter.mode.FlightRecord;

import java.text.DecimalFormat;

/** The details of one flight record. */
public class FlightDetailDialog extends CloseButtonDialog {

    public FlightDetailDialog(Context context) {
        super(context, R.layout.usercenter_flight_detail, R.id.usercenter_flight_detail_close_btn);
    }

    public void setFlight(FlightRecord flight) {
        // "#.##" keeps at most two decimals and drops trailing zeros, so 3.0 shows as 3 and 3.5 as
        // 3.5. duration is split by integer division, so 125 gives 2 and 5 for the string's fourth
        // and fifth arguments.
        DecimalFormat format = new DecimalFormat("#.##");
        ((TextView) findViewById(R.id.usercenter_flight_detail_tv)).setText(getContext().getString(
                R.string.usercenter_flight_detail, flight.date, flight.location, flight.duration / 60, flight.duration % 60,
                format.format(flight.distance), format.format(flight.maxHeight)));
    }
}
