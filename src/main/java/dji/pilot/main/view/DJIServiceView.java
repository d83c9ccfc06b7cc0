/*
 * Support-contact panel that, after inflation, gives its telephone, mail and chat icons one shared
 * ContactClickListener. changeProduct records the product type used to look up the email address
 * and hotline, and hides the contact row for N1. The lifecycle hooks do nothing, and getView
 * returns the panel itself.
 */
package dji.pilot.main.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import dji.midware.data.model.product.ProductType;
import dji.pilot.R;
import dji.pilot.fpv.view.LifecycleView;
import dji.pilot.publics.contact.ContactUtils;
import dji.pilot.support.ContactDialog;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJILinearLayout;

public class DJIServiceView extends DJILinearLayout implements LifecycleView {
    private DJILinearLayout contactLayout = null;
    private DJIImageView telImage = null;
    private DJIImageView mailImage = null;
    private DJIImageView live800Image = null;
    private Context context = null;
    private OnClickListener clickListener = null;
    private ContactDialog contactDialog = null;
    private ProductType productType = null;

    public DJIServiceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DJIServiceView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    /**
     * One listener instance serves all three icons, so it must exist before bindViews runs.
     */
    private void createClickListener() {
        clickListener = new ContactClickListener(this);
    }

    private void bindViews() {
        contactLayout = (DJILinearLayout) this.findViewById(R.id.service_contact_live800_ly);
        telImage = (DJIImageView) this.findViewById(R.id.service_tel_img);
        mailImage = (DJIImageView) this.findViewById(R.id.service_mail_img);
        live800Image = (DJIImageView) this.findViewById(R.id.service_live800_img);
        telImage.setOnClickListener(clickListener);
        mailImage.setOnClickListener(clickListener);
        live800Image.setOnClickListener(clickListener);
    }

    /**
     * The address comes from productType, which stays null until changeProduct has been called.
     */
    final void sendEmail() {
        String to = ContactUtils.getEmail(productType);
        String subject = context.getString(R.string.service_email_title);
        String body = context.getString(R.string.service_email_content);
        ContactUtils.sendEmail(context, to, subject, body, true);
    }

    final void callHotline() {
        String tel = ContactUtils.getHotline(productType);
        ContactUtils.callPhone(context, tel, true);
    }

    /**
     * The dialog is created once and then reused, and the isShowing check stops a second tap from
     * showing it again.
     */
    final void showLive800Dialog() {
        if (contactDialog == null) {
            contactDialog = new ContactDialog(context);
        }

        if (!contactDialog.isShowing()) {
            contactDialog.show();
        }
    }

    /**
     * contactLayout is bound in onFinishInflate, so this must be called after inflation and not in
     * edit mode, where it stays null.
     */
    public void changeProduct(ProductType type) {
        this.productType = type;
        if (type == ProductType.N1) {
            contactLayout.go();
        } else {
            contactLayout.show();
        }
    }

    @Override
    public void dispatchOnPause() {
    }

    @Override
    public void dispatchOnResume() {
    }

    @Override
    public void dispatchOnStart() {
    }

    @Override
    public void dispatchOnStop() {
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In the layout editor preview, the listener and view lookups are skipped.
        if (!isInEditMode()) {
            createClickListener();
            bindViews();
        }
    }
}
