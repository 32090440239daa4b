/*
 * Holds one snapshot of device readings, with a timestamp, as a plain mutable bean whose fields
 * are set one by one and then read back or serialized. Every reading is stored as ready-made text;
 * this class parses, converts or checks nothing, so units and formats are decided by the code
 * calling the setters. toString prints all fields in declaration order and toJson hands the whole
 * object to Gson, which maps each field name to a JSON key.
 */
package ro.selderex.mobileq;

import com.google.gson.Gson;

import java.util.Date;

public class Measurement {

    /**
     * The only non-String field; toString prints it via Date.toString while toJson uses Gson's own
     * date formatting, so the two outputs show the moment differently.
     */
    private Date moment;

    private String phoneModel;

    private String androidVersion;

    /**
     * Battery values are independent strings; nothing here ties level, voltage or temperature
     * together or adds units.
     */
    private String batteryLevel;

    private String batteryVoltage;

    /**
     * Stored exactly as given; any label or code meaning comes from the caller.
     */
    private String connectionType;

    private String gpsLocation;

    private String networkLocation;

    private String bluetooth;

    private String nfc;

    private String fingerprintAuth;

    private String batteryTemp;

    /**
     * Internal, external and RAM figures are set separately, so whether an available value stays
     * at or below its total is not checked here.
     */
    private String availableInternalMemory;

    private String totalInternalMemory;

    private String externalMemoryAvailable;

    private String externalMemoryTotal;

    private String ramMemoryTotal;

    private String ramMemoryAvailable;

    /**
     * The five heap figures are held independently; whether used plus free matches total, or any
     * other relation holds, is up to whoever fills them in.
     */
    private String runtimeHeapMemoryMax;

    private String runtimeHeapMemoryTotal;

    private String runtimeHeapMemoryFree;

    private String runtimeHeapMemoryUsed;

    private String runtimeHeapMemoryAvailable;

    /**
     * Kept as text, so a percent sign or decimal format is whatever the caller put in.
     */
    private String cpuUsage;

    /**
     * The OpenGL and GPU fields are plain strings too; the extensions field holds whatever single
     * string the caller supplies, however long.
     */
    private String openGLVersion;

    private String gpuRenderer;

    private String gpuVendor;

    private String gpuVersion;

    private String gpuExtensions;

    /**
     * Accessors neither validate nor convert; every setter accepts null and the matching getter
     * returns it unchanged.
     */
    public String getPhoneModel() {
        return phoneModel;
    }

    public void setPhoneModel(String phoneModel) {
        this.phoneModel = phoneModel;
    }

    public String getAndroidVersion() {
        return androidVersion;
    }

    public void setAndroidVersion(String androidVersion) {
        this.androidVersion = androidVersion;
    }

    public String getBatteryLevel() {
        return batteryLevel;
    }

