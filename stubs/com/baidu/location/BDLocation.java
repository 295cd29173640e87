// Stand-in for Baidu location's fix: a position from Android's LocationManager and the address from Geocoder.
package com.baidu.location;

public class BDLocation {

    /** No fix arrived in time. */
    public static final int TypeNone = 0;
    public static final int TypeGpsLocation = 61;
    /** No provider or no permission to locate. */
    public static final int TypeCriteriaException = 62;
    /** The address could not be looked up over the network. */
    public static final int TypeNetWorkException = 63;
    public static final int TypeNetWorkLocation = 161;

    private final int locType;
    private double latitude;
    private double longitude;
    private float radius;
    String addrStr;
    String city;
    String district;

    BDLocation(int locType) {
        this.locType = locType;
    }

    BDLocation(int locType, android.location.Location location) {
        this(locType);
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        radius = location.getAccuracy();
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }

    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }
}
