/*
 * Contract for a serializable record with a key that converts itself to JSON and ContentValues.
 */
package com.pelsatro.client.device;

import android.content.ContentValues;

import java.io.Serializable;

import org.json.JSONObject;

public interface DeviceRecord extends Serializable {

  public String getKey();

  public JSONObject toJson();

  public ContentValues toContentValues();
}
