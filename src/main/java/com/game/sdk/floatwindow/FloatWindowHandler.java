/*
 * Handles the delayed message 1 that updateFloatPosition posts. It slides the icon half past its
 * docked edge, dims the overlay to alpha 0.4, collapses the item layout and applies the new
 * params. Any other message is ignored.
 */
package com.game.sdk.floatwindow;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class FloatWindowHandler
  extends Handler
{
  private FloatWindow floatWindow;
  
  FloatWindowHandler(FloatWindow floatWindow)
  {
    this.floatWindow = floatWindow;
  }
  
  @Override
  public final void handleMessage(Message msg)
  {
    switch (msg.what)
    {
    default: 
      return;
    case 1: 
      if (this.floatWindow.onLeftSide) {
        this.floatWindow.slideOut(this.floatWindow.floatIcon, true);
      } else {
        this.floatWindow.slideOut(this.floatWindow.floatIcon, false);
      }
      FloatWindow.layoutParams.alpha = 0.4F;
      this.floatWindow.itemLayout.setVisibility(View.GONE);
      try
      {
        // Skips the window update once removeFloatView has nulled the shared fields.
        if ((FloatWindow.windowManager != null) && (FloatWindow.floatLayout != null)) {
          FloatWindow.windowManager.updateViewLayout(FloatWindow.floatLayout, FloatWindow.layoutParams);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }
  }
}
