/*
 * Resolves a place name to an Android Address through Geocoder with the Chinese locale, returning
 * the first match or null.
 */
package com.fentaren.o2o.newo2o.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 *位置经纬度的计算
 *通过地址获取经度和纬度
 */
public class GeoUtil2 {

    public static Address getGeoPointBystr(Context ctx, String locationName) {

        Address address = null;

        if (locationName != null) {

            Geocoder geocoder = new Geocoder(ctx,Locale.CHINA);

            try {

                // At most one result is requested; a null or empty list leaves address null, and
                // that null is returned.
                List<Address> list = geocoder.getFromLocationName(locationName, 1);

               if (list != null && !list.isEmpty()) {

                    address = list.get(0);

                    // The 1E6 scaling is used only for the console output below; the returned
                    // Address keeps plain degrees.
                    double latitude = address.getLatitude() * 1E6;

                    double longitude = address.getLongitude() * 1E6;

                    System.out.println("经度："+latitude);
                    System.out.println("纬度："+longitude);

                }

            } catch (IOException e) {

                // On a geocoding I/O failure the trace is printed and null is returned instead of
                // throwing.
                e.printStackTrace();

            }

        }

        return address;

    }
}
