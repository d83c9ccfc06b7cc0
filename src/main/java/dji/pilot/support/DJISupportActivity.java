/*
 * Support screen with two tabs, college and service, shown in a pager that cannot be swiped, plus
 * a popup for picking the product. onCreate runs loadProduct, initListeners and initViews in that
 * order: the product is known before the content views are built, and the listeners exist before
 * initViews attaches them. The chosen product is stored under a preference key, and changing it
 * pushes the new value to both content views and to the header label. selectTab and the activity's
 * start and stop callbacks forward dispatchOnStart and dispatchOnStop only to the view of the
 * current tab.
 */
package dji.pilot.support;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import de.greenrobot.event.EventBus;

import com.dji.core.utils.DownloadManager;
import com.dji.frame.common.UIEvent;

import dji.midware.data.model.product.ProductType;
import dji.midware.data.manager.P3.ProductManager;
import dji.midware.data.model.P3.DataOsdGetPushCommon;
import dji.pilot.R;
import dji.pilot.college.widget.DJICollegeView;
import dji.pilot.fpv.model.DimenUtils;
import dji.pilot.main.view.DJIServiceView;
import dji.pilot.publics.control.ProductImageProvider;
import dji.pilot.publics.objects.BaseActivity;
import dji.pilot.publics.objects.PreferenceUtil;
import dji.publics.DJIUI.DJIImageView;
import dji.publics.DJIUI.DJITextView;

public class DJISupportActivity extends BaseActivity {
	@net.a.a.a.b.c(a = R.id.support_head_academy_tv)
	private DJITextView academyTv;

	@net.a.a.a.b.c(a = R.id.support_head_service_tv)
	private DJITextView serviceTv;

	@net.a.a.a.b.c(a = R.id.support_head_close_img)
	private DJIImageView closeImage;

	@net.a.a.a.b.c(a = R.id.support_head_notice_tv)
	private DJIImageView noticeImg;

	@net.a.a.a.b.c(a = R.id.support_head_product_tv)
	private DJITextView productTv;

	@net.a.a.a.b.c(a = R.id.support_viewpaper)
	DJINonViewPager viewPager;

	/** tab无定义 标记 **/
	private final int tabNone = -1;

	/** 学院 标记 **/
	private final int tabHome = 0;

	/** 服务 标记 **/
	private final int tabService = 1;


	/**
	 * Created in initListeners and shared by every header view and every popup row.
	 */
	private ViewPager.OnPageChangeListener pageChangeListener = null;
	private View.OnClickListener clickListener = null;

	private SupportPagerAdapter pagerAdapter = null;
	private DJICollegeView collegeView = null;
	private DJIServiceView serviceView = null;

	/**
	 * Starts as tabNone so the first selectTab(tabHome) is not skipped by the equality check in
	 * selectTab.
	 */
	private int currentTab = tabNone;

	private PopupWindow productPopup = null;

	/**
	 * None until loadProduct fills it from the preference or the product manager.
	 */
	private ProductType product = ProductType.None;

	/**
	 * 获取tab对应的view
	 */
	private View getViewForTab(int tab) {
		// Maps pager position 0 to the college view and 1 to the service view; any other value
		// gives null.
		return tab == tabHome ? collegeView : (tab == tabService ? serviceView
				: null);
	}

	private void loadProduct() {
		// Reads the stored choice, falling back to the current field value (None on first use).
		product = ProductType.find(PreferenceUtil.getInt(getApplicationContext(),
				"key_support_product", product.value()));
		// Once a common OSD push has been received, the product manager's type is used. It is
		// written to the preference only when nothing usable was stored, so an explicit earlier
		// choice stays saved.
		if (DataOsdGetPushCommon.getInstance().isGetted()) {
			ProductType curProduct = ProductManager.getInstance().getProductType();
			if (product == ProductType.None || product == ProductType.OTHER)
				PreferenceUtil.put(getApplicationContext(),
						"key_support_product", curProduct.value());
			product = curProduct;
		} else {
			// Without that data, a missing or OTHER choice falls back to ProductType.Orange.
			if (product == ProductType.None || product == ProductType.OTHER) {
				product = ProductType.Orange;
			}
		}
	}

