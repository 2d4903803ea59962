package gartetra.engine.socket.info;

import java.io.Serializable;

/**
 * this class express System Management Information Base.
 * Ex: ID, name
 */
public class SystemMib implements Serializable {
    /**
     * Changing this UID makes previously serialized SystemMib objects unreadable.
     */
    private static final long serialVersionUID = -7209907932170573894L;

    /**
     * All system fields are kept as strings, including sysUpTime, so no unit or format is enforced
     * here.
     */
    private String sysDescr;

    private String sysObjectID;

    private String sysUpTime;

    private String sysContact;

    private String sysName;

    private String sysLocation;

    /**
     * @return Returns the sysContact.
     */
    public String getSysContact() {
        return sysContact;
    }

    /**
     * @return Returns the sysDescr.
     */
    public String getSysDescr() {
        return sysDescr;
    }

    /**
     * @return Returns the sysLocation.
     */
    public String getSysLocation() {
        return sysLocation;
    }

    /**
     * @return Returns the sysName.
     */
    public String getSysName() {
        return sysName;
    }

    /**
     * @return Returns the sysUpTime.
     */
    public String getSysUpTime() {
        return sysUpTime;
    }

    /**
     * @param sysContact The sysContact to set.
     */
    public void setSysContact(String sysContact) {
        this.sysContact = sysContact;
    }

    /**
     * @param sysDescr The sysDescr to set.
     */
    public void setSysDescr(String sysDescr) {
        this.sysDescr = sysDescr;
    }

    /**
     * @param sysLocation The sysLocation to set.
     */
    public void setSysLocation(String sysLocation) {
        this.sysLocation = sysLocation;
    }

    /**
     * @param sysName The sysName to set.
     */
    public void setSysName(String sysName) {
        this.sysName = sysName;
    }

    /**
     * @param sysUpTime The sysUpTime to set.
     */
    public void setSysUpTime(String sysUpTime) {
        this.sysUpTime = sysUpTime;
    }

    /**
     * This accessor pair sits outside the documented group but follows the same plain get and set
     * pattern.
     */
    public String getSysObjectID() {
        return sysObjectID;
    }

    public void setSysObjectID(String sysObjectID) {
        this.sysObjectID = sysObjectID;
    }
}
