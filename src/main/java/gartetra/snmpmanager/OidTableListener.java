/*
 * Copies the selected row of the OID table into the SNMP operation views. On selection it reads
 * the string array stored as the first selected item's data and writes its OID, type and access
 * cells into each existing v1, v2c and v3 view.
 */
package gartetra.snmpmanager;

import gartetra.application.GarteTraApplication;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;

/**
 * OIDテーブルのリスナークラス。選択した行のOID、型、アクセスを各バージョンの操作ビューに設定します。
 * 
 */
public class OidTableListener implements SelectionListener
{

	/** OIDテーブル */
	private Table table;

	/**
	 * コンストラクタ。
	 * 
	 * @param table
	 *            OIDテーブル
	 */
	public OidTableListener(Table table)
	{
		this.table = table;
	}

	public void widgetSelected(SelectionEvent event)
	{
		// With several rows selected, only the first one is used; an empty selection changes
		// nothing.
		TableItem[] items = table.getSelection();

		// 選択したアイテムがない場合
		if (items.length == 0)
		{
			return;
		}

		// 行のデータは OidTableViewLabelProvider の列順の文字列配列
		String[] row = (String[]) items[0].getData();

		AbstractSnmpOperationView[] views = { GarteTraApplication.getSnmpV1OperationView(),
				GarteTraApplication.getSnmpV2OperationView(),
				GarteTraApplication.getSnmpV3OperationView() };
		for (AbstractSnmpOperationView view : views)
		{
			if (view == null)
			{
				continue;
			}
			view.getOidText().setText(row[OidTableViewLabelProvider.OID]);
			// Clears the value typed for the previously chosen OID.
			view.getSetValueText().setText("");
			view.getSnmpValueTypeCombo().setText(row[OidTableViewLabelProvider.TYPE]);
			view.getAccessTypeText().setText(row[OidTableViewLabelProvider.ACCESS]);
		}
	}

	public void widgetDefaultSelected(SelectionEvent event)
	{
	}
}
