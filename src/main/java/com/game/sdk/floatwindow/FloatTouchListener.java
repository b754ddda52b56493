/*
 * Moves the floating overlay with the finger and tells a tap from a drag. Every touch event
 * re-centres the overlay under the finger and resets its opacity to full. If the icon was half
 * hidden, it slides back in first. A press records where the finger started. On release, a tap
 * opens or closes FloatActivity and hides the overlay, while a drag collapses the item layout.
 * Either way, FloatWindow.updateFloatPosition then docks the icon at an edge.
 */
package com.game.sdk.floatwindow;

import android.view.MotionEvent;
import android.view.View;

import com.game.sdk.util.Logger;
import com.game.sdk.util.MResource;

final class FloatTouchListener
  implements View.OnTouchListener
{
  private FloatWindow floatWindow;
  
  FloatTouchListener(FloatWindow floatWindow)
  {
    this.floatWindow = floatWindow;
  }
  
  @Override
  public final boolean onTouch(View v, MotionEvent event)
  {
    // animating is set by slideOut; slideIn clears it, so the half-hidden icon returns only on the
    // first touch after it slid out.
    if (this.floatWindow.animating) {
      this.floatWindow.slideIn(this.floatWindow.floatIcon, this.floatWindow.onLeftSide);
    }
    FloatWindow.layoutParams.alpha = 1.0F;
    // With gravity LEFT|TOP, x is the icon's left edge: raw x 300 and a measured width of 80 give
    // 300 - 40 = 260, which puts the icon's centre under the finger.
    FloatWindow.layoutParams.x = ((int)event.getRawX() - this.floatWindow.floatIcon.getMeasuredWidth() / 2);
    Logger.msg("RawX" + event.getRawX());
    Logger.msg("X" + event.getX());
    Logger.msg("Width:" + this.floatWindow.floatIcon.getMeasuredWidth());
    FloatWindow.layoutParams.y = ((int)event.getRawY() - this.floatWindow.floatIcon.getMeasuredHeight() / 2 - 25);
    Logger.msg("RawY" + event.getRawY());
    Logger.msg("Y" + event.getY());
    FloatWindow.windowManager.updateViewLayout(FloatWindow.floatLayout, FloatWindow.layoutParams);
    switch (event.getAction())
    {
    case MotionEvent.ACTION_DOWN: 
      this.floatWindow.touchDownX = ((int)event.getRawX());
      this.floatWindow.touchDownY = ((int)event.getRawY());
      break;
    case MotionEvent.ACTION_UP: 
      // These use the same centring as the drag; updateFloatPosition reads lastX to pick the edge
      // and lastY as the docked height.
      this.floatWindow.lastX = ((int)event.getRawX() - this.floatWindow.floatIcon.getMeasuredWidth() / 2);
      this.floatWindow.lastY = ((int)event.getRawY() - this.floatWindow.floatIcon.getMeasuredHeight() / 2 - 25);
      
      int mLastX = (int)event.getRawX();
      int mLastY = (int)event.getRawY();
      
      int deltaX = mLastX - this.floatWindow.touchDownX;
      int deltaY = mLastY - this.floatWindow.touchDownY;
      
      deltaX = Math.abs(deltaX);
      deltaY = Math.abs(deltaY);
      // a release close to the press point counts as a tap
      if ((deltaX < 20) && (deltaY < 20))
      {
        FloatWindow.toggleFloatActivity(FloatWindow.context);
        FloatWindow.hideFloatView();
        this.floatWindow.floatIcon.setImageResource(MResource.getIdByName(FloatWindow.context, "drawable", "floating_view_icon_normal"));
      }
      else
      {
        this.floatWindow.itemLayout.setVisibility(View.GONE);
      }
      this.floatWindow.updateFloatPosition();
      break;
    default: 
      break;
    }
    // Returning true consumes every event, so the icon keeps receiving the move and release after
    // the press.
    return true;
  }
}
