/*
 * Holds device facts that are collected once: model, Android version, memory totals, fingerprint
 * support, OpenGL and GPU details, and installed and used apps. All values are stored as plain
 * strings through setters and are not checked. The object is read back through getters, toString
 * or toJson, which sends it to JSON with Gson.
 */
package ro.selderex.mobileq.measurement;

import com.google.gson.Gson;

public class OneTimeMeasurement {
    /**
     * Every field is a String, so a fresh instance has all nulls, and toJson on it yields {}.
     */
    private String phoneModel;
    private String androidVersion;
    private String externalMemoryTotal;
    private String ramMemoryTotal;
    private String totalInternalMemory;
    /**
     * Kept as text rather than a boolean, so its wording is up to the caller.
     */
    private String fingerprintAuth;
    private String openGLVersion;
    private String gpuRenderer;
    private String gpuVendor;
    private String gpuVersion;
    /**
     * installedApps and usedApps each hold one string; any separator or list format is set by the
     * caller.
     */
    private String installedApps;
    private String usedApps;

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

    public String getTotalInternalMemory() {
        return totalInternalMemory;
    }

    public void setTotalInternalMemory(String totalInternalMemory) {
        this.totalInternalMemory = totalInternalMemory;
    }

    public String getFingerprintAuth() {
        return fingerprintAuth;
    }

    public void setFingerprintAuth(String fingerprintAuth) {
        this.fingerprintAuth = fingerprintAuth;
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

    public String getOpenGLVersion() {
        return openGLVersion;
    }

    public void setOpenGLVersion(String openGLVersion) {
        this.openGLVersion = openGLVersion;
    }

    public String getInstalledApps() {
        return installedApps;
    }

    public void setInstalledApps(String installedApps) {
        this.installedApps = installedApps;
    }

    public String getUsedApps() {
        return usedApps;
    }

    public void setUsedApps(String usedApps) {
        this.usedApps = usedApps;
    }

    @Override
    public String toString() {
        // Fields are printed in declaration order, which differs from the getter order, for
        // example openGLVersion comes before the three gpu fields.
        return "OneTimeMeasurement{" +
                "phoneModel='" + phoneModel + '\'' +
                ", androidVersion='" + androidVersion + '\'' +
                ", externalMemoryTotal='" + externalMemoryTotal + '\'' +
                ", ramMemoryTotal='" + ramMemoryTotal + '\'' +
                ", totalInternalMemory='" + totalInternalMemory + '\'' +
                ", fingerprintAuth='" + fingerprintAuth + '\'' +
                ", openGLVersion='" + openGLVersion + '\'' +
                ", gpuRenderer='" + gpuRenderer + '\'' +
                ", gpuVendor='" + gpuVendor + '\'' +
                ", gpuVersion='" + gpuVersion + '\'' +
                ", installedApps='" + installedApps + '\'' +
                ", usedApps='" + usedApps + '\'' +
                '}';
    }

    /**
     * Null fields are left out, so a partly filled object yields only the keys that were set, such
     * as {"phoneModel":"X"}.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
