package gartetra.engine.top;

/**
 * Fixed display text, sizes and the image path inside the plugin bundle used by TopView.
 */
public class TopViewPreference {
    public static final String TOP_VIEW_TITLE = "NetJFWatch Ver. 1.3";

    public static final int TITLE_FONT_SIZE = 20;

    public static final String COPYRIGHT = "Copyright 2004-2007";

    public static final int COPYRIGHT_FONT_SIZE = 16;

    /**
     * The path is relative to the bundle root and is resolved with Bundle.getEntry.
     */
    public static final String SPLASH_IMAGE_FILE = "icons/start_splash.gif";
}
