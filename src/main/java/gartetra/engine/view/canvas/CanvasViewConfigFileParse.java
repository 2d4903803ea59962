/*
 * Reads chart and node-map sizes from resources/canvas_view.xml in the plugin bundle and exposes
 * them through getters, falling back to built-in defaults. All of the work happens in the
 * constructor. The file is located through the bundle and parsed with JDOM's SAXBuilder. Each
 * value is taken from the value attribute of a child element under chart or node_map. The getters
 * only return the stored ints, so the values are fixed once the object is built.
 */
package gartetra.engine.view.canvas;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.osgi.framework.Bundle;

/**
 * Canvasviewサイズ情報XML解析クラス。
 *
 */
public class CanvasViewConfigFileParse {

    /** チャートビューの幅 */
    private static final int CHART_VIEW_WIDTH = 1400;
    /** チャートビューの高さ */
    private static final int CHART_VIEW_HEIGHT = 800;

    /** チャート画面の原点となるX軸のスケール */
    private static final int X_POINT_VALUE0 = 1000;
    /** チャート画面の原点となるY軸のスケール */
    private static final int Y_POINT_VALUE0 = 450;

    /** マップビューを配置する幅 */
    protected static final int MAP_VIEW_WIDTH = 1900;
    /** マップビューを配置する高さ */
    protected static final int MAP_VIEW_HEIGHT = 1700;

    /** 設定タグ名称 */
    private static final String CONF_TAG = "conf";
    /** チャートタグ名称 */
    private static final String CHART_TAG = "chart";
    /** チャート用：横幅タグ名称 */
    private static final String CHART_WIDTH_TAG = "width";
    /** チャート用：高さタグ名称 */
    private static final String CHART_HEIGHT_TAG = "height";
    /** チャート用：X軸スケールタグ名称 */
    private static final String CHART_X_SCALL_TAG = "x_scall";
    /** チャート用：Y軸スケールタグ名称 */
    private static final String CHART_Y_SCALL_TAG = "y_scall";
    /** マップタグ名称 */
    private static final String NODE_MAP_TAG = "node_map";
    /** マップ用：横幅タグ名称 */
    private static final String NODE_MAP_WIDTH_TAG = "width";
    /** マップ用：高さタグ名称 */
    private static final String NODE_MAP_HEIGHT_TAG = "height";
    /** 値を保持する属性名称 */
    private static final String ATTRIBUTE_VALUE = "value";

    /** ロガー */
    private static Logger logger = null;

    /** チャートの横幅 */
    private int chartWidth = CHART_VIEW_WIDTH;

    /** チャートの高さ */
    private int chartHeight = CHART_VIEW_HEIGHT;

    /** チャートの原点となるX軸のスケール */
    private int chartXScall = X_POINT_VALUE0;

    /** チャートの原点となるY軸のスケール */
    private int chartYScall = Y_POINT_VALUE0;

    /** マップビューの横幅 */
    private int nodeMapWidth = MAP_VIEW_WIDTH;

    /** マップビューの高さ */
    private int nodeMapHeight = MAP_VIEW_HEIGHT;


    /**
     *  コンストラクタ。
     */
    public CanvasViewConfigFileParse() {
        // As in the view class, the static logger is reassigned by every constructor call.
        logger = Logger.getLogger(getClass().getName());
        Document doc = null;
        URL url = null;
        Bundle bundle = GarteTraPlugin.getInstance().getBundle();
        // getEntry looks the path up inside the plugin bundle and returns null when the file is
        // absent, in which case the build below is skipped.
        url = bundle.getEntry("resources/canvas_view.xml");
        if (url == null) {
            logger.severe(url + " : Not Found");
        }
        // A parse or read error is only printed and leaves doc null. The next block then fails at
        // doc.getRootElement, and its catch keeps every default.
        try {
            // prepare JDOM Document
            SAXBuilder builder = new SAXBuilder();
            if (builder != null && url != null) {
                doc = builder.build(url.openStream());
            } // end if
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The expected layout under the root is, for example, <chart><width
        // value="1400"/>…</chart> and <node_map><width value="1900"/>…</node_map>. Values are
        // assigned in order. If y_scall is missing, the width, height and x_scall values from the
        // file stay, while y_scall and both map sizes keep their defaults.
        try {
            Element root = doc.getRootElement();
            final Element chartEl = root.getChild(CHART_TAG);
            // parseInt throws NumberFormatException for a non-numeric or absent value attribute.
            // Only NullPointerException is caught below, so that exception leaves the constructor.
            this.chartWidth = Integer
                    .parseInt(chartEl.getChild(CHART_WIDTH_TAG)
                                     .getAttributeValue(ATTRIBUTE_VALUE));
            this.chartHeight = Integer
                    .parseInt(chartEl.getChild(CHART_HEIGHT_TAG)
                                     .getAttributeValue(ATTRIBUTE_VALUE));
            this.chartXScall = Integer
                    .parseInt(chartEl.getChild(CHART_X_SCALL_TAG)
                                     .getAttributeValue(ATTRIBUTE_VALUE));
            this.chartYScall = Integer
                    .parseInt(chartEl.getChild(CHART_Y_SCALL_TAG)
                                     .getAttributeValue(ATTRIBUTE_VALUE));

            // The node_map element is read only after all four chart values have parsed
            // successfully.
            final Element nodeMapEl = root.getChild(NODE_MAP_TAG);
            this.nodeMapWidth = Integer
                    .parseInt(nodeMapEl.getChild(NODE_MAP_WIDTH_TAG)
                                     .getAttributeValue(ATTRIBUTE_VALUE));
            this.nodeMapHeight = Integer
                    .parseInt(nodeMapEl.getChild(NODE_MAP_HEIGHT_TAG)
                                     .getAttributeValue(ATTRIBUTE_VALUE));

        } catch (NullPointerException e) {
            e.printStackTrace();
        } // end try - catch
    }


    /*
     * --- getter ---
     */
    /**
     * チャートの高さの取得。
     * @return chartHeight
     */
    public int getChartHeight() {
        // Returns the parsed height, or 800 when the file did not supply it.
        return this.chartHeight;
    }

    /**
     * チャートの横幅取得。
     * @return chartWidth
     */
    public int getChartWidth() {
        // Returns the parsed width, or 1400 when the file did not supply it.
        return this.chartWidth;
    }

    /**
     * マップビューの高さの取得。
     * @return nodeMapHeight
     */
    public int getNodeMapHeight() {
        // Returns the parsed height, or 1700 when the file did not supply it.
        return this.nodeMapHeight;
    }

    /**
     * マップビューの横幅の取得。
     * @return nodeMapWidth
     */
    public int getNodeMapWidth() {
        // Returns the parsed width, or 1900 when the file did not supply it.
        return this.nodeMapWidth;
    }

    /**
     * チャートの原点となるX軸のスケール取得。
     * @return chartXScall
     */
    public int getChartXScall() {
        // Returns the value from x_scall, or 1000 when the file did not supply it.
        return this.chartXScall;
    }

    /**
     * チャートの原点となるY軸のスケール取得。
     * @return chartYScall
     */
    public int getChartYScall() {
        // Returns the value from y_scall, or 450 when the file did not supply it.
        return this.chartYScall;
    }
} // end class
