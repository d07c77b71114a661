/*
 * Holds the name, IP, MAC and gatway strings describing one Wi-Fi network. Fields can be filled
 * through the all-arguments constructor or through setters that return the same object, so calls
 * can be chained after the no-argument constructor.
 */
package com.evlevio.smarthome.viewer.api.addDevice.wifi;

import androidx.annotation.Keep;

/**
 * Keep tells code shrinking to leave this class as it is, so its fields and members stay reachable
 * by name.
 */
@Keep
public class HmWifiInfo {

    private String name;

    private String ip;

    private String mac;

    private String gatway;

    public HmWifiInfo() {
    }

    public String getGatway() {
        return gatway;
    }

    public String getIp() {
        return ip;
    }

    public String getMac() {
        return mac;
    }

    public String getName() {
        return name;
    }

    /**
     * Each setter returns this, e.g. new HmWifiInfo().setName(n).setIp(i) yields one object
     * holding both values.
     */
    public HmWifiInfo setGatway(String gatway) {
        this.gatway = gatway;
        return this;
    }

    public HmWifiInfo setIp(String ip) {
        this.ip = ip;
        return this;
    }

    public HmWifiInfo setMac(String mac) {
        this.mac = mac;
        return this;
    }

    public HmWifiInfo setName(String name) {
        this.name = name;
        return this;
    }

    @Override
    public String toString() {
        // The label reads WifiInfo, not the class name, and unset fields print as the text null.
        return "WifiInfo{" +
                "name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", mac='" + mac + '\'' +
                ", gatway='" + gatway + '\'' +
                '}';
    }

    public HmWifiInfo(String name, String ip, String mac, String gatway) {
        this.name = name;
        this.ip = ip;
        this.mac = mac;
        this.gatway = gatway;
    }
}
