/*
 * Runnable base whose run can poll a volatile cancel flag set from another thread.
 */
package com.zendavan.tiamarucamobile.utils;

public abstract class StoppableRunnable implements Runnable {
   private volatile boolean mCanceled = false;

   public boolean ismCanceled() {
      return mCanceled;
   }

   public void cancel()
   {
      mCanceled = true;
   }
   
}
