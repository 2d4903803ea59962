/*
 * Reacts to a selection in the MIB tree by copying the selected node's details into the v1, v2 and
 * v3 SNMP operation views. widgetSelected reads the MibInfo stored on the tree item and passes it
 * to updateManagerOperationView. That method fills the OID field, clears the value field, chooses
 * a value-type name and an access description, and then pushes the same value type into the three
 * value-type selection singletons. One shared instance is created lazily through the nested holder
 * class.
 */
package gartetra.snmpmanager;

import gartetra.application.GarteTraApplication;
import gartetra.snmp.mibtree.MibInfo;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.TreeItem;

/**
 * ＧＵＩツリーのリスナークラス。
 * 
 */
public final class OidTreeListener implements SelectionListener
{

	/** アクセスタイプの読み出し要求のみを示す */
	public static final String READ_ONLY_CODE = "ro";

	/** アクセスタイプの読み出しおよび書き込み許可を示す */
	public static final String READ_WRITE_CODE = "rw";

	/** アクセスタイプのアクセス禁止を示す */
	public static final String NOT_ACCESSIBLE_CODE = "n";

	/** アクセスタイプの読み出し要求のみを示す */
	public static final String READ_ONLY_DESCRIPTION = "read-only";

	/** アクセスタイプの読み出しおよび書き込み許可を示す */
	public static final String READ_WRITE_DESCRIPTION = "read-write";

	/** アクセスタイプのアクセス禁止を示す */
	public static final String NOT_ACCESSIBLE_DESCRIPTION = "not-accessible";

	/**
	 * コンストラクタ。
	 */
	private OidTreeListener()
	{
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetSelected(SelectionEvent event)
	{
		// event.item is null when the event carries no tree item, and the early return below
		// avoids reading data from it.
		TreeItem item = (TreeItem) event.item;

		// 選択したMibツリーアイテムが非表示の場合
		if (item == null)
		{
			return;
		}

		// Mib選択アイテムのOIDの取得
		MibInfo oidInfo = (MibInfo) item.getData();
		// The item's data must be the MibInfo attached when the tree was built.
		updateManagerOperationView(oidInfo);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see org.eclipse.swt.events.SelectionListener#widgetDefaultSelected(org.eclipse.swt.events.SelectionEvent)
	 */
	public void widgetDefaultSelected(SelectionEvent event)
	{
	}

	/**
	 * MibツリーのOID選択時のOID表示の更新。
	 * 
	 * @param oidInfo
	 *            選択したオブジェクトの情報クラス
	 */
	private void updateManagerOperationView(MibInfo oidInfo)
	{
		SnmpV1OperationView v1View = GarteTraApplication.getSnmpV1OperationView();
		SnmpV2OperationView v2View = GarteTraApplication.getSnmpV2OperationView();
		SnmpV3OperationView v3View = GarteTraApplication.getSnmpV3OperationView();

		v1View.getOidText().setText(oidInfo.getOid());
		v2View.getOidText().setText(oidInfo.getOid());
		v3View.getOidText().setText(oidInfo.getOid());

		// OCTETSTRING is the fallback for any syntax not matched below. An unknown syntax and
		// "DisplayString" both end as OCTETSTRING, while "Uinteger32" maps to INTEGER32 and
		// "ObjectID" maps to OBJECTIDENTIFIER. Matching is exact and case-sensitive.
		String valueTypeString = "OCTETSTRING";
		// The syntax must be non-null, since equals is called on it.
		String oidType = oidInfo.getSyntax();
		if (oidType.equals("INTEGER"))
		{
			valueTypeString = "INTEGER";
		}
		else if (oidType.equals("Counter32"))
		{
			valueTypeString = "COUNTER32";
		}
		else if (oidType.equals("Counter64"))
		{
			valueTypeString = "COUNTER64";
		}
		else if (oidType.equals("Gauge32"))
		{
			valueTypeString = "GAUGE32";
		}
		else if (oidType.equals("OctetString"))
		{
			valueTypeString = "OCTETSTRING";
		}
		else if (oidType.equals("IpAddress"))
		{
			valueTypeString = "IPADDRESS";
		}
		else if (oidType.equals("ObjectID"))
		{
			valueTypeString = "OBJECTIDENTIFIER";
		}
		else if (oidType.equals("TimeTicks"))
		{
			valueTypeString = "TIMETICKS";
		}
		else if (oidType.equals("Uinteger32"))
		{
			valueTypeString = "INTEGER32";
		}
		else if (oidType.equals("Bits"))
		{
			valueTypeString = "BITSTRING";
		}
		else if (oidType.equals("Opaque"))
		{
			valueTypeString = "OPAQUE";
		}
		else if (oidType.equals("DisplayString"))
		{
			valueTypeString = "OCTETSTRING";
		}

		// The value field is cleared so that a value typed for the previously selected OID does
		// not stay in the field.
		v1View.getSetValueText().setText("");
		v2View.getSetValueText().setText("");
		v3View.getSetValueText().setText("");

		v1View.getSnmpValueTypeCombo().setText(valueTypeString);
		v2View.getSnmpValueTypeCombo().setText(valueTypeString);
		v3View.getSnmpValueTypeCombo().setText(valueTypeString);

		// Only the codes "ro" and "rw" are recognised; any other access code, including "n", is
		// shown as not-accessible.
		if (oidInfo.getAccess().equals(READ_ONLY_CODE))
		{
			v1View.getAccessTypeText().setText(READ_ONLY_DESCRIPTION);
			v2View.getAccessTypeText().setText(READ_ONLY_DESCRIPTION);
			v3View.getAccessTypeText().setText(READ_ONLY_DESCRIPTION);
		}
		else if (oidInfo.getAccess().equals(READ_WRITE_CODE))
		{
			v1View.getAccessTypeText().setText(READ_WRITE_DESCRIPTION);
			v2View.getAccessTypeText().setText(READ_WRITE_DESCRIPTION);
			v3View.getAccessTypeText().setText(READ_WRITE_DESCRIPTION);
		}
		else
		{
			v1View.getAccessTypeText().setText(NOT_ACCESSIBLE_DESCRIPTION);
			v2View.getAccessTypeText().setText(NOT_ACCESSIBLE_DESCRIPTION);
			v3View.getAccessTypeText().setText(NOT_ACCESSIBLE_DESCRIPTION);
		}

		// The selection singletons keep their own copy of the value type, so it is stored here
		// directly to match the combo text set above.
		SnmpV1ValueTypeSelection.getInstance().setSnmpValueType(valueTypeString);
		SnmpV2ValueTypeSelection.getInstance().setSnmpValueType(valueTypeString);
		SnmpV3ValueTypeSelection.getInstance().setSnmpValueType(valueTypeString);
	}

	public static OidTreeListener getInstance()
	{
		// LISTENER is created by the holder class the first time this runs, and class
		// initialisation ensures that happens only once.
		return SingletonResource.LISTENER;
	}

	/**
	 * コンポーネントのシングルトン・リソースです。
	 * 
	 */
	private static class SingletonResource
	{

		/** リスナーのシングルトンリソース */
		private static final OidTreeListener LISTENER = new OidTreeListener();

		/**
		 * コンストラクタ。
		 * 
		 */
		private SingletonResource()
		{
		}
	}
}