	/**
	 * 设置当前产品
	 * 
	 * @param product
	 */
	private void setProduct(ProductType product) {
		// Selecting the current product again does nothing, so the preference is not rewritten and
		// the views are not reloaded.
		if (this.product != product) {
			this.product = product;
			PreferenceUtil.put(getApplicationContext(),
					"key_support_product", product.value());
			// Both content views must already exist; this path is reached only from popup rows,
			// which exist after initViews.
			collegeView.changeProduct(this.product);
			serviceView.changeProduct(this.product);
			updateProductName();
		}
	}

	/**
	 * 更新产品名称
	 */
	private void updateProductName() {
		 // Only these four types set the label; any other type leaves the previous text.
		 if (product == ProductType.Orange) {
			 productTv.setText(ProductImageProvider.getInstance().getProductName(
					 product));
		} else if (product == ProductType.litchiS) {
			productTv.setText(ProductImageProvider.getInstance().getProductName(
					product));
		} else if (product == ProductType.litchiX) {
			productTv.setText(ProductImageProvider.getInstance().getProductName(
					product));
		} else if (product == ProductType.N1) {
			productTv.setText(ProductImageProvider.getInstance().getProductName(
					product));
		}
	}

	/**
	 * 选择tab
	 * 
	 * @param tab
	 */
	final void selectTab(int tab) {
		// Re-selecting the current tab is ignored, so its view is not started twice from here.
		if (currentTab != tab) {
			currentTab = tab;
			if (tab == tabHome) {
				academyTv.setSelected(true);
				serviceTv.setSelected(false);
				// The view being left is stopped before the new one starts. On the first call the
				// service view gets a stop without an earlier start.
				serviceView.dispatchOnStop();
				collegeView.dispatchOnStart();
			} else if (tab == tabService) {
				academyTv.setSelected(false);
				serviceTv.setSelected(true);
				collegeView.dispatchOnStop();
				serviceView.dispatchOnStart();
			}
			// The second argument animates the page change.
			viewPager.setCurrentItem(tab, true);
		}
	}

	/**
	 * 初始化
	 */
	private void initListeners() {
		pageChangeListener = new SupportPageChangeListener(this);
		clickListener = new SupportClickListener();
	}

	/**
	 * 初始化界面
	 */
	private void initViews() {
		// The layout has to be in place before the header views below are used.
		setContentView(R.layout.support_view);

		academyTv.setOnClickListener(clickListener);
		serviceTv.setOnClickListener(clickListener);
		closeImage.setOnClickListener(clickListener);
		noticeImg.setOnClickListener(clickListener);
		productTv.setOnClickListener(clickListener);

		// Paging is turned off so only the header tabs switch pages.
		viewPager.setPagingEnabled(false);
		viewPager.setOnPageChangeListener(pageChangeListener);

		updateProductName();

		LayoutInflater inflater = LayoutInflater.from(DJISupportActivity.this);
		collegeView = (DJICollegeView) inflater.inflate(
				R.layout.college_content_view, null);
		serviceView = (DJIServiceView) inflater.inflate(
				R.layout.main_service_view, null);

		// Both content views learn the product before the adapter puts them into the pager.
		collegeView.changeProduct(product);
		serviceView.changeProduct(product);
		pagerAdapter = new SupportPagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		// Runs the full tab switch because currentTab is still tabNone here.
		selectTab(tabHome);
	}

