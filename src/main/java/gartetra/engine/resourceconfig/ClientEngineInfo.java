/*
 * Caches the address and port of the first engine entry loaded by EngineResourceConfig, read once
 * when getClientEngineInfoInstance is first called and kept for the life of the program.
 */
package gartetra.engine.resourceconfig;

import java.util.ArrayList;

/**
 * <p/>
 * Address and port of the first configured engine.
 */
public final class ClientEngineInfo {
    private String engineAddress;
    private String enginePort;

    private ClientEngineInfo() {
        // If the engine list is empty, get(0) throws during holder-class initialization, so the
        // first call fails with ExceptionInInitializerError.
        ArrayList engineList = EngineResourceConfig.getInstance().getEngineInfo().getEngineInfoList();
        engineAddress = ((EngineResourceInfo) engineList.get(0)).getEngineIPaddress();
        enginePort = ((EngineResourceInfo) engineList.get(0)).getEnginePort();
    }

    public static ClientEngineInfo getClientEngineInfoInstance() {
        return SingletonResource.RESOURCE;
    }

    public String getEngineAddress() {
        return engineAddress;
    }

    /**
     * Setters change only this cached copy, not the engine list or the XML file.
     */
    public void setEngineAddress(String engineAddress) {
        this.engineAddress = engineAddress;
    }

    public String getEnginePort() {
        return enginePort;
    }

    public void setEnginePort(String enginePort) {
        this.enginePort = enginePort;
    }

    private static class SingletonResource {
        final static ClientEngineInfo RESOURCE = new ClientEngineInfo();

    }
}
