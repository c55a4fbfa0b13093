/*
 * Reacts to the result of the fine-location request started from LocationDialogListener. Whichever
 * way the request goes, it sends the saved credentials to the user provider's login. A refusal
 * shows a toast and logs in with longitude and latitude 0. A grant first tries the GPS provider's
 * last known fix. Each path gives the reply to its own handler class, which reaches the activity
 * and credentials again through this object's listener.
 */
package com.mm.android.usermodule.login;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.ui.resources.StringRes;
import app.provider3.ProviderHub;

import me.weyye.hipermission.PermissionCallback;

class LocationPermissionCallback implements PermissionCallback
{
    final LocationDialogListener listener;

    LocationPermissionCallback(LocationDialogListener listener)
    {
        this.listener = listener;
    }

    @Override
    public void onClose()
    {

    }

    @Override
    public void onDeny(String permission, int position)
    {
        // The toast is shown before the login request is sent, and the login still goes ahead with
        // zero coordinates.
        Toast.makeText(listener.activity, StringRes.permission_refused_tips, Toast.LENGTH_LONG).show();
        double[] mapLocation = { 0, 0 };
        double longitude = mapLocation[0];
        double latitude = mapLocation[1];
        ProviderHub.getUserProvider().login(listener.username, listener.password, longitude, latitude, listener.flag, new DenyLocationLoginCallback(this));
    }

    @Override
    public void onGuarantee(String permission, int position)
    {
        // Starts at 0,0 and is overwritten only when every check below passes and a cached fix
        // exists. A disabled GPS provider or a missing fix still leads to a login.
        double[] mapLocation = { 0, 0 };
        try
        {
            LocationManager locationManager = (LocationManager) listener.activity.getSystemService(Context.LOCATION_SERVICE);
            if (null != locationManager)
            {
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    // Either fine or coarse permission is enough for getLastKnownLocation to be
                    // allowed.
                    if (ContextCompat.checkSelfPermission(listener.activity, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(listener.activity, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED)
                    {
                        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (null != location)
                        {
                            mapLocation[0] = location.getLongitude();
                            mapLocation[1] = location.getLatitude();
                        }
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any error while reading the location is only printed, so the login below always runs
            // with whatever coordinates were set.
            e.printStackTrace();
        }
        double longitude = mapLocation[0];
        double latitude = mapLocation[1];
        // The reply goes to GuaranteeLocationLoginCallback, which handles it the same way as the
        // refused path.
        ProviderHub.getUserProvider().login(listener.username, listener.password, longitude, latitude, listener.flag, new GuaranteeLocationLoginCallback(this));
    }

    @Override
    public void onFinish()
    {
    }
}
