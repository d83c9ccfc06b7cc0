/*
 * List view of a user's flight records on the account screen. The constructor builds the
 * image-loading options, and onFinishInflate finds the list and attaches a FlightAdapter with a
 * width computed from the screen. updateWidgets then takes the flights, totals and currency from a
 * UserInfo and tells the adapter to redraw. showFlightDetail opens a dialog for one row and relies
 * on flights having been set by updateWidgets first, since the field starts out null.
 */
package dji.pilot.usercenter.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import dji.pilot.R;
import dji.pilot.fpv.model.DimenUtils;
import dji.pilot.usercenter.activity.FlightDetailDialog;
import dji.pilot.usercenter.mode.FlightRecord;
import dji.pilot.usercenter.mode.UserInfo;
import dji.publics.DJIUI.DJILinearLayout;

import java.text.DecimalFormat;
import java.util.List;

public class DJIAccountFlightView extends DJILinearLayout {

    private ListView listView = null;
    Context context = null;
    private FlightAdapter adapter = null;
    private DisplayImageOptions displayOptions = null;
    private ImageLoader imageLoader = null;
    List<FlightRecord> flights = null;
    long totalFlights = 0;
    long totalDuration = 0;
    String currency = "$";
    /**
     * Prints at most two decimal places and drops trailing zeros, e.g. 3.14159 becomes "3.14" and
     * 2.0 becomes "2".
     */
    final DecimalFormat decimalFormat = new DecimalFormat("#.##");
    OnClickListener itemClickListener = null;

    public DJIAccountFlightView(Context context) {
        this(context, null);
    }

    public DJIAccountFlightView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJIAccountFlightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initImageOptions();
    }

    private void initImageOptions() {
        imageLoader = ImageLoader.getInstance();
        // Empty URIs and loading both show the same drawable, and failures show a different one.
        // RGB_565 stores 2 bytes per pixel instead of 4, and images are cached both in memory and
        // on disk.
        displayOptions = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.osd_videotime_btn_normal)
                .showImageOnLoading(R.drawable.osd_videotime_btn_normal).showImageOnFail(R.drawable.battery_warning_redframe_bg)
                .imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).cacheInMemory(true).considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    final void showFlightDetail(int index, long flightId) {
        // An out-of-range index does nothing; with 3 flights, index 3 is ignored.
        if (index >= 0 && index < flights.size()) {
            FlightRecord flight = flights.get(index);
            FlightDetailDialog dialog = new FlightDetailDialog(context);
            dialog.setFlight(flight);
            dialog.show();
        }
    }

    public void dispatchOnStart() {
    }

    public void dispatchOnStop() {
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        itemClickListener = new FlightItemClickListener(this);
        listView = (ListView) findViewById(R.id.usercenter_account_flight_lv);
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
        // Integer arithmetic: for a 1920 px width and a 20 px max margin, 1920*5/14 = 685, and 685
        // - 60 = 625. Then 625*0.8/2 = 250, and the mid margin is added on top.
        int maxwidth = dm.widthPixels * 5 / 14 - getResources().getDimensionPixelSize(R.dimen.fpv_top_max_margin) * 3;
        maxwidth = (int) (maxwidth * 0.8f / 2);
        maxwidth += DimenUtils.getDimen(context, R.dimen.fpv_top_mid_margin);
        adapter = new FlightAdapter(this, context, maxwidth);
        listView.setAdapter(adapter);
    }

    /**
     * Must run after onFinishInflate, because adapter is null until then. The list reference is
     * stored as given, not copied.
     */
    public void updateWidgets(UserInfo user) {
        flights = user.flights;
        totalFlights = user.totalFlights;
        totalDuration = user.totalDuration;
        currency = user.currency;
        adapter.notifyDataSetChanged();
    }
}
