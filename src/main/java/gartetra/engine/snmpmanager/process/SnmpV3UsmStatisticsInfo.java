/*
 * Holds six SNMPv3 USM error counters as plain ints, each reachable through a getter, a one-step
 * increment and a setter. The constructor starts every counter at zero. After that, each counter
 * changes only through its own add or set method, so the counters are independent of one another.
 * No method synchronizes, so an instance shared between threads needs outside coordination for its
 * increments to add up.
 */
package gartetra.engine.snmpmanager.process;

/**
 * SNMPv3のエラーの統計情報.<BR>
 */
public class SnmpV3UsmStatisticsInfo {

    /** usmStatsDecryptionErrors */
    private int usmStatsDecryptionErrors;

    /** usmStatsNotInTimeWindows */
    private int usmStatsNotInTimeWindows;

    /** usmStatsUnknownEngineIDs */
    private int usmStatsUnknownEngineIDs;

    /** usmStatsUnknownUserNames */
    private int usmStatsUnknownUserNames;

    /** usmStatsUnsupportedSecLevels */
    private int usmStatsUnsupportedSecLevels;

    /** usmStatsWrongDigests */
    private int usmStatsWrongDigests;

    /**
     * SnmpV3UsmStatisticsInfoの構築.<BR>
     */
    public SnmpV3UsmStatisticsInfo() {

        /* メンバの初期化 */
        usmStatsUnsupportedSecLevels    = 0;
        // Every counter is set explicitly, so a new instance reports zero from all six getters
        // before any add call.
        usmStatsNotInTimeWindows        = 0;
        usmStatsUnknownUserNames        = 0;
        usmStatsUnknownEngineIDs        = 0;
        usmStatsWrongDigests            = 0;
        usmStatsDecryptionErrors        = 0;

    }

    /**
     * usmStatsDecryptionErrorsの取得.<BR>
     * @return usmStatsDecryptionErrors
     */
    public int getUsmStatsDecryptionErrors() {
        // Returns the value at the moment of the call; later add or set calls do not change an int
        // already returned.
        return (usmStatsDecryptionErrors);
    }

    /**
     * usmStatsNotInTimeWindowsの取得.<BR>
     * @return usmStatsNotInTimeWindows
     */
    public int getUsmStatsNotInTimeWindows() {
        return (usmStatsNotInTimeWindows);
    }

    /**
     * usmStatsUnknownEngineIDsの取得.<BR>
     * @return usmStatsUnknownEngineIDs
     */
    public int getUsmStatsUnknownEngineIDs() {
        return (usmStatsUnknownEngineIDs);
    }

    /**
     * usmStatsUnknownUserNamesの取得.<BR>
     * @return usmStatsUnknownUserNames
     */
    public int getUsmStatsUnknownUserNames() {
        return (usmStatsUnknownUserNames);
    }

    /**
     * usmStatsUnsupportedSecLevelsの取得.<BR>
     * @return usmStatsUnsupportedSecLevels
     */
    public int getUsmStatsUnsupportedSecLevels() {
        return (usmStatsUnsupportedSecLevels);
    }

    /**
     * usmStatsWrongDigestsの取得.<BR>
     * @return usmStatsWrongDigests
     */
    public int getUsmStatsWrongDigests() {
        return (usmStatsWrongDigests);
    }

    /**
     * usmStatsDecryptionErrorsの加算.<BR>
     */
    public void addUsmStatsDecryptionErrors() {
        // Adds exactly one per call; past Integer.MAX_VALUE the int wraps to Integer.MIN_VALUE, as
        // Java int arithmetic does. The other five add methods follow the same rule.
        usmStatsDecryptionErrors++;
    }

    /**
     * usmStatsNotInTimeWindowsの加算.<BR>
     */
    public void addUsmStatsNotInTimeWindows() {
        usmStatsNotInTimeWindows++;
    }

    /**
     * usmStatsUnknownEngineIDsの加算.<BR>
     */
    public void addUsmStatsUnknownEngineIDs() {
        usmStatsUnknownEngineIDs++;
    }

    /**
     * usmStatsUnknownUserNamesの加算.<BR>
     */
    public void addUsmStatsUnknownUserNames() {
        usmStatsUnknownUserNames++;
    }

    /**
     * usmStatsUnsupportedSecLevelsの加算.<BR>
     */
    public void addUsmStatsUnsupportedSecLevels() {
        usmStatsUnsupportedSecLevels++;
    }

    /**
     * usmStatsWrongDigestsの加算.<BR>
     */
    public void addUsmStatsWrongDigests() {
        usmStatsWrongDigests++;
    }

    /**
     * usmStatsDecryptionErrorsの設定.<BR>
     * @param usmStatsDecryptionErrors usmStatsDecryptionErrorsに設定する値
     */
    public void setUsmStatsDecryptionErrors(int usmStatsDecryptionErrors) {
        // Stores the given value without checks, so zero resets the counter and a negative value
        // is kept as is; the next add call counts up from whatever was set here.
        this.usmStatsDecryptionErrors = usmStatsDecryptionErrors;
    }

    /**
     * usmStatsNotInTimeWindowsの設定.<BR>
     * @param usmStatsNotInTimeWindows usmStatsNotInTimeWindowsに設定する値
     */
    public void setUsmStatsNotInTimeWindows(int usmStatsNotInTimeWindows) {
        this.usmStatsNotInTimeWindows = usmStatsNotInTimeWindows;
    }

    /**
     * usmStatsUnknownEngineIDsの設定.<BR>
     * @param usmStatsUnknownEngineIDs usmStatsUnknownEngineIDsに設定する値
     */
    public void setUsmStatsUnknownEngineIDs(int usmStatsUnknownEngineIDs) {
        this.usmStatsUnknownEngineIDs = usmStatsUnknownEngineIDs;
    }

    /**
     * usmStatsUnknownUserNamesの設定.<BR>
     * @param usmStatsUnknownUserNames usmStatsUnknownUserNamesに設定する値
     */
    public void setUsmStatsUnknownUserNames(int usmStatsUnknownUserNames) {
        this.usmStatsUnknownUserNames = usmStatsUnknownUserNames;
    }

    /**
     * usmStatsUnsupportedSecLevelsの設定.<BR>
     * @param usmStatsUnsupportedSecLevels usmStatsUnsupportedSecLevelsに設定する値
     */
    public void setUsmStatsUnsupportedSecLevels(int usmStatsUnsupportedSecLevels) {
        this.usmStatsUnsupportedSecLevels = usmStatsUnsupportedSecLevels;
    }

    /**
     * usmStatsWrongDigestsの設定.<BR>
     * @param usmStatsWrongDigests usmStatsWrongDigestsに設定する値
     */
    public void setUsmStatsWrongDigests(int usmStatsWrongDigests) {
        // Like the other setters, it replaces rather than adds, so calling it after several add
        // calls discards those counts.
        this.usmStatsWrongDigests = usmStatsWrongDigests;
    }
}
