/*
 * Builds an OID tree from a comma-separated MIB definition file read out of the plugin bundle.
 * parseCSVFile turns each usable line into a MibInfo in oidList and hangs each entry's Swing tree
 * node under a parent found by comparing OID prefixes and components. It then walks the tree in
 * preorder to give each entry a next OID and to fill the lookup maps by OID and by description.
 * The constructor parses nothing; the subclasses call parseCSVFile.
 */
package gartetra.snmp.mibtree;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import javax.swing.tree.DefaultMutableTreeNode;

import gartetra.application.GarteTraPlugin;

import org.osgi.framework.Bundle;

/**
 * MIB定義ファイルからOIDTreeを作成する抽象クラス
 */
public abstract class AbstractMibTree {
	
	public static final String INTEGER = "INTEGER";
	public static final String COUNTER32 = "Counter32";
	public static final String COUNTER64 = "Counter64";
	public static final String GAUGE32 = "Gauge32";
	public static final String OCTETSTRING = "OctetString";
	public static final String IPADDRESS = "IpAddress";
	public static final String OBJECTID = "ObjectID";
	public static final String TIMETICKS = "TimeTicks";
	public static final String UINTEGER32 = "Uinteger32";
	public static final String BITS = "Bits";
	public static final String OPAQUE = "Opaque";
	public static final String DISPLAYSTRING = "DisplayString";
	
	/**
	 * Static, yet set by every constructor from this.getClass(), so it carries the concrete
	 * subclass's name and the last object built replaces it for all instances.
	 */
	private static Logger logger ;
	/**
	 * Entries in file order; index 0 becomes the tree root and index 1 its first child.
	 */
	public ArrayList<MibInfo> oidList = new ArrayList<MibInfo>();
	/**
	 * Keyed by OID and by description; a duplicate key keeps the entry met later in the tree walk.
	 */
	public HashMap<String, MibInfo> oidHashMap = new HashMap<String, MibInfo>();
	public HashMap<String, MibInfo> mibDescripHashMap = new HashMap<String, MibInfo>();
	
	public DefaultMutableTreeNode rootTreeNode;
	
    public AbstractMibTree(){
    	logger = Logger.getLogger(this.getClass().getName());
    }
    
    /**
     * Clears the list and maps in place, so objects handed out earlier by the getters are emptied
     * too.
     */
    public void reloadOidTree(String fileName){
		 oidList.clear();
		 oidHashMap.clear();
		 mibDescripHashMap.clear();
		 rootTreeNode = null;
		 parseCSVFile(fileName);
	}

