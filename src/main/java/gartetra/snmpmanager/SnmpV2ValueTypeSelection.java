/*
 * Singleton listener for the SNMP v2 value-type combo that keeps the most recent value-type name.
 * Choosing an item in the v2 operation view's combo stores that item's text. Selecting a MIB node
 * makes OidTreeListener replace the stored type through setSnmpValueType. getSnmpValueType returns
 * the last stored name, or null until one of these has happened.
 */
package gartetra.snmpmanager;

import java.util.logging.Logger;

import gartetra.application.GarteTraApplication;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

/**
 * SNMP v2 の ValueTypeが選択されたときのアクションリスナークラス。 
 * 
 */
public final class SnmpV2ValueTypeSelection implements SelectionListener
{

	/** ログの出力 */
	private static Logger logger;

	/** 選択されたSnmp値データタイプ */
	private String snmpValueType;

	/**
	 * コンストラクタ。
	 * 
	 */
	private SnmpV2ValueTypeSelection()
	{
		// The static logger is assigned here, and only the single holder instance runs this
		// constructor.
		logger = Logger.getLogger(this.getClass().getName());
	}

	public void widgetSelected(SelectionEvent event)
	{

		// コンポーのネントの取得
		SnmpV2OperationView v2View = GarteTraApplication.getSnmpV2OperationView();
		Combo snmpValueTypeCombo = v2View.getSnmpValueTypeCombo();

		// 値のタイプの選択結果を設定
		int index = snmpValueTypeCombo.getSelectionIndex();
		// This step depends on the combo having a selected item, since getSelectionIndex returns
		// -1 when it has none.
		snmpValueType = snmpValueTypeCombo.getItem(index);

		// ロギングの出力
		logger.info("Select Snmp V2 ValueType : " + snmpValueType);
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}

	public static SnmpV2ValueTypeSelection getInstance()
	{
		// The holder class builds RESOURCE lazily on first use, and only once.
		return SingletonResource.RESOURCE;
	}

	/**
	 * 選択されたSNMP値のデータ形式を取得。
	 * 
	 * @return Snmp値のデータ形式
	 */
	public String getSnmpValueType()
	{
		return snmpValueType;
	}

	/**
	 * 選択されたSNMP値のデータ形式を設定。
	 * 
	 * @param snmpValueType
	 *            Snmp値のデータ形式
	 */
	public void setSnmpValueType(String snmpValueType)
	{
		this.snmpValueType = snmpValueType;
	}

	/**
	 * コンポーネントのシングルトン・リソースです。
	 * 
	 */
	private static class SingletonResource
	{

		/** リスナーのシングルトンリソース */
		private static final SnmpV2ValueTypeSelection RESOURCE = new SnmpV2ValueTypeSelection();

		/**
		 * コンストラクタ。
		 */
		private SingletonResource()
		{
		}
	}
}
