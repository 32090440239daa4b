/*
 * Holds one snapshot of periodically sampled device state: connection type, storage, battery,
 * radios, location, heap figures, a timestamp and a charging flag. Callers fill it through the
 * setters and send it as JSON with toJson, or print it with toString. The readings are stored as
 * strings exactly as given, with no parsing or unit checks. The one Date and the one boolean
 * behave differently from the strings when serialized.
 */
package ro.selderex.mobileq.measurement;

import com.google.gson.Gson;

import java.util.Date;

public class MediumMeasurement {
    /**
     * Each reading is a String, so units and number formats depend entirely on whoever sets it.
     */
    private String connectionType;
    private String availableInternalMemory;
    private String batteryLevel;
    private String batteryTemp;
    private String batteryVoltage;
    private String bluetooth;
    private String externalMemoryAvailable;
    private String gpsLocation;
    private String networkLocation;
    private String nfc;
    /**
     * The five heap figures are stored apart, and nothing checks that they agree, for instance
     * that used plus free equals total.
     */
    private String runtimeHeapMemoryAvailable;
    private String runtimeHeapMemoryFree;
    private String runtimeHeapMemoryMax;
    private String runtimeHeapMemoryTotal;
    private String runtimeHeapMemoryUsed;
    /**
     * The time this snapshot was taken; Gson writes it as formatted date text, not a number.
     */
    private Date moment;
    /**
     * A primitive, so it defaults to false and is always written to JSON, even when it was never
     * set, unlike the null String fields, which Gson omits.
     */
    private boolean batteryCharging;

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getAvailableInternalMemory() {
        return availableInternalMemory;
    }

    public void setAvailableInternalMemory(String availableInternalMemory) {
        this.availableInternalMemory = availableInternalMemory;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public String getBatteryTemp() {
        return batteryTemp;
    }

    public void setBatteryTemp(String batteryTemp) {
        this.batteryTemp = batteryTemp;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getExternalMemoryAvailable() {
        return externalMemoryAvailable;
    }

    public void setExternalMemoryAvailable(String externalMemoryAvailable) {
        this.externalMemoryAvailable = externalMemoryAvailable;
    }

    public String getGpsLocation() {
        return gpsLocation;
    }

    public void setGpsLocation(String gpsLocation) {
        this.gpsLocation = gpsLocation;
    }

    public String getNetworkLocation() {
        return networkLocation;
    }

    public void setNetworkLocation(String networkLocation) {
        this.networkLocation = networkLocation;
    }

    public String getNfc() {
        return nfc;
    }

    public void setNfc(String nfc) {
        this.nfc = nfc;
    }

    public String getRuntimeHeapMemoryAvailable() {
        return runtimeHeapMemoryAvailable;
    }

    public void setRuntimeHeapMemoryAvailable(String runtimeHeapMemoryAvailable) {
        this.runtimeHeapMemoryAvailable = runtimeHeapMemoryAvailable;
    }

    public String getRuntimeHeapMemoryFree() {
        return runtimeHeapMemoryFree;
    }

    public void setRuntimeHeapMemoryFree(String runtimeHeapMemoryFree) {
        this.runtimeHeapMemoryFree = runtimeHeapMemoryFree;
    }

    public String getRuntimeHeapMemoryMax() {
        return runtimeHeapMemoryMax;
    }

    public void setRuntimeHeapMemoryMax(String runtimeHeapMemoryMax) {
        this.runtimeHeapMemoryMax = runtimeHeapMemoryMax;
    }

    public String getRuntimeHeapMemoryTotal() {
        return runtimeHeapMemoryTotal;
    }

    public void setRuntimeHeapMemoryTotal(String runtimeHeapMemoryTotal) {
        this.runtimeHeapMemoryTotal = runtimeHeapMemoryTotal;
    }

    public String getRuntimeHeapMemoryUsed() {
        return runtimeHeapMemoryUsed;
    }

    public void setRuntimeHeapMemoryUsed(String runtimeHeapMemoryUsed) {
        this.runtimeHeapMemoryUsed = runtimeHeapMemoryUsed;
    }

    /**
     * Returns the stored Date reference itself, so changing the returned object changes this
     * snapshot.
     */
    public Date getMoment() {
        return moment;
    }

    /**
     * Keeps the caller's Date reference without copying it, so later changes to that Date show up
     * here.
     */
    public void setMoment(Date moment) {
        this.moment = moment;
    }

    public boolean isBatteryCharging() {
        return batteryCharging;
    }

    public void setBatteryCharging(boolean batteryCharging) {
        this.batteryCharging = batteryCharging;
    }

    @Override
    public String toString() {
        // Prints every field, including nulls as 'null', and uses Date.toString for moment.
        return "MediumMeasurement{" +
                "connectionType='" + connectionType + '\'' +
                ", availableInternalMemory='" + availableInternalMemory + '\'' +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", batteryTemp='" + batteryTemp + '\'' +
                ", batteryVoltage='" + batteryVoltage + '\'' +
                ", bluetooth='" + bluetooth + '\'' +
                ", externalMemoryAvailable='" + externalMemoryAvailable + '\'' +
                ", gpsLocation='" + gpsLocation + '\'' +
                ", networkLocation='" + networkLocation + '\'' +
                ", nfc='" + nfc + '\'' +
                ", runtimeHeapMemoryAvailable='" + runtimeHeapMemoryAvailable + '\'' +
                ", runtimeHeapMemoryFree='" + runtimeHeapMemoryFree + '\'' +
                ", runtimeHeapMemoryMax='" + runtimeHeapMemoryMax + '\'' +
                ", runtimeHeapMemoryTotal='" + runtimeHeapMemoryTotal + '\'' +
                ", runtimeHeapMemoryUsed='" + runtimeHeapMemoryUsed + '\'' +
                ", moment=" + moment +
                ", batteryCharging=" + batteryCharging +
                '}';
    }

    /**
     * A new Gson instance is made on each call, and keys follow the field names, for example
     * {"batteryCharging":false}.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
