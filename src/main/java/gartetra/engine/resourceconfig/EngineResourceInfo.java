/*
 * Carries one engine's connection settings as strings: address, port, timeout, user name, password
 * and the XML socket port. EngineResourceConfigFileParse fills one per engine element when loading
 * and reads them back when writing, and ClientEngineInfo takes the address and port of the first.
 * No value is checked or converted here, so ports and timeout stay text until a caller parses
 * them.
 */
package gartetra.engine.resourceconfig;

public class EngineResourceInfo {

    private String engineIPaddress;
    private String enginePort;
    private String engineTimeout;
    private String userName;
    private String password;
    private String engineFlashXMLSocketPort;

    public String getEngineIPaddress() {
        return engineIPaddress;
    }

    public String getEnginePort() {
        return enginePort;
    }

    public void setEngineIPaddress(String value) {
        engineIPaddress = value;
    }

    public void setEnginePort(String value) {
        enginePort = value;
    }

    public String getEngineFlashXMLSocketPort() {
        return engineFlashXMLSocketPort;
    }

    public void setEngineFlashXMLSocketPort(String value) {
        engineFlashXMLSocketPort = value;
    }

    public String getEngineTimeout() {
        return engineTimeout;
    }

    public void setEngineTimeout(String engineTimeout) {
        this.engineTimeout = engineTimeout;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
