/*
 * Construction submits a FutureTask, built from this object and the callable, to the executor
 * returned by com.facebook.l.d(); latch b starts at one.
 */
package com.facebook.b;

import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;

public class z
{
  Object a;
  CountDownLatch b = new CountDownLatch(1);
  
  public z(Callable callable)
  {
    com.facebook.l.d().execute(new FutureTask(new aa(this, callable)));
  }
}
