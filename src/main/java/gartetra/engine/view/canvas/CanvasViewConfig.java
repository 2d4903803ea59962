/*
 * Holds a single CanvasViewConfigFileParse for the whole program, so the canvas size XML is read
 * only once. The JVM initializes the nested holder class on the first getInstance call, which
 * creates the instance lazily and thread-safely without locking.
 */
package gartetra.engine.view.canvas;

/**
 * Canvasviewに表示するサイズ情報。
 * <p>通常はCanvasViewConfigFileParseのインスタンスのみを保持する。
 *
 */
public final class CanvasViewConfig {

    /** Canvasviewのサイズ情報 */
    private CanvasViewConfigFileParse canvasConfigInfo;

    /** コンストラクタ */
    private CanvasViewConfig() {
        this.canvasConfigInfo = new CanvasViewConfigFileParse();
    }

    /**
     * Canvasviewのサイズ情報のインスタンス取得。
     * @return canvasConfigInfo
     */
    public CanvasViewConfigFileParse getCanvasSizeInfo() {
        return this.canvasConfigInfo;
    }

    /**
     * 本クラスのインスタンス取得。
     * @return 本クラスのインスタンス
     */
    public static CanvasViewConfig getInstance() {
        return SingletonResource.RESOURCE;
    }

    /** 本クラスのインスタンス */
    private static class SingletonResource {
        /** 本クラスのインスタンス */
        static final CanvasViewConfig RESOURCE = new CanvasViewConfig();
    }

}
