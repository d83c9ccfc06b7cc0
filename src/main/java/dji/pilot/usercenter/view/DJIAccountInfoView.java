/*
 * Profile panel with five rows (name, region, gender, birthday, email), each made of an icon, a
 * label and a value text. onFinishInflate binds each row from its own sub-layout, sets the fixed
 * icons and labels, and connects the edit area to a click listener. updateWidgets then writes a
 * UserInfo's values into the rows and depends on that binding having run. showProfileDialog
 * creates a single ProfileDialog on first use and reuses it afterwards.
 */
package dji.pilot.usercenter.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dji.pilot.R;
import dji.pilot.usercenter.profile.ProfileDialog;
import dji.pilot.usercenter.mode.UserInfo;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJILinearLayout;
import dji.publics.DJIUI.DJITextView;

public class DJIAccountInfoView extends DJILinearLayout {

    /**
     * The order here fixes the row indices used below: 0 name, 1 region, 2 gender, 3 birthday, 4
     * email.
     */
    private static final int[] itemLayoutIds = new int[] { R.id.usercenter_account_info_name_ly, R.id.usercenter_account_info_region_ly, R.id.usercenter_account_info_gender_ly, R.id.usercenter_account_info_birthday_ly, R.id.usercenter_account_info_email_ly };

    private final InfoItem[] items = new InfoItem[5];
    private View editLayout = null;
    private ProfileDialog profileDialog = null;

    public DJIAccountInfoView(Context context) {
        this(context, null);
    }

    public DJIAccountInfoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJIAccountInfoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    final void showProfileDialog() {
        // Created lazily and kept, so repeated calls reuse one dialog; the isShowing check keeps a
        // visible dialog from being shown again.
        if (profileDialog == null) {
            profileDialog = new ProfileDialog(getContext());
        }
        if (!profileDialog.isShowing()) {
            profileDialog.show();
        }
    }

    public void dispatchOnStart() {
    }

    public void dispatchOnStop() {
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview, binding is skipped and items stays filled with nulls.
        if (!isInEditMode()) {
            for (int i = 0; i < 5; i++) {
                items[i] = new InfoItem();
                View itemLayout = findViewById(itemLayoutIds[i]);
                items[i].layout = itemLayout;
                // Every row uses the same child ids, so each lookup is scoped to that row's own
                // layout to find the right views.
                items[i].icon = (DJIImageView) itemLayout.findViewById(R.id.usercenter_account_info_item_img);
                items[i].descText = (DJITextView) itemLayout.findViewById(R.id.usercenter_account_info_item_desc_tv);
                items[i].valueText = (DJITextView) itemLayout.findViewById(R.id.usercenter_account_info_item_value_tv);
            }
            editLayout = findViewById(R.id.usercenter_account_info_edit_ly);

            items[0].icon.setImageResource(R.drawable.profile_username);
            items[0].descText.setText(R.string.account_info_name_desc);

            items[1].icon.setImageResource(R.drawable.profile_region);
            items[1].descText.setText(R.string.account_info_region_desc);

            items[2].icon.setImageResource(R.drawable.profile_gender);
            items[2].descText.setText(R.string.account_info_gender_desc);

            items[3].icon.setImageResource(R.drawable.profile_birthday);
            items[3].descText.setText(R.string.account_info_birthday_desc);

            items[4].icon.setImageResource(R.drawable.profile_email);
            items[4].descText.setText(R.string.account_info_email_desc);

            editLayout.setOnClickListener(new EditClickListener(this));
        }
    }

    /**
     * Requires onFinishInflate to have bound items outside edit mode.
     */
    public void updateWidgets(UserInfo user) {
        items[0].valueText.setText(user.name);
        // countryInfo's name takes precedence over the raw country string. Province and city are
        // appended with "/" when they are non-blank after trimming. For example, a blank country
        // with province "A" and city "B" gives "A/B", and country "X" gives "X/A/B".
        String region = "";
        if (user.countryInfo != null) {
            region = user.countryInfo.name;
        } else if (user.country.trim().length() > 0) {
            region = user.country;
        }
        if (user.province.trim().length() > 0) {
            if (region.length() > 0) {
                region += "/" + user.province;
            } else {
                region = user.province;
            }
        }
        if (user.city.trim().length() > 0) {
            if (region.length() > 0) {
                region += "/" + user.city;
            } else {
                region = user.city;
            }
        }
        items[1].valueText.setText(region);
        // gender: 2 is female, 1 is male, anything else is unknown
        if (user.gender == 2) {
            items[2].valueText.setText(R.string.usercenter_my_info_gender_female);
        } else if (user.gender == 1) {
            items[2].valueText.setText(R.string.usercenter_my_info_gender_male);
        } else {
            items[2].valueText.setText(R.string.usercenter_my_info_gender_unknown);
        }
        // The birthday row is always cleared, whatever the user data holds.
        items[3].valueText.setText("");
        items[4].valueText.setText(user.email);
    }
}
