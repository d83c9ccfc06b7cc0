/*
 * Robolectric tests for the support screen. They cover the header tabs that drive the view pager,
 * the notice and close buttons, and the product picker, which saves its choice under
 * "key_support_product" and reloads the academy documents. They also cover the order in which the
 * shown product is chosen and the dial, mail and chat intents of the service tab. The
 * DeviceManager singleton is shared across tests, so tearDown stops it to stop a linked aircraft
 * from one test reaching the next. Tests that load documents need StandInServer started first.
 */
package dji.pilot.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import dji.midware.data.manager.P3.DeviceManager;
import dji.midware.data.manager.P3.ProductManager;
import dji.midware.data.model.product.ProductType;
import dji.pilot.R;
import dji.pilot.Wait;
import dji.pilot.college.model.CollegeInfo;
import dji.pilot.publics.objects.PreferenceUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class DJISupportActivityTest {

    @After
    public void tearDown() {
        // Stops the device manager so a later test does not start with an aircraft linked.
        DeviceManager.getInstance().stop();
    }

    private DJISupportActivity start() {
        return Robolectric.buildActivity(DJISupportActivity.class).setup().get();
    }

    private static int savedProduct() {
        // -1 is returned when no product has been saved.
        return PreferenceUtil.getInt(RuntimeEnvironment.getApplication(), "key_support_product", -1);
    }

    @Test
    public void tabsSwitchThePagerAndTheNoticeOpens() {
        DJISupportActivity activity = start();
        // At start the academy tab is selected and the pager shows page 0.
        assertTrue(activity.findViewById(R.id.support_head_academy_tv).isSelected());
        assertEquals(0, activity.viewPager.getCurrentItem());
        // The service tab moves the pager to page 1 and takes the selected state from the academy
        // tab.
        activity.findViewById(R.id.support_head_service_tv).performClick();
        assertEquals(1, activity.viewPager.getCurrentItem());
        assertTrue(activity.findViewById(R.id.support_head_service_tv).isSelected());
        assertFalse(activity.findViewById(R.id.support_head_academy_tv).isSelected());

        activity.findViewById(R.id.support_head_notice_tv).performClick();
        assertEquals(DJIServiceNoticeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        activity.findViewById(R.id.support_head_close_img).performClick();
        // The close image finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void productPickerStoresTheChoiceAndChangesBothTabs() throws Exception {
        StandInServer.start();
        DJISupportActivity activity = start();
        TextView product = (TextView) activity.findViewById(R.id.support_head_product_tv);
        // With nothing saved and no aircraft linked, "Orange" is shown.
        assertEquals("Orange", product.getText().toString());
        product.performClick();
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The entry with id support_product_m100_tv selects N1, both for the shown text and for
        // the saved value.
        popup.findViewById(R.id.support_product_m100_tv).performClick();
        // Choosing an entry closes the popup.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
        assertEquals("N1", product.getText().toString());
        assertEquals(ProductType.N1.value(), savedProduct());
        final AdapterView<?> documents = (AdapterView<?>) activity.findViewById(R.id.college_document_lv);
        // Documents load asynchronously after the change, so the test polls until the list is
        // non-empty and its first entry belongs to N1.
        Wait.until(() -> documents.getAdapter().getCount() > 0 && ((CollegeInfo) documents.getItemAtPosition(0)).mName.startsWith("N1"));
        // N1 has no online chat
        assertEquals(View.GONE, activity.findViewById(R.id.service_contact_live800_ly).getVisibility());

        product.performClick();
        // Choosing litchiX saves it and shows the live chat layout again.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.support_product_litchix_tv).performClick();
        assertEquals(ProductType.litchiX.value(), savedProduct());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.service_contact_live800_ly).getVisibility());
    }

    @Test
    public void productComesFromTheSavedChoiceThenTheLinkedAircraftThenOrange() {
        // nothing saved, no aircraft: Orange, not saved
        assertEquals("Orange", ((TextView) start().findViewById(R.id.support_head_product_tv)).getText().toString());
        assertEquals(-1, savedProduct());
        // a linked aircraft is used and saved while nothing usable was saved
        ProductManager.getInstance().setProductType(ProductType.litchiS);
        DeviceManager.getInstance().start();
        assertEquals("Litchi S", ((TextView) start().findViewById(R.id.support_head_product_tv)).getText().toString());
        // The aircraft is shown and, since nothing was saved, also saved.
        assertEquals(ProductType.litchiS.value(), savedProduct());
        // an explicit earlier choice stays saved, but the linked aircraft is shown
        PreferenceUtil.put(RuntimeEnvironment.getApplication(), "key_support_product", ProductType.N1.value());
        // The linked aircraft still wins for display, and the saved N1 is not overwritten. Display
        // order is therefore linked aircraft, then saved choice, then Orange.
        assertEquals("Litchi S", ((TextView) start().findViewById(R.id.support_head_product_tv)).getText().toString());
        assertEquals(ProductType.N1.value(), savedProduct());
        // without the aircraft the saved choice counts
        DeviceManager.getInstance().stop();
        // Once the device manager stops, the saved N1 is shown.
        assertEquals("N1", ((TextView) start().findViewById(R.id.support_head_product_tv)).getText().toString());
    }

    @Test
    public void serviceCallsMailsAndChatsWithTheProductsContacts() {
        DJISupportActivity activity = start();
        activity.findViewById(R.id.support_head_service_tv).performClick();
        activity.findViewById(R.id.service_tel_img).performClick();
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // ACTION_DIAL opens the dialer with the number filled in, without placing the call.
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals(Uri.parse("tel:+1-800-555-0100"), call.getData());

        activity.findViewById(R.id.service_mail_img).performClick();
        Intent mail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Mail goes through a chooser wrapping the real send intent, which carries the mailto
        // address and the subject.
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.parse("mailto:support@service.example"), send.getData());
        assertEquals(activity.getString(R.string.service_email_title), send.getStringExtra(Intent.EXTRA_SUBJECT));

        activity.findViewById(R.id.service_live800_img).performClick();
        // The chat button inside the contact dialog opens ContactDialog.CHAT_URL.
        ShadowDialog.getLatestDialog().findViewById(R.id.contact_dialog_chat).performClick();
        assertEquals(Uri.parse(ContactDialog.CHAT_URL), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
    }
}
