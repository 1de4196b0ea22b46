/* Stand-in for Play services' exception of that name. */
package com.google.android.gms.common;

/**
 * No error code here, unlike Play services' exception, which carries errorCode.
 */
public class GooglePlayServicesNotAvailableException extends Exception {
}
