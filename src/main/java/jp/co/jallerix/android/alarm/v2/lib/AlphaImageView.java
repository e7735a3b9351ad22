package jp.co.jallerix.android.alarm.v2.lib;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import jp.co.jallerix.android.alarm.v2.R;

/**
 * Class for alpha image view
 */

public class AlphaImageView extends ImageView {

  /**
   * initial alpha
   */
  private int initAlpha = 128;

  /**
   * alpha on click
   */
  private int clickAlpha = 255;

  /**
   * constructor 1
   *
   * @param context
   *          Context
   */
  public AlphaImageView(Context context) {
    super(context);

    setAlpha(initAlpha);
  }

  /**
   * constructor 2
   *
   * @param context
   *          Context
   * @param attrs
   *          AttributeSet
   */
  public AlphaImageView(Context context, AttributeSet attrs) {
    super(context, attrs);

    TypedArray tArray = context.obtainStyledAttributes(attrs, R.styleable.AlphaImageView);

    // The resting and pressed alphas are 0 to 255. They default to 128 and 255.
    initAlpha = tArray.getInt(R.styleable.AlphaImageView_initAlpha, 128);
    setAlpha(initAlpha);

    clickAlpha = tArray.getInt(R.styleable.AlphaImageView_clickAlpha, 255);
    tArray.recycle();
  }

  /**
   * constructor 3
   * @param context
   *          Context
   * @param attrs
   *          AttributeSet
   * @param defStyle
   *          int
   */
  public AlphaImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);

    // This constructor reads no attributes, so the default alphas apply.
    setAlpha(initAlpha);
  }

  // detect motion event
  @Override
  public boolean onTouchEvent(MotionEvent event) {

    if (isClickable()) {
      // Pressed alpha applies while touched; release and cancel both restore the resting alpha.
      // Unclickable views never change alpha.
      switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        setAlpha(clickAlpha);
        break;
      case MotionEvent.ACTION_UP:
        setAlpha(initAlpha);
        break;
      case MotionEvent.ACTION_CANCEL:
        setAlpha(initAlpha);
        break;
      }
    }

    // The event is always passed on so normal click handling still runs.
    return super.onTouchEvent(event);
  }
}
