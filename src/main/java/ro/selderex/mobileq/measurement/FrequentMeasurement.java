/*
 * Holds the CPU usage and available RAM readings as strings and turns them into JSON through Gson
 * for sending.
 */
package ro.selderex.mobileq.measurement;

import com.google.gson.Gson;

public class FrequentMeasurement {
    private String cpuUsage;
    private String ramMemoryAvailable;

    public String getCpuUsage() {
        return cpuUsage;
    }

    public void setCpuUsage(String cpuUsage) {
        this.cpuUsage = cpuUsage;
    }

    public String getRamMemoryAvailable() {
        return ramMemoryAvailable;
    }

    public void setRamMemoryAvailable(String ramMemoryAvailable) {
        this.ramMemoryAvailable = ramMemoryAvailable;
    }

    @Override
    public String toString() {
        return "FrequentMeasurement{" +
                "cpuUsage='" + cpuUsage + '\'' +
                ", ramMemoryAvailable='" + ramMemoryAvailable + '\'' +
                '}';
    }

    /**
     * Gson uses the field names as keys and skips null fields by default, so with only cpuUsage
     * set to "12" the output is {"cpuUsage":"12"}.
     */
    public String toJson() {
        return new Gson().toJson(this);
    }
}
