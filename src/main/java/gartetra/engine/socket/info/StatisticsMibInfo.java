package gartetra.engine.socket.info;

import java.io.Serializable;
import java.util.Date;

/**
 * this class express Statistics Mib Information.
 * Ex: Mib value, date.
 */
public class StatisticsMibInfo implements Serializable {
    /**
     * Changing this breaks deserialization of instances written with the current value.
     */
    private static final long serialVersionUID = 5115952129363507603L;

    /**
     * A Date is mutable and is stored and returned by reference, so callers share it.
     */
    private Date date;

    /**
     * The value is kept as a string, so any numeric handling is left to the reader.
     */
    private String statisMibValue;

    /**
     * @return Returns the date.
     */
    public Date getDate() {
        return date;
    }

    /**
     * @return Returns the statisMibValue.
     */
    public String getStatisMibValue() {
        return statisMibValue;
    }

    /**
     * @param date The date to set.
     */
    public void setDate(Date date) {
        this.date = date;
    }

    /**
     * @param statisMibValue The statisMibValue to set.
     */
    public void setStatisMibValue(String statisMibValue) {
        this.statisMibValue = statisMibValue;
    }
}
