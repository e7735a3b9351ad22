/*
 * Stand-in for the AdVision ad service's view, which is not rebuilt here: it fetches no ad and
 * shows a plain placeholder in the ad area.
 */
package com.yicha.android.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdVision extends TextView {

  public AdVision(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void AdStart(String key) {
    setText("AD");
    setTextColor(Color.WHITE);
    setBackgroundColor(Color.DKGRAY);
  }
}
