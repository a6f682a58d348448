/*
 * Makes a LinearLayout copy another view's height: once setMeasureTarget is called, onMeasure
 * replaces the parent's height spec with an exact one.
 */
package com.zaldaro.dzienszkolnypl.new_function.astickyheader.ui;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/** {@link LinearLayout} that measures height based on the height of a specified target view. */
public class MeasureTargetLayout extends LinearLayout {

  private View measureTarget;

  public MeasureTargetLayout(Context context) {
    super(context);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    int height = heightMeasureSpec;
    if (measureTarget != null) {
      // A target measured at 120 px forces this layout to exactly 120 px; the target must be
      // measured earlier, or its old or zero height is used.
      height = MeasureSpec.makeMeasureSpec(measureTarget.getMeasuredHeight(), MeasureSpec.EXACTLY);
    }

    super.onMeasure(widthMeasureSpec, height);
  }

  public void setMeasureTarget(View view) {
    this.measureTarget = view;
  }
}
