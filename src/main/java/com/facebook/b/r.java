package com.facebook.b;

import android.os.Bundle;

import com.facebook.FacebookException;

class r
  implements an.c
{
  final p a;
  
  r(p owner)
  {
    this.a = owner;
  }
  
  public void a(Bundle bundle, FacebookException exception)
  {
    this.a.k(bundle);
  }
}
