/*
 * Loads the engine XML settings once, on the first getInstance call, and shares that
 * EngineResourceConfigFileParse with every caller; nothing here reloads it, so later writes
 * through updateEngineResource do not change the list held in memory.
 */
package gartetra.engine.resourceconfig;

/**
 * <p/>
 * Holds the engine resource file parse object.
 */
public final class EngineResourceConfig {

    private EngineResourceConfigFileParse engineInfo;

    /**
     * コンストラクタ.<br>
     */
    private EngineResourceConfig() {
        engineInfo = new EngineResourceConfigFileParse();
    }

    public EngineResourceConfigFileParse getEngineInfo() {
        return engineInfo;
    }


    public static EngineResourceConfig getInstance() {
        return SingletonResource.RESOURCE;
    }

    private static class SingletonResource {
        final static EngineResourceConfig RESOURCE = new EngineResourceConfig();
    }
}
