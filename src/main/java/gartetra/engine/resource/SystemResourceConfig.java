/*
 * Keeps one shared SystemResourceFileParse, created on the first getInstance call through a holder
 * class, which updateResourceset can replace with a freshly built one.
 */
package gartetra.engine.resource;

import java.util.logging.Logger;

/**
 * <p/>
 * Holds the system resource file parse object.
 */
public final class SystemResourceConfig {

    private static Logger logger = null;

    private SystemResourceFileParse resourceFileParse;

    /**
     * コンストラクタ.<br>
     */
    private SystemResourceConfig() {
        logger = Logger.getLogger(this.getClass().getName());
        // If construction throws, the field stays null and getResourceFileParse returns null to
        // every caller until a later updateResourceset succeeds.
        try {
            resourceFileParse = new SystemResourceFileParse();
        } catch (Exception e) {
            e.printStackTrace();
            logger.warning(e.getMessage());
        }
    }

    public SystemResourceFileParse getResourceFileParse() {
        return resourceFileParse;
    }
    
	public void updateResourceset() {
		// A failed rebuild leaves the previous parse object in place, because the assignment never
		// happens.
		try {
			resourceFileParse = new SystemResourceFileParse();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	public static SystemResourceConfig getInstance() {
		return SingletonResource.RESOURCE;
	}

	private static class SingletonResource {
		final static SystemResourceConfig RESOURCE = new SystemResourceConfig();
	}

}
