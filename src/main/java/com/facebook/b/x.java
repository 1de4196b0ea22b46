/*
 * Runnable that, when run, hands its stored owner to a static method of w.
 */
package com.facebook.b;

class x
  implements Runnable
{
  final w a;
  
  x(w owner)
  {
    this.a = owner;
  }
  
  public void run()
  {
    w.access$600(this.a);
  }
}
