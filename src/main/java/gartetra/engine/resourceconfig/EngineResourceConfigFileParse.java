/*
 * Reads and rewrites resources/engine_resource.xml, a conf root holding engine entries and one
 * client entry, each value kept in a value attribute. The constructor parses the file at once into
 * a list of EngineResourceInfo plus the client report port, and the getters expose those results.
 * updateEngineResource goes the other way: updateDocument builds a fresh document from a given
 * list, getResourceFileWriter opens the same path for overwrite, and outputXMLFile writes and
 * closes it. Nothing refreshes the parsed fields after a write; a new instance must be constructed
 * to see the new file.
 */
package gartetra.engine.resourceconfig;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import gartetra.engine.resource.XMLOutputterFormat;

import org.jdom.Attribute;
import org.jdom.Comment;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.XMLOutputter;

/**
 * <p/>
 * EngineResourceConfigFileParseクラス
 * <p/>
 * エンジン設定XMLファイルのロードと更新.<br>
 */
public class EngineResourceConfigFileParse {

    /**
     * Used when an engine entry has no timeout element; an entry whose timeout element lacks a
     * value attribute gets null instead.
     */
    private final static String ENGINE_TIMEOUT_DEFAULT = "0";
    // File parse root tag.
    private final static String CONF_TAG = "conf";
    // Target tag
    private final static String ENGINE_TAG = "engine";
    // Engine IP address tag
    private final static String ENGINE_IPADDRESS_TAG = "ipaddress";
    // Engine port name tag
    private final static String ENGINE_PORT_TAG = "port";
    // Engine timeout tag
    private final static String ENGINE_TIMEOUT_TAG = "timeout";
    // Engine user name tag
    private final static String USER_NAME_TAG = "user_name";
    // Engine password tag
    private final static String PASSWORD_TAG = "password";
    // Engine XML Socket port tag
    private final static String ENGINE_XML_SOCKET_PORT_TAG = "xmlSocketPort";
    // Client Tag
    private final static String CLIENT_TAG = "client";
    // Node register port
    private final static String NODE_REGISTER_PORT_TAG = "xmlSocketReportPort";
    // Attribute value tag
    private final static String ATTRIBUTE_VALUE = "value";

    /**
     * Static, yet reassigned by each constructor call to the same class logger.
     */
    private static Logger logger = null;
    private ArrayList engineInfoList;
    /**
     * These fields hold the value from the last engine element read, not a per-entry copy; the
     * list entries carry the per-engine values.
     */
    private String engineIPAddress;
    private String enginePort;
    private String engineTimeout;
    private String userName;
    private String password;
    private String engineFlashXMLSocketPort;
    private String clientXmlSocketPort;

