/*
 * Connects a Google Play services client for the location API as soon as the object is built, and
 * reads the fused provider's last known location once the client reports a connection. Control
 * runs from the constructor's connect() to onConnected, then getLastKnownLocation, then the two
 * setters. Subscribers to getLocationChanges receive this provider itself whenever setLongitude
 * runs, so latitude must already be stored when the emission happens. Suspension and failure are
 * only logged.
 */
package com.selbevia.origo.api.location;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationServices;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

public class OrigoLocationProvider implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "OrigoLocationProvider";

    /**
     * A PublishSubject only delivers to current subscribers, so anyone subscribing after the first
     * read in onConnected misses it.
     */
    private PublishSubject<OrigoLocationProvider> changeObservable = PublishSubject.create();

    private double latitude;
    private double longitude;
    private GoogleApiClient googleApiClient;

    private Context context;

    public OrigoLocationProvider(Context context) {
        this.context = context;

        initLocationProvider();
    }

    private void initLocationProvider() {

        googleApiClient = new GoogleApiClient.Builder(this.context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this).build();

        // The connection completes asynchronously, and the location read happens only in the
        // onConnected callback.
        googleApiClient.connect();
    }

    public void getLastKnownLocation() throws SecurityException {
        Location lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

        // With no location available, the fields keep their previous values (0.0 before any fix)
        // and no change is emitted.
        if(lastLocation != null) {
            setLatitude(lastLocation.getLatitude());
            setLongitude(lastLocation.getLongitude());
        }
    }

    public double getLatitude() {
        return latitude;
    }

    public Observable<OrigoLocationProvider> getLocationChanges() {
        return changeObservable;
    }

    public void setLatitude(double lat) {
        this.latitude = lat;
    }

    public void setLongitude(double lon) {
        this.longitude = lon;
        // Only this setter emits, so callers set latitude first, and observers then read a
        // matching pair.
        changeObservable.onNext(this);
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        // Without location permission, the SecurityException is printed and the coordinates stay
        // unchanged.
        try {
            getLastKnownLocation();
        } catch (SecurityException se) {
            se.printStackTrace();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended()");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed()");
    }
}