	/**
	 * MIB定義ファイルをパースしてOIDTreeを作成する
	 * 
	 */
    public void parseCSVFile(String fileName){
		oidList = new ArrayList<MibInfo>();
		// Holds the number of entries accepted into oidList. The linking loop uses
		// this count as the list size.
		int cnt = 0;
		logger.info("Mib table create start ..." + fileName);
		
		InputStream instream = null;
		InputStreamReader instreamReader = null;
		BufferedReader bufReader = null;
		try {
			URL url = getDocumentURL(fileName);
			instream = url.openStream();
			instreamReader = new InputStreamReader(instream);
			bufReader = new BufferedReader(instreamReader );

			String lineString;
			while((lineString = bufReader.readLine()) != null) {
				// A '#' anywhere drops the line, not only at its start.
				if (lineString.indexOf("#") >= 0) {
					//非mibdefinedな行は読み飛ばし
					continue;
				}
				Pattern pattern = Pattern.compile(",");
				String[] mibLineItemArray = pattern.split(lineString);
				try {
					// A line such as sysDescr,1.3.6.1.2.1.1.1,OctetString,read-only gives four
					// fields; Pattern.split drops trailing empty fields, so a line ending in a
					// comma counts as three and is skipped.
					if (mibLineItemArray.length != 4){
						//エントリして分離した区画の数が4でない場合もスキップ
						logger.info(lineString);
					}else{
						//description/oid/syntax/accesslevelに区分けして,MibInfoを生成
						MibInfo mib = new MibInfo(mibLineItemArray);
						oidList.add(mib);
					}
				}catch (Exception e) {
						logger.warning(lineString);
						e.printStackTrace();
				}
				//登録したエントリ数
				cnt = oidList.size();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			logger.severe(e.getMessage());
			e.printStackTrace();
		}finally {
			if (bufReader != null) {
				try {
					bufReader.close();
				} catch (IOException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}
			if (instreamReader != null) {
				try {
					instreamReader.close();
				} catch (IOException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}
			if (instream != null) {
				try {
					instream.close();
				} catch (IOException e) {
					logger.warning(e.getMessage());
					e.printStackTrace();
				}
			}
		}
		
		//上位階層のTreeNodeがどれに属するのかというのを
		//文字数の較べあいから割り出していく
		rootTreeNode = (DefaultMutableTreeNode)(oidList.get(0)).getTreeNode();
		// Needs at least two accepted entries: entry 1 is attached to the root here because the
		// search below never picks a parent for it.
		setupTreeNode(rootTreeNode 
					, ((MibInfo)oidList.get(1)).getTreeNode());
		oidList.get(1).setParentOid(oidList.get(0).getOid());
		int muchParenNodeCnt = 0;
		int parentOidIndexCnt = -1;
		// Candidates are entries 1 up to the child's own index; entry 0 is never one, and p+1<cnt
		// keeps the last entry from being one.
		for (int childNodeCnt=0;childNodeCnt<cnt;childNodeCnt++){
			boolean found = false;
			for (int parentNodeCnt=1
					;parentNodeCnt<(childNodeCnt+1);parentNodeCnt++){
				if (parentNodeCnt+1<cnt){
					parentOidIndexCnt =
						oidList.get(childNodeCnt).getOid().indexOf(
								(oidList.get(parentNodeCnt).getOid()));
					if (parentOidIndexCnt==0){
						parentOidIndexCnt =
							oidList.get(childNodeCnt).getOid().indexOf(
									(oidList.get(parentNodeCnt+1).getOid()));
						if (parentOidIndexCnt!=0 || parentNodeCnt+1==childNodeCnt
							|| (parentOidIndexCnt==0
								&& (oidList.get(childNodeCnt).getLayer()==oidList.get(parentNodeCnt+1).getLayer()))){
							//上の更に上を指していない場合，または指していてもその階層が本来の子の階層と同じである場合
							//もしかしたら同じ階層のOIDNodeかもしれない．
							Pattern pattern = Pattern.compile("[.]");
							String[] item = pattern.split(oidList.get(parentNodeCnt).getOid());
							String[] item2 = pattern.split(oidList.get(childNodeCnt).getOid());
							if ((item[item.length-1].equals(item2[item.length-1])) 
									&& (parentNodeCnt != childNodeCnt)
									&& (oidList.get(childNodeCnt).getLayer() != oidList.get(parentNodeCnt).getLayer())){
								muchParenNodeCnt = parentNodeCnt;
								found = true;
							}
						}
					}
				}
			}
			// An entry with no parent found is not reached from the root, so it gets no next OID
			// and no map entry.
			if (found){
				MibInfo parentMibInfo = (MibInfo)oidList.get(muchParenNodeCnt);
				MibInfo childeMibInfo = (MibInfo)oidList.get(childNodeCnt);
				
				setupTreeNode(parentMibInfo.getTreeNode()
							,childeMibInfo.getTreeNode() );
				childeMibInfo.setParentOid(parentMibInfo.getOid());
			}
		}

		// Walks the tree in preorder alongside oidList and stops at the first node that differs
		// from the list entry at that position, leaving later entries out of the maps.
		Enumeration enumNodeTree = ((MibInfo)((MibInfo)oidList.get(0))).getTreeNode().preorderEnumeration();
		int oidListCnt = 0;
		while(enumNodeTree.hasMoreElements() == true){
			DefaultMutableTreeNode node = (DefaultMutableTreeNode)enumNodeTree.nextElement();

			if (!oidList.get(oidListCnt).getTreeNode().equals(node)){
				logger.warning("unmuch :tree: " + node + " :array:" + oidList.get(oidListCnt).getTreeNode());
				break;
			}
			MibInfo miboid = oidList.get(oidListCnt);
			// The next OID is the following list entry, not the next tree node; the last list
			// entry gets 1.4.
			if ((oidList.size()-1) >= (oidListCnt+1) ){
				MibInfo nextMibOid  =oidList.get(oidListCnt+1);
				miboid.setNextMibOid(nextMibOid.getOid());

			}else{
				//最後の要素には固定のOIDを設定
				miboid.setNextMibOid("1.4");
			}
			
			oidHashMap.put(oidList.get(oidListCnt).getOid(), oidList.get(oidListCnt));
			mibDescripHashMap.put(oidList.get(oidListCnt).getDescrip(), oidList.get(oidListCnt));

			oidListCnt++;
		}
	}

	/**
	 * Bundle.getEntry returns null when the bundle holds no such entry; that is logged and
	 * returned as is.
	 */
	public URL getDocumentURL(String fileName) {
		//プラグインのバンドルからファイルを取得する
        Bundle bundle = GarteTraPlugin.getInstance().getBundle();
        URL url = null;
        url = bundle.getEntry(fileName);

        if (url == null){
        	//ファイルが見つからない
        	logger.severe("MIB defined CSV file : " + fileName);
        }
        
        return url;
	}

	private void setupTreeNode(Object parentNode,Object childNode){
		DefaultMutableTreeNode leaf = (DefaultMutableTreeNode)childNode;
		DefaultMutableTreeNode parent = (DefaultMutableTreeNode)parentNode;
		parent.add(leaf);
	}
	
	/**
	 * @return oidHashMap を戻します。
	 */
	public HashMap getOidHashMap() {
		return oidHashMap;
	}
	/**
	 * @return oidList を戻します。
	 */
	public ArrayList getOidList() {
		return oidList;
	}
	
	/**
	 * @return mibDescripHashMap を戻します。
	 */
	public HashMap getMibDescripHashMap() {
		return mibDescripHashMap;
	}

	/**
	 * @param oidHashMap 設定する oidHashMap。
	 */
	public void setOidHashMap(HashMap oidHashMap) {
		this.oidHashMap = oidHashMap;
	}
	/**
	 * @param oidList 設定する oidList。
	 */
	public void setOidList(ArrayList oidList) {
		this.oidList = oidList;
	}
}
