/*
 * Serializable holder for three strings (interface descriptor, instance and oid), read and written
 * through plain accessors with no checks, so each stays null until set.
 */
package gartetra.engine.socket.info;

import java.io.Serializable;

public class StatisticsMibIfDescriptor implements Serializable {
    /**
     * Fixed so that serialized forms stay compatible across recompiles; changing it breaks
     * deserializing earlier data.
     */
    private static final long serialVersionUID = -4356358406941119234L;

    private String ifDescriptor;

    private String instance;

    private String oid;

    public String getIfDescriptor() {
        return ifDescriptor;
    }

    public String getInstance() {
        return instance;
    }

    public String getOid() {
        return oid;
    }

    public void setIfDescriptor(String descriptor) {
        ifDescriptor = descriptor;
    }

    public void setInstance(String string) {
        instance = string;
    }

    public void setOid(String string) {
        oid = string;
    }
}
