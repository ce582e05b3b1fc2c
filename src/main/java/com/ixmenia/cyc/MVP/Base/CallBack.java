/*
 * Declares three callback hooks that take no arguments, varargs and an object array.
 */
package com.ixmenia.cyc.MVP.Base;

public interface CallBack {
   public void start();
   public void doWork(Object... objects);
   public void end(Object[] objects);
}