    public void setBatteryLevel(String batteryLevel) {
        this.batteryLevel = batteryLevel;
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

    public String getBluetooth() {
        return bluetooth;
    }

    public void setBluetooth(String bluetooth) {
        this.bluetooth = bluetooth;
    }

    public String getNfc() {
        return nfc;
    }

    public void setNfc(String nfc) {
        this.nfc = nfc;
    }

    public String getFingerprintAuth() {
        return fingerprintAuth;
    }

    public void setFingerprintAuth(String fingerprintAuth) {
        this.fingerprintAuth = fingerprintAuth;
    }

    public String getBatteryTemp() {
        return batteryTemp;
    }

    public void setBatteryTemp(String batteryTemp) {
        this.batteryTemp = batteryTemp;
    }

    public String getAvailableInternalMemory() {
        return availableInternalMemory;
    }

    public void setAvailableInternalMemory(String availableInternalMemory) {
        this.availableInternalMemory = availableInternalMemory;
    }

    public String getTotalInternalMemory() {
        return totalInternalMemory;
    }

    public void setTotalInternalMemory(String totalInternalMemory) {
        this.totalInternalMemory = totalInternalMemory;
    }

    public String getExternalMemoryAvailable() {
        return externalMemoryAvailable;
    }

    public void setExternalMemoryAvailable(String externalMemoryAvailable) {
        this.externalMemoryAvailable = externalMemoryAvailable;
    }

    public String getExternalMemoryTotal() {
        return externalMemoryTotal;
    }

    public void setExternalMemoryTotal(String externalMemoryTotal) {
        this.externalMemoryTotal = externalMemoryTotal;
    }

    public String getRamMemoryTotal() {
        return ramMemoryTotal;
    }

    public void setRamMemoryTotal(String ramMemoryTotal) {
        this.ramMemoryTotal = ramMemoryTotal;
    }

    public String getRamMemoryAvailable() {
        return ramMemoryAvailable;
    }

    public void setRamMemoryAvailable(String ramMemoryAvailable) {
        this.ramMemoryAvailable = ramMemoryAvailable;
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

    public String getRuntimeHeapMemoryFree() {
        return runtimeHeapMemoryFree;
    }

    public void setRuntimeHeapMemoryFree(String runtimeHeapMemoryFree) {
        this.runtimeHeapMemoryFree = runtimeHeapMemoryFree;
    }

    public String getRuntimeHeapMemoryUsed() {
        return runtimeHeapMemoryUsed;
    }

    public void setRuntimeHeapMemoryUsed(String runtimeHeapMemoryUsed) {
        this.runtimeHeapMemoryUsed = runtimeHeapMemoryUsed;
    }

    public String getRuntimeHeapMemoryAvailable() {
        return runtimeHeapMemoryAvailable;
    }

    public void setRuntimeHeapMemoryAvailable(String runtimeHeapMemoryAvailable) {
        this.runtimeHeapMemoryAvailable = runtimeHeapMemoryAvailable;
    }

    public String getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    /**
     * Returns the stored Date instance itself, so changing it through the result also changes this
     * measurement.
     */
    public Date getMoment() {
        return moment;
    }

    /**
     * Keeps the caller's Date instance, so later changes to that object show up here and in both
     * outputs.
     */
    public void setMoment(Date moment) {
        this.moment = moment;
    }

    public String getBatteryVoltage() {
        return batteryVoltage;
    }

    public void setBatteryVoltage(String batteryVoltage) {
        this.batteryVoltage = batteryVoltage;
    }

    public String getConnectionType() {
        return connectionType;
    }

    public void setConnectionType(String connectionType) {
        this.connectionType = connectionType;
    }

    public String getOpenGLVersion() {
        return openGLVersion;
    }

    public void setOpenGLVersion(String openGLVersion) {
        this.openGLVersion = openGLVersion;
    }

    public String getGpuRenderer() {
        return gpuRenderer;
    }

    public void setGpuRenderer(String gpuRenderer) {
        this.gpuRenderer = gpuRenderer;
    }

    public String getGpuVendor() {
        return gpuVendor;
    }

    public void setGpuVendor(String gpuVendor) {
        this.gpuVendor = gpuVendor;
    }

    public String getGpuVersion() {
        return gpuVersion;
    }

    public void setGpuVersion(String gpuVersion) {
        this.gpuVersion = gpuVersion;
    }

    public String getGpuExtensions() {
        return gpuExtensions;
    }

    public void setGpuExtensions(String gpuExtensions) {
        this.gpuExtensions = gpuExtensions;
    }

    /**
     * Each String field is wrapped in single quotes and a null one prints as 'null'; moment is
     * unquoted and prints as null when unset. For example, an unset phone model gives
     * phoneModel='null'.
     */
    @Override
    public String toString() {
        return "Measurement{" +
                "moment=" + moment +
                ", phoneModel='" + phoneModel + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", batteryLevel='" + batteryLevel + '\'' +
                ", batteryVoltage='" + batteryVoltage + '\'' +
                ", connectionType='" + connectionType + '\'' +
                ", gpsLocation='" + gpsLocation + '\'' +
                ", networkLocation='" + networkLocation + '\'' +
                ", bluetooth='" + bluetooth + '\'' +
                ", nfc='" + nfc + '\'' +
                ", fingerprintAuth='" + fingerprintAuth + '\'' +
                ", batteryTemp='" + batteryTemp + '\'' +
                ", availableInternalMemory='" + availableInternalMemory + '\'' +
                ", totalInternalMemory='" + totalInternalMemory + '\'' +
                ", externalMemoryAvailable='" + externalMemoryAvailable + '\'' +
                ", externalMemoryTotal='" + externalMemoryTotal + '\'' +
                ", ramMemoryTotal='" + ramMemoryTotal + '\'' +
                ", ramMemoryAvailable='" + ramMemoryAvailable + '\'' +
                ", runtimeHeapMemoryMax='" + runtimeHeapMemoryMax + '\'' +
                ", runtimeHeapMemoryTotal='" + runtimeHeapMemoryTotal + '\'' +
                ", runtimeHeapMemoryFree='" + runtimeHeapMemoryFree + '\'' +
                ", runtimeHeapMemoryUsed='" + runtimeHeapMemoryUsed + '\'' +
                ", runtimeHeapMemoryAvailable='" + runtimeHeapMemoryAvailable + '\'' +
                ", cpuUsage='" + cpuUsage + '\'' +
                ", openGLVersion='" + openGLVersion + '\'' +
                ", gpuRenderer='" + gpuRenderer + '\'' +
                ", gpuVendor='" + gpuVendor + '\'' +
                ", gpuVersion='" + gpuVersion + '\'' +
                ", gpuExtensions='" + gpuExtensions + '\'' +
                '}';
    }

    /**
     * Builds a new Gson instance on each call; with its default settings, fields holding null are
     * left out of the JSON, and renaming a field changes the key the receiver sees.
     */
    public String toJson() {
        Gson gson = new Gson();
        return gson.toJson(this);
    }
}
