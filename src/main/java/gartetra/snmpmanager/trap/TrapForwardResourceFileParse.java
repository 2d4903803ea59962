/*
 * Holds the trap forwarding settings, a forward flag, a forward address and a list of enterprise
 * OIDs, read from resources/trap_forward.xml, a path relative to the process working directory.
 * The single instance from getInstance loads the file on first use, and setTrapForwardInfo can be
 * called again to reload it. The OIDs are kept both in a list in file order and in a map whose
 * keys equal their values, for lookup by OID. updateDocument builds a new JDOM document in the
 * same layout from given values, and getResourceFileWriter opens the same file for writing;
 * neither changes the loaded fields.
 */
package gartetra.snmpmanager.trap;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;

import org.jdom.Attribute;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.osgi.framework.Bundle;

public class TrapForwardResourceFileParse {
	private static final String XML_FILE_VALUE = "value";
	private static final String ROOT = "root";
	private static final String FORWARD_FLAG = "forward_flag";
	private static final String FORWARD_ADDRESS = "forward_address";
	private static final String FILTER_OID = "filter_oid";
	private static final String ENTERPRISE_OID = "enterprise_oid";
	
	/**
	 * Attribute values as read; null when the element has no value attribute.
	 */
	private String forwardFlag;
	private String forwardAddress;
	private ArrayList<String> enterpriseOidList;
	/**
	 * Keys and values are the same OID string; an OID listed twice in the file appears twice in
	 * the list but once here.
	 */
	private HashMap<String,String> enterpriseOidHashMap;
	
	private static Logger logger = null;
			
	public TrapForwardResourceFileParse() {
		enterpriseOidList = new ArrayList<String>();
		enterpriseOidHashMap = new HashMap<String,String>();
		logger = Logger.getLogger(this.getClass().getName());
		setTrapForwardInfo();
	}

