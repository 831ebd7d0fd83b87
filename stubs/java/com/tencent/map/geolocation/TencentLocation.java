// Stand-in for the location SDK (Tencent geolocation): one location fix with its address.
package com.tencent.map.geolocation;

public class TencentLocation {

    private final double latitude;
    private final double longitude;
    private final float speed;
    private final String province;
    private final String city;
    private final String address;

    TencentLocation(double latitude, double longitude, float speed, String province, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.speed = speed;
        this.province = province;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Metres per second. */
    public float getSpeed() {
        return speed;
    }

    /** Null when the request level asked for no address. */
    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public String toString() {
        return "TencentLocation{" + latitude + "," + longitude + " " + province + " " + city + " " + address + "}";
    }
}
