/* Stand-in for a Fabric kit (Crashlytics' core) handed to Fabric.with. */
package com.crashlytics.android.a;

public class a_2 {
}
