/*
 * Shows a number badge made of a circle image and a text label from the inflated layout. The
 * circle stays hidden until setTextNumber receives something other than "0".
 */
package com.dji.videoeditor.videoCut;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import dji.pilot.R;
import dji.publics.DJIUI.DJIImageView;

public class CutButtonView extends RelativeLayout {

    private TextView numberText;
    private DJIImageView circleView;

    public CutButtonView(Context context) {
        this(context, null);
    }

    public CutButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
		// onFinishInflate runs once the children exist, so the layout must contain both ids.
		// setTextNumber must not be called before this point.
		this.numberText = (TextView) this.findViewById(R.id.ve_cut_num_text);
		this.circleView = (DJIImageView) this.findViewById(R.id.ve_cut_num_circle);
		this.circleView.setVisibility(View.INVISIBLE);
    }
    
    public void setTextNumber(String number){
    	// The check is on the exact string "0", so text such as "00" still shows the circle. A
    	// null number throws here.
    	if(!number.equals("0")){
			this.circleView.setVisibility(View.VISIBLE);
			this.numberText.setText(number);
		}else{
			this.circleView.setVisibility(View.INVISIBLE);
			this.numberText.setText("");
		}
    }
    
}
