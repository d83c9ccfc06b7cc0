/*
 * Feeds DJIAccountFlightView's list, where position 0 is the totals row and position n is flight
 * n-1. Both kinds of row use the same recycled layout, so getView sets every field and the click
 * state for the kind of row it is showing.
 */
package dji.pilot.usercenter.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import dji.pilot.R;
import dji.pilot.usercenter.mode.FlightRecord;

/**
 * The rows of DJIAccountFlightView: first the totals, then one row per flight (date column
 * dateWidth pixels wide); a flight row opens its details.
 */
class FlightAdapter extends BaseAdapter {
    private final DJIAccountFlightView view;
    private final LayoutInflater inflater;
    private final int dateWidth;

    FlightAdapter(DJIAccountFlightView view, Context context, int dateWidth) {
        this.view = view;
        this.inflater = LayoutInflater.from(context);
        this.dateWidth = dateWidth;
    }

    @Override
    public int getCount() {
        // The totals row is always present, so a null flight list still gives a count of 1.
        return view.flights == null ? 1 : view.flights.size() + 1;
    }

    @Override
    public Object getItem(int position) {
        return position == 0 ? null : view.flights.get(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView != null ? convertView : inflater.inflate(R.layout.usercenter_flight_item, parent, false);
        TextView dateText = (TextView) row.findViewById(R.id.usercenter_flight_item_date_tv);
        TextView valueText = (TextView) row.findViewById(R.id.usercenter_flight_item_value_tv);
        // The date width is applied on every call because any row, recycled or new, may be handed
        // in.
        dateText.getLayoutParams().width = dateWidth;
        if (position == 0) {
            dateText.setText(view.context.getString(R.string.usercenter_flight_total, view.totalFlights));
            valueText.setText(view.context.getString(R.string.usercenter_flight_total_time,
                    view.decimalFormat.format(view.totalDuration / 3600.0)));
            // The row may have been a flight row before it was recycled. Because
            // setOnClickListener leaves the view clickable, clickable is turned off after it so
            // the totals row ignores taps.
            row.setOnClickListener(null);
            row.setClickable(false);
        } else {
            FlightRecord flight = view.flights.get(position - 1);
            dateText.setText(flight.date);
            valueText.setText(view.context.getString(R.string.usercenter_flight_value, flight.location,
                    flight.duration / 60, flight.duration % 60, view.decimalFormat.format(flight.distance)));
            // The tag holds the index into flights, not the list position. FlightItemClickListener
            // reads it from there.
            row.setTag(position - 1);
            row.setOnClickListener(view.itemClickListener);
        }
        return row;
    }
}