	class SupportClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Header views are matched by identity, and the popup rows are matched by id because
			// they are inflated separately in showProductPopup.
			if (v == academyTv) {
				selectTab(tabHome);
			} else if (v == serviceTv) {
				selectTab(tabService);
			} else if (v == closeImage) {
				finish();
			} else if (v == noticeImg) {
				Intent intent = new Intent(DJISupportActivity.this,
						DJIServiceNoticeActivity.class);
				DJISupportActivity.this.startActivity(intent);
			} else if (v == productTv) {
				showProductPopup();
			} else if (v.getId() == R.id.support_product_inspire1_tv) {
				// The inspire1 row selects ProductType.Orange, as in the popup labels built below.
				setProduct(ProductType.Orange);
				hideProductPopup();
			} else if (v.getId() == R.id.support_product_litchix_tv) {
				setProduct(ProductType.litchiX);
				hideProductPopup();
			} else if (v.getId() == R.id.support_product_m100_tv) {
				setProduct(ProductType.N1);
				hideProductPopup();
			} else if (v.getId() == R.id.support_product_litchis_tv) {
				setProduct(ProductType.litchiS);
				hideProductPopup();
			}
		}
	}

	final void showProductPopup() {
		// The popup is built once on first use and reused afterwards, keeping its row listeners.
		if (productPopup == null) {
			LayoutInflater inflater = LayoutInflater
					.from(DJISupportActivity.this);
			View productView = inflater.inflate(R.layout.support_product_pw,
					null);
			DJITextView inspire1Tv = (DJITextView) productView
					.findViewById(R.id.support_product_inspire1_tv);
			inspire1Tv.setOnClickListener(clickListener);
			inspire1Tv.setText(ProductImageProvider.getInstance().getProductName(
					ProductType.Orange));

			DJITextView litchiXTv = (DJITextView) productView
					.findViewById(R.id.support_product_litchix_tv);
			litchiXTv.setOnClickListener(clickListener);
			litchiXTv.setText(ProductImageProvider.getInstance().getProductName(
					ProductType.litchiX));

			DJITextView litchiSTv = (DJITextView) productView
					.findViewById(R.id.support_product_litchis_tv);
			litchiSTv.setOnClickListener(clickListener);
			litchiSTv.setText(ProductImageProvider.getInstance().getProductName(
					ProductType.litchiS));
			

			DJITextView m100Tv = (DJITextView) productView
					.findViewById(R.id.support_product_m100_tv);
			m100Tv.setOnClickListener(clickListener);
			m100Tv.setText(ProductImageProvider.getInstance().getProductName(ProductType.N1));
			

			// Width comes from a dimension resource and height wraps the rows; the final true
			// makes the popup focusable.
			productPopup = new PopupWindow(productView, DimenUtils.getDimen(
					DJISupportActivity.this, R.dimen.fpv_error_dialog_height),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			productPopup.setFocusable(true);
			productPopup.setOutsideTouchable(true);
			productPopup.setTouchable(true);
			// A transparent background lets outside touches dismiss the popup.
			productPopup.setBackgroundDrawable(new ColorDrawable(
					getResources().getColor(android.R.color.transparent)));
		}
		if (!productPopup.isShowing()) {
			// Drops the popup below the product label, shifted left and down by two dimension
			// resources.
			productPopup.showAsDropDown(productTv,
					-DimenUtils.getDimen(DJISupportActivity.this, R.dimen.txt_eighteen),
					DimenUtils.getDimen(DJISupportActivity.this, R.dimen.txt_eight));

			DownloadManager.attachView(productPopup.getContentView());
		}
	}

	final void hideProductPopup() {
		// Only a popup that is showing is dismissed and followed by UIEvent.HIDE on the default
		// EventBus.
		if (productPopup != null && productPopup.isShowing()) {
			productPopup.dismiss();
			EventBus.getDefault().post(UIEvent.HIDE);
		}
	}

	/** The two tabs' views, pages 0 and 1. */
	private class SupportPagerAdapter extends android.support.v4.view.PagerAdapter {
		SupportPagerAdapter(DJISupportActivity activity) {
		}

		@Override
		public int getCount() {
			// Fixed at the two tabs' pages.
			return 2;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the long-lived view for that position; the same instance comes back each time a
			// page is recreated.
			View view = getViewForTab(position);
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Detaches the view but keeps it in its field for reuse.
			container.removeView((View) object);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		loadProduct();
		initListeners();
		initViews();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Forwards the activity start only to the view of the current tab.
		if (currentTab == tabHome) {
			collegeView.dispatchOnStart();
		} else if (currentTab == tabService) {
			serviceView.dispatchOnStart();
		}
	}

	@Override
	protected void onStop() {
		// The visible tab's view is stopped before the activity's own stop runs.
		if (currentTab == tabHome) {
			collegeView.dispatchOnStop();
		} else if (currentTab == tabService) {
			serviceView.dispatchOnStop();
		}
		super.onStop();
	}

}
