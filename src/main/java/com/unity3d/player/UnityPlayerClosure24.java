/*
 * Subclass of ac that hands generic motion events and pre-IME key events to a wrapped view before
 * its own handling.
 */
package com.unity3d.player;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

final class UnityPlayerClosure24 extends ac {
   final UnityPlayer player;
   final View view;

   UnityPlayerClosure24(UnityPlayer player, Context context, int first, boolean flag1, boolean flag2, boolean flag3, int second, int third, View view) {
      // Constructor arguments pass straight through, except that the sixth superclass argument is
      // fixed at zero.
      super(context, first, flag1, flag2, flag3, second, 0, third);
      this.player = player;
      this.view = view;
   }

   public final boolean onGenericMotionEvent(MotionEvent event) {
      return this.view.onTouchEvent(event);
   }

   public final boolean onKeyPreIme(int keyCode, KeyEvent event) {
      boolean handled;
      // The wrapped view sees the key first; the superclass is asked only if the view declines,
      // and the event counts as handled if either accepts it.
      if(!this.view.onKeyPreIme(keyCode, event) && !super.onKeyPreIme(keyCode, event)) {
         handled = false;
      } else {
         handled = true;
      }

      return handled;
   }
}
