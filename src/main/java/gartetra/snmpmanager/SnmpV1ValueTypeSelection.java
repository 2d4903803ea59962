/*
 * Singleton listener for the SNMP v1 value-type combo that remembers the chosen value type. A
 * selection in the v1 operation view's combo stores the text of the selected item. OidTreeListener
 * also overwrites the stored type through setSnmpValueType whenever a MIB node is selected.
 * getSnmpValueType returns whichever value was set last, or null before either has happened.
 */
package gartetra.snmpmanager;

import java.util.logging.Logger;

import gartetra.application.GarteTraApplication;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Combo;

/**
 * SNMP v1 の ValueTypeが選択されたときのアクションリスナークラス。
 * 
 */
public final class SnmpV1ValueTypeSelection implements SelectionListener
{

	/** ログの出力 */
	private static Logger logger;

	/** 選択されたSnmp値データタイプ */
	private String snmpValueType;

	/**
	 * コンストラクタ。
	 * 
	 */
	private SnmpV1ValueTypeSelection()
	{
		// The logger field is static but set here; only the single holder instance runs this
		// constructor.
		logger = Logger.getLogger(this.getClass().getName());
	}

	public void widgetSelected(SelectionEvent event)
	{

		// コンポーのネントの取得
		SnmpV1OperationView v1View = GarteTraApplication.getSnmpV1OperationView();
		Combo snmpValueTypeCombo = v1View.getSnmpValueTypeCombo();

		// 値のタイプの選択結果を設定
		int index = snmpValueTypeCombo.getSelectionIndex();
		// getSelectionIndex gives -1 when nothing is selected, so this step relies on the combo
		// having a selection when the event fires.
		snmpValueType = snmpValueTypeCombo.getItem(index);

		// ロギングの出力
		logger.info("Select Snmp V1 ValueType : " + snmpValueType);
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}

	public static SnmpV1ValueTypeSelection getInstance()
	{
		// RESOURCE is created once, by the holder class, the first time this runs.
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
		private static final SnmpV1ValueTypeSelection RESOURCE = new SnmpV1ValueTypeSelection();

		/**
		 * コンストラクタ。
		 */
		private SingletonResource()
		{
		}
	}
}
