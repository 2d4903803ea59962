package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Serializable holder for a statistics query result; the collections are raw types, so element
 * types are not checked here.
 */
public class StatisticsMibProperty implements Serializable {
    private static final long serialVersionUID = -7121204573341239027L;

    /**
     * Lists and the map are stored and returned by reference; changes made by a caller are seen by
     * every other holder of this object.
     */
    private ArrayList mibIfDescriptorList;

    private ArrayList statisticsMibSetList;

    private ArrayList mibInfoList;

    private String mibInstanceUnit;

    private HashMap statisticsMibInstanceMap;

    /**
     * Both dates are shared mutable objects, and nothing here checks that startDate precedes
     * endDate.
     */
    private Date startDate, endDate;

    /**
     * This count is set independently of mibInfoList, so the two can disagree unless the caller
     * keeps them in step.
     */
    private int totalDataCount;

    /**
     * Max and min are strings, so they keep whatever format the producer wrote; compare them
     * numerically only after parsing.
     */
    private String maxData, minData;

    /**
     * @return Returns the maxData.
     */
    public String getMaxData() {
        return maxData;
    }

    /**
     * @return Returns the minData.
     */
    public String getMinData() {
        return minData;
    }

    /**
     * @return Returns the totalDataCount.
     */
    public int getTotalDataCount() {
        return totalDataCount;
    }

    /**
     * @param maxData The maxData to set.
     */
    public void setMaxData(String maxData) {
        this.maxData = maxData;
    }

    /**
     * @param minData The minData to set.
     */
    public void setMinData(String minData) {
        this.minData = minData;
    }

    /**
     * @param totalCount The totalCount to set.
     */
    public void setTotalDataCount(int totalCount) {
        this.totalDataCount = totalCount;
    }

    /**
     * @return Returns the mibInfoList.
     */
    public ArrayList getMibInfoList() {
        return mibInfoList;
    }

    /**
     * @param mibInfoList The mibInfoList to set.
     */
    public void setMibInfoList(ArrayList mibInfoList) {
        this.mibInfoList = mibInfoList;
    }

    /**
     * @return Returns the mibInstanceUnit.
     */
    public String getMibInstanceUnit() {
        return mibInstanceUnit;
    }

    /**
     * @param mibInstanceUnit The mibInstanceUnit to set.
     */
    public void setMibInstanceUnit(String mibInstanceUnit) {
        this.mibInstanceUnit = mibInstanceUnit;
    }

    /**
     * @return Returns the mibIfDescriptorList.
     */
    public ArrayList getMibIfDescriptorList() {
        return mibIfDescriptorList;
    }

    /**
     * @param mibIfDescriptorList The mibIfDescriptorList to set.
     */
    public void setMibIfDescriptorList(ArrayList mibIfDescriptorList) {
        this.mibIfDescriptorList = mibIfDescriptorList;
    }

    /**
     * @return Returns the statisticsMibSetList.
     */
    public ArrayList getStatisticsMibSetList() {
        return statisticsMibSetList;
    }

    /**
     * @param statisticsMibSetList The statisticsMibSetList to set.
     */
    public void setStatisticsMibSetList(ArrayList statisticsMibSetList) {
        this.statisticsMibSetList = statisticsMibSetList;
    }

    /**
     * @return Returns the endDate.
     */
    public Date getEndDate() {
        return endDate;
    }

    /**
     * @return Returns the startDate.
     */
    public Date getStartDate() {
        return startDate;
    }

    /**
     * @param endDate The endDate to set.
     */
    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    /**
     * @param startDate The startDate to set.
     */
    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    /**
     * @return Returns the statisticsMibInstanceMap.
     */
    public HashMap getStatisticsMibInstanceMap() {
        return statisticsMibInstanceMap;
    }

    /**
     * @param statisticsMibInstanceMap The statisticsMibInstanceMap to set.
     */
    public void setStatisticsMibInstanceMap(HashMap statisticsMibInstanceMap) {
        this.statisticsMibInstanceMap = statisticsMibInstanceMap;
    }
}
