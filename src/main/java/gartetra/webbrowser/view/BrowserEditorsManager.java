package gartetra.webbrowser.view;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.ui.IEditorPart;

/**
 * Singleton registry of open browser editors keyed by URL. A URL maps to at most one editor, and
 * putting the same URL again replaces the earlier entry.
 */
public final class BrowserEditorsManager {

    /**
     * The map is synchronized so single calls are safe across threads. A get followed by a put is
     * not atomic.
     */
    private static Map browserEditorsMap = Collections.synchronizedMap(new HashMap());

    /**
     * Private constructor (Singleton pattern)
     */
    private BrowserEditorsManager() {
        super();
    }

    /**
     * setBrowserEditors
     * @param url String
     * @param editorPart IEditorPart
     */
    public void setBrowserEditors(String url, IEditorPart editorPart) {
        browserEditorsMap.put(url, editorPart);
    }

    /**
     * getBrowserEditors : IEditorPart
     * @param url String
     */
    public IEditorPart getBrowserEditors(String url) {
        // Returns null when no editor is registered for the URL.
        return ((IEditorPart) browserEditorsMap.get(url));
    }

    /**
     * removetBrowserEditors
     * @param url String
     */
    public void removetBrowserEditors(String url) {
        browserEditorsMap.remove(url);
    }

    /**
     * getInstance : BrowserEditorsManager
     * @return INSTANCE
     */
    public static BrowserEditorsManager getInstance() {
        return(SingletonResource.INSTANCE);
    }

    /**
     * Singleton instance holder
     */
    private static class SingletonResource {
        static final BrowserEditorsManager INSTANCE = new BrowserEditorsManager();
    }

}
