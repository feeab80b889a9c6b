/*
 * Bound service that gives every client an OpenUDIDBinder built around itself.
 */
package me.gold.day.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenUDIDService extends Service
{
  @Override
  public IBinder onBind(Intent intent)
  {
    return new OpenUDIDBinder(this);
  }
}
