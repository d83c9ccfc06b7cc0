/*
 * Opens the detail of a tapped flight row. It reads the row's Integer tag, looks up that flight,
 * and passes both the index and the flight's id to showFlightDetail.
 */
package dji.pilot.usercenter.view;

import android.view.View;

import dji.pilot.usercenter.mode.FlightRecord;

/** A tapped flight row (its tag is the index in flights) opens the flight's details. */
class FlightItemClickListener implements View.OnClickListener {
    private final DJIAccountFlightView view;

    FlightItemClickListener(DJIAccountFlightView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        int index = (Integer) v.getTag();
        FlightRecord flight = view.flights.get(index);
        view.showFlightDetail(index, flight.id);
    }
}