	/**
	 * If the file cannot be read or parsed, a severe log is written and the current values stay
	 * unchanged.
	 */
	public void setTrapForwardInfo() {
		Document doc = null;
		doc =  getResourceFileDocumentPath("resources/trap_forward.xml");
		if ( doc == null ) {
			logger.severe( "Resource File Doc null ") ;
			return;
		}  
		// A missing element raises NullPointerException, which is only printed. If forward_flag or
		// forward_address is absent, the OID collections keep their old contents. If only
		// filter_oid is absent, they are cleared first and stay empty.
		try{
			Element root = doc.getRootElement();
			/************トラップ転送フラグ**********************/
			Element forwardFlagEl = root.getChild(FORWARD_FLAG);
			/************トラップ転送先アドレス**********************/
			Element forwardAddressEl = root.getChild(FORWARD_ADDRESS);
			/************エンタープライズOID配下リスト**********************/
			Element filterOidEl = root.getChild(FILTER_OID);
			this.forwardFlag = forwardFlagEl.getAttributeValue( XML_FILE_VALUE );
			this.forwardAddress = forwardAddressEl.getAttributeValue( XML_FILE_VALUE );
			
			enterpriseOidList.clear();
			enterpriseOidHashMap.clear();
			List enterpriseOidElList = filterOidEl.getChildren(ENTERPRISE_OID);
			Iterator iterator = enterpriseOidElList.iterator();
			while (iterator.hasNext()) {
				Element enterpriseOidEl = (Element) iterator.next();
				// A missing value attribute yields null, which is added to the list and used as a
				// HashMap key.
				String enterpriseOid = enterpriseOidEl.getAttributeValue( XML_FILE_VALUE );
				enterpriseOidList.add( enterpriseOid );
				enterpriseOidHashMap.put(enterpriseOid, enterpriseOid);
			}
		} catch(NullPointerException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Constructing the FileWriter truncates the file at once, so the old settings are gone even if
	 * the caller writes nothing. The caller must close the returned writer to flush it. Returns
	 * null if the file cannot be opened.
	 */
	public BufferedWriter getResourceFileWriter(){
		File file = new File("resources/trap_forward.xml");
		if ( file == null ){
			return null;
		} 
		BufferedWriter bufferedWriter = null;
		FileWriter fileWriter ;
		try {
			fileWriter = new FileWriter("resources/trap_forward.xml");
			bufferedWriter = new BufferedWriter(fileWriter);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return bufferedWriter;
	}
	/**
	 * XMLファイルからJDOM Documentオブジェクトを取得する
	 */
	public Document getResourceFileDocumentPath(String file) {
		// Returns null if the file is missing; on a parse or read error the exception is logged
		// and null is returned as well, since doc stays unset.
		Document doc = null;
		File f = new File( file );
		if ( f == null ){
			logger.warning("Abort create File : " + f.getAbsolutePath());
			return null;
		}
		BufferedReader reader = null;
		FileReader fileReader;
		try {
			fileReader = new FileReader( file );
			reader = new BufferedReader(fileReader);
		} catch (FileNotFoundException e) {
			logger.warning( "FileNotFoundException : " + f.getPath() + " : " + e.getMessage() );
			logger.warning( "FileNotFoundException : " + f.getAbsolutePath() + " : " + e.getMessage() );
			e.printStackTrace();
			return null;
		}
		try {
			SAXBuilder builder = new SAXBuilder();
			doc = builder.build(reader);
		} catch (JDOMException e) {
			logger.warning( "JDOMException : " + e.getMessage() );
			e.printStackTrace();
		} catch(NullPointerException e){
			logger.warning( "NullPointerException : " + e.getMessage() );
			e.printStackTrace();
		} catch (IOException e) {
			logger.warning("IOException : " + e.getMessage() );
			e.printStackTrace();
		}
		return doc;
	}
	
	/**
	 * Loads the XML from an entry inside the plugin's OSGi bundle rather than the file system;
	 * returns null if the bundle has no such entry or reading fails.
	 */
	protected Document getDocument(String file) {
		Document doc = null;
		URL url = null;
		
		try{
			Bundle bundle = GarteTraPlugin.getInstance().getBundle();
            url = bundle.getEntry(file);        
            if ( url == null) {
				logger.severe( "Resource XML file url : " + url );
				return null;
			}
			SAXBuilder builder = new SAXBuilder();
			doc = builder.build(url.openStream());
		} catch( JDOMException e){
			logger.severe( "JDOMException URL= " + url + " " + e.getMessage() );
			e.printStackTrace();
		} catch (NullPointerException e){
			logger.severe( "NullPointerException URL= " + url + " " + e.getMessage() );
			e.printStackTrace();
		} catch (IOException e){
			logger.severe( "IOException URL= " + url + " " + e.getMessage() );
			e.printStackTrace();
		}
		return doc;
	}

	/**
	 * Builds, without saving, a document whose root, forward_flag, forward_address and filter_oid
	 * elements are named as setTrapForwardInfo reads them. Each list entry becomes one
	 * enterprise_oid element, and a null entry is written as an empty value. For example, a list
	 * of one OID and one null gives two elements, the second with value "". A non-String entry
	 * throws ClassCastException.
	 */
	public Document updateDocument(String forwardFlag, String forwardAddress, ArrayList oidList) {
		logger = Logger.getLogger(this.getClass().getName());
		Element rootElement = new Element(ROOT);
		Document doc = new Document(rootElement);
		/************トラップ転送フラグ**********************/
		Element forwardFlagEl = new Element(FORWARD_FLAG);
		/************トラップ転送先アドレス**********************/
		Element forwardAddressEl = new Element(FORWARD_ADDRESS);
		/************エンタープライズOID配下リスト**********************/
		Element filterOidEl = new Element(FILTER_OID);

		rootElement.addContent( forwardFlagEl);
		rootElement.addContent( forwardAddressEl);
		forwardFlagEl.setAttribute(new Attribute(XML_FILE_VALUE,forwardFlag));
		forwardAddressEl.setAttribute(new Attribute(XML_FILE_VALUE,forwardAddress));
		
		rootElement.addContent( filterOidEl);
		for( int i = 0; i < oidList.size(); i++){
			Element enterpriseOidEl = new Element(ENTERPRISE_OID);
			filterOidEl.addContent(enterpriseOidEl) ;
			if( (String)oidList.get(i) != null ){
				enterpriseOidEl.setAttribute(new Attribute(XML_FILE_VALUE,(String)oidList.get(i)));
			} else {
				enterpriseOidEl.setAttribute(new Attribute(XML_FILE_VALUE,""));
			}
		}
		return doc;
	}
	
	/**
	 * Holder class: the constructor, and so the file read, runs on the first getInstance call.
	 */
	private static class SingletonResource{
		static final TrapForwardResourceFileParse TRAP_FORWARD_DEFINE = new TrapForwardResourceFileParse();
	}
	
	public static TrapForwardResourceFileParse getInstance(){
		return SingletonResource.TRAP_FORWARD_DEFINE;
	}

	/**
	 * Returns the internal list itself; changes made by a caller show up here and are discarded by
	 * the next setTrapForwardInfo.
	 */
	public ArrayList<String> getEnterpriseOidList() {
		return enterpriseOidList;
	}

	public String getForwardAddress() {
		return forwardAddress;
	}

	public String getForwardFlag() {
		return forwardFlag;
	}

	public HashMap getEnterpriseOidHashMap() {
		return enterpriseOidHashMap;
	}

}
