/*
 * Serializable holder for five strings: current date, oid, threshold, threshold type and period.
 * Each is set and read through plain accessors with no validation, so a field stays null until its
 * setter runs.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

public class StatisticsMibSetStatus implements Serializable {
    private static final long serialVersionUID = -2722825943906588087L;

    /**
     * All five values are held as strings, so any parsing into dates or numbers is left to
     * callers.
     */
    private String readCurDate, readOid, readThreshold, readThresholdType,
            readPeriod;

    public String getReadCurDate() {
        return readCurDate;
    }

    public String getReadOid() {
        return readOid;
    }

    public String getReadPeriod() {
        return readPeriod;
    }

    public String getReadThreshold() {
        return readThreshold;
    }

    public String getReadThresholdType() {
        return readThresholdType;
    }

    public void setReadCurDate(String readCurDate) {
        this.readCurDate = readCurDate;
    }

    public void setReadOid(String readOid) {
        this.readOid = readOid;
    }

    public void setReadPeriod(String readPeriod) {
        this.readPeriod = readPeriod;
    }

    /**
     * The parameter name differs, but the value is stored in readThreshold and returned by
     * getReadThreshold.
     */
    public void setReadThreshold(String readThresholdInterval) {
        this.readThreshold = readThresholdInterval;
    }

    public void setReadThresholdType(String readThresholdType) {
        this.readThresholdType = readThresholdType;
    }
}