    /**
     * コンストラクタ
     */
    public EngineResourceConfigFileParse() {
        engineInfoList = new ArrayList();
        logger = Logger.getLogger(this.getClass().getName());
        // 対象XMLファイルを処理可能な形に変換
        Document doc = null;
        BufferedReader reader = null;
        try {
            // The path is relative to the working directory; a missing file ends the constructor
            // with an empty list and a null client port.
            FileReader fileReader = new FileReader("resources/engine_resource.xml");
            reader = new BufferedReader(fileReader);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return;
        }
        try {
            // Turning off external general and parameter entities keeps the parser from loading
            // outside content that the file refers to.
            SAXBuilder builder = new SAXBuilder();
            if (builder == null) {
                return;
            }
            // Do not resolve external entities
            builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
            builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            // On a JDOMException or IOException doc stays null; getRootElement then throws
            // NullPointerException, which the outer catch swallows, leaving the list empty and the
            // client port null.
            doc = builder.build(reader);
        } catch (JDOMException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // ルート要素取得
            Element root = doc.getRootElement();
            try {
                // targetデータ取得
                List targetList = root.getChildren(ENGINE_TAG);
                Iterator iterator = targetList.iterator();
                EngineResourceInfo engineInfo;
                Element targetEl;
                int targetCount = 0;
                // エンジン通信情報の読み出し
                while (iterator.hasNext()) {
                    // Each engine element is parsed on its own: a missing ipaddress, port or
                    // xmlSocketPort element throws NullPointerException, which skips only that
                    // entry and logs its 1-based position, so a second engine lacking port logs
                    // target No.2 and later engines are still read.
                    try {
                        engineInfo = new EngineResourceInfo();
                        targetCount++;
                        targetEl = (Element) iterator.next();
                        engineIPAddress = targetEl.getChild(ENGINE_IPADDRESS_TAG).getAttributeValue(ATTRIBUTE_VALUE);
                        engineInfo.setEngineIPaddress(engineIPAddress);
                        enginePort = targetEl.getChild(ENGINE_PORT_TAG).getAttributeValue(ATTRIBUTE_VALUE);
                        engineInfo.setEnginePort(enginePort);
                        // Optional elements fall back to defaults: timeout to "0", user name and
                        // password to "admin". A present element with no value attribute yields
                        // null rather than the default.
                        if (targetEl.getChild(ENGINE_TIMEOUT_TAG) != null) {
                            engineTimeout = targetEl.getChild(ENGINE_TIMEOUT_TAG).getAttributeValue(ATTRIBUTE_VALUE);
                            engineInfo.setEngineTimeout(engineTimeout);
                        } else {
                            engineInfo.setEngineTimeout(ENGINE_TIMEOUT_DEFAULT);
                        }
                        if (targetEl.getChild(USER_NAME_TAG) != null) {
                            userName = targetEl.getChild(USER_NAME_TAG).getAttributeValue(ATTRIBUTE_VALUE);
                            engineInfo.setUserName(userName);
                        } else {
                            engineInfo.setUserName("admin");
                        }
                        if (targetEl.getChild(PASSWORD_TAG) != null) {
                            password = targetEl.getChild(PASSWORD_TAG).getAttributeValue(ATTRIBUTE_VALUE);
                            engineInfo.setPassword(password);
                        } else {
                            engineInfo.setPassword("admin");
                        }
                        engineFlashXMLSocketPort = targetEl.getChild(ENGINE_XML_SOCKET_PORT_TAG).getAttributeValue(ATTRIBUTE_VALUE);
                        engineInfo.setEngineFlashXMLSocketPort(engineFlashXMLSocketPort);
                        // Added only after every required value has been read, so a half-filled
                        // entry never reaches the list.
                        engineInfoList.add(engineInfo);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        logger.warning("Abort Engine XML File parse at target No." + targetCount);
                    }
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            // Read after the engines; a missing client element or xmlSocketReportPort child leaves
            // clientXmlSocketPort null without affecting the engine list.
            Element clientEl = root.getChild(CLIENT_TAG);
            clientXmlSocketPort = clientEl.getChild(NODE_REGISTER_PORT_TAG).getAttributeValue(ATTRIBUTE_VALUE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Update Engine config.
     *
     * @param engineInfoList
     * @param xmlSocketReportPort
     */
    public void updateEngineResource(ArrayList engineInfoList, String xmlSocketReportPort) {
        // The document is built before the file is opened, and output happens only when both the
        // document and the writer exist.
        Document dom = updateDocument(engineInfoList, xmlSocketReportPort);
        BufferedWriter bufWriter = getResourceFileWriter();
        if (dom == null || bufWriter == null) {
            return;
        }
        outputXMLFile(bufWriter, dom);
    }

    /**
     * Edit XML Document Object
     *
     * @param engineInfoList
     * @param xmlSocketReportPort
     * @return
     */
    private Document updateDocument(ArrayList engineInfoList, String xmlSocketReportPort) {
        // Builds a new document from scratch rather than editing the loaded one, so anything in
        // the old file other than these elements is not carried over.
        Element confElement = new Element(CONF_TAG);
        Document doc = new Document(confElement);
        if (engineInfoList == null) {
            return null;
        }
        confElement.addContent(new Comment("Engine Communication Information"));
        Element engineEl;
        Element ipAddressEl;
        Element enginePortEl;
        Element engineTimeoutEl;
        Element userNameEl;
        Element passwordEl;
        Element xmlSocketPortEl;
        EngineResourceInfo engineInfo = null;
        // Entries are written in list order and the first null entry stops the loop, so for [A,
        // null, B] only A is written, though the client section still follows.
        for (int i = 0; engineInfoList.size() > i; i++) {
            engineInfo = (EngineResourceInfo) engineInfoList.get(i);
            if (engineInfo == null) {
                logger.warning("Not found SNMP Config at index=" + i);
                break;
            }
            // Each engine element gets the same six children the constructor looks up by name, so
            // a written file loads back with one entry per engine.
            engineEl = new Element(ENGINE_TAG);
            confElement.addContent(engineEl);
            // IPaddress tag
            ipAddressEl = new Element(ENGINE_IPADDRESS_TAG);
            engineEl.addContent(ipAddressEl);
            // Port tag
            enginePortEl = new Element(ENGINE_PORT_TAG);
            engineEl.addContent(enginePortEl);
            // Engine timeout tag
            engineTimeoutEl = new Element(ENGINE_TIMEOUT_TAG);
            engineEl.addContent(engineTimeoutEl);
            // user name Tag
            userNameEl = new Element(USER_NAME_TAG);
            engineEl.addContent(userNameEl);
            // password Tag
            passwordEl = new Element(PASSWORD_TAG);
            engineEl.addContent(passwordEl);
            // XML socket port tag
            xmlSocketPortEl = new Element(ENGINE_XML_SOCKET_PORT_TAG);
            engineEl.addContent(xmlSocketPortEl);
            // IPaddress value
            ipAddressEl.setAttribute(new Attribute(ATTRIBUTE_VALUE, engineInfo.getEngineIPaddress()));
            // Port value
            enginePortEl.setAttribute(new Attribute(ATTRIBUTE_VALUE, engineInfo.getEnginePort()));
            // A null timeout leaves the element without a value attribute; reloading then gives
            // that entry a null timeout, not the "0" default.
            if (engineInfo.getEngineTimeout() != null) {
                engineTimeoutEl.setAttribute(new Attribute(ATTRIBUTE_VALUE, engineInfo.getEngineTimeout()));
            }
            // User name value
            userNameEl.setAttribute(new Attribute(ATTRIBUTE_VALUE, engineInfo.getUserName()));
            // Password value
            passwordEl.setAttribute(new Attribute(ATTRIBUTE_VALUE, engineInfo.getPassword()));
            xmlSocketPortEl.setAttribute(new Attribute(ATTRIBUTE_VALUE, engineInfo.getEngineFlashXMLSocketPort()));
        }
        // クライアント
        Element clientEl = new Element(CLIENT_TAG);
        clientEl.addContent(new Comment("Node Register Status Report Port"));
        confElement.addContent(clientEl);
        // XML SOCKET REPORT PORT
        Element xmlSocketReportPortEl = new Element(NODE_REGISTER_PORT_TAG);
        clientEl.addContent(xmlSocketReportPortEl);
        // A null report port writes an empty xmlSocketReportPort element, which loads back as a
        // null client port.
        if (xmlSocketReportPort != null) {
            xmlSocketReportPortEl.setAttribute(new Attribute(ATTRIBUTE_VALUE, xmlSocketReportPort));
        }
        return doc;
    }

    /**
     * Get File writer.
     *
     * @return
     */
    private BufferedWriter getResourceFileWriter() {
        // create a new File object to get the path value
        File f = new File("resources/engine_resource.xml");
        // Logs the absolute path so the working-directory-relative location can be checked.
        logger.info("Path : " + f.getAbsolutePath());
        if (f == null) {
            return null;
        }
        BufferedWriter bufferedWriter = null;
        try {
            // FileWriter creates the file or truncates an existing one right away, before any
            // content is written.
            FileWriter fileWriter = new FileWriter("resources/engine_resource.xml");
            bufferedWriter = new BufferedWriter(fileWriter);
            return bufferedWriter;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns the address from the last engine element read, or null if none was read, not the
     * first list entry's address.
     */
    public String getEngineIPAddress() {
        return engineIPAddress;
    }

    public String getClientXmlSocketPort() {
        return clientXmlSocketPort;
    }

    /**
     * Returns the live list, so changes made by callers alter what every holder of this parse
     * object sees.
     */
    public ArrayList getEngineInfoList() {
        return engineInfoList;
    }

    /**
     * Output xml file.
     *
     * @param bufWriter
     * @param dom
     */
    private void outputXMLFile(BufferedWriter bufWriter, Document dom) {
        // Formatting comes from the shared XMLOutputterFormat instance, so the output layout
        // follows its settings.
        XMLOutputter outputter = XMLOutputterFormat.getInstance().getXMLOutputterFormat();
        try {
            outputter.output(dom, bufWriter);
        } catch (IOException e) {
            logger.warning(e.getMessage());
            e.printStackTrace();
        } finally {
            if (bufWriter != null) {
                try {
                    bufWriter.close();
                } catch (IOException e) {
                    logger.warning(e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }
}
