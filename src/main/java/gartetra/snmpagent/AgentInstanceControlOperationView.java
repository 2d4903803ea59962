/*
 * Lets the user start and stop background threads, each running an AgentMIBCountUpThread for one
 * OID with a period and a count-up value. The OID, description, value, type and access fields
 * cannot be edited by the user; they are filled by selecting a listed thread or through the
 * widgets the getters return. Start validates the fields, stores the new thread in the shared
 * AgentThreadInfoMap under the OID text and lists that text. Selecting a list entry looks the same
 * text up in the map to refill the fields and enable Stop, which interrupts the thread and unlists
 * it.
 */
package gartetra.snmpagent;

import java.util.logging.Logger;

import gartetra.snmp.mibtree.MibInfo;
import gartetra.snmpagent.model.AgentMIBCountUpThread;
import gartetra.snmpagent.model.AgentThreadInfo;
import gartetra.snmpagent.model.AgentThreadInfoMap;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Text;

/**
 * @brief [概説] アプリケーションビュークラス(SNMPエージェント)<br>
 * <br>
 * SNMPエージェントスレッド制御ビュークラス。<br>
 * <br>
 */
public class AgentInstanceControlOperationView extends AbstractAgentView {
	/**
	 * Width hints in pixels for each field and for the thread list.
	 */
	private static final int TEXT_WIDTH = 200;
	private static final int LIST_WIDTH = 200;
	/**
	 * The list spans this many grid rows in the fourth column, beside the field rows below its
	 * caption.
	 */
	private static final int LIST_VERTICAL_SPAN =7;
	/**
	 * Counted in list items; it is multiplied by the list's item height, so about five entries
	 * show without scrolling.
	 */
	private static final int LIST_HEIGHT_HINT =5;
	/**
	 * システムのログファイル
	 */
	private static Logger logger;

	/**
	 * Builds a ScrolledComposite around a centre composite that holds a four-column grid of fields
	 * with the thread list and a two-column row of Start and Stop buttons, then wires the
	 * listeners. Every widget is created here, so each getter returns null until this has run.
	 */
	@Override
	public void createPartControl(Composite parent) {
		logger = Logger.getLogger(getClass().getName());
		// Set before any field is built, because each disabled field takes it as its background.
		textBackColor = whiteColor;

		ScrolledComposite compositeOuter = new ScrolledComposite(parent,
				SWT.V_SCROLL | SWT.H_SCROLL);

		GridLayout layoutGrid = new GridLayout(1, false);
		compositeOuter.setLayout(layoutGrid);
		GridData gridData = null;

		/*
		 * スクロール用コンポーネント生成
		 */
		GridLayout layoutGridCenter = new GridLayout(1, false);
		Composite compositeCenter = new Composite(compositeOuter, SWT.NONE);
		compositeCenter.setLayout(layoutGridCenter);
		compositeCenter.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		/*
		 * テキストとリストのコンポーネント生成
		 */
		GridLayout layoutGridTextAndList = new GridLayout(4, false);

		// フィールド用のコンポーネントを生成
		Composite compositeTextAndList = new Composite(compositeCenter, SWT.NONE);
		// Each row is a caption label, a field and an empty spacer label; the first row puts the
		// "Thread List" caption in the fourth cell. From the Value row on, the list's span fills
		// the fourth cell, so the spacers keep GridLayout's left-to-right filling aligned.
		compositeTextAndList.setLayout(layoutGridTextAndList);
		compositeTextAndList.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		gridData = new GridData();

		Label label;

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("OID");
		label.setLayoutData(new GridData());
		oidText = new Text(compositeTextAndList, SWT.BORDER);
		oidText.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		// Disabled, so the OID comes only from a selected thread or from code using getOidText.
		oidText.setEnabled(false);
		oidText.setBackground(textBackColor);
		oidText.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("Thread List");
		label.setLayoutData(new GridData());

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("Description");
		label.setLayoutData(new GridData());
		descriptionText = new Text(compositeTextAndList, SWT.BORDER);
		descriptionText.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		descriptionText.setEnabled(false);
		descriptionText.setBackground(textBackColor);
		descriptionText.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		// SWT.SINGLE allows at most one selected thread, which Stop and the selection listener
		// read by index.
		threadList = new List(compositeTextAndList, SWT.SINGLE | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.horizontalSpan = 1;
		data.verticalSpan = LIST_VERTICAL_SPAN;
		data.widthHint = LIST_WIDTH;
		data.heightHint = threadList.getItemHeight() * LIST_HEIGHT_HINT;
		threadList.setLayoutData(data);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("Value");
		label.setLayoutData(new GridData());
		valueText = new Text(compositeTextAndList, SWT.BORDER);
		valueText.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		valueText.setEnabled(false);
		valueText.setBackground(textBackColor);
		valueText.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("Type");
		label.setLayoutData(new GridData());
		typeText = new Text(compositeTextAndList, SWT.BORDER);
		typeText.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		typeText.setEnabled(false);
		typeText.setBackground(textBackColor);
		typeText.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("Access");
		label.setLayoutData(new GridData());
		accessText = new Text(compositeTextAndList, SWT.BORDER);
		accessText.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		accessText.setEnabled(false);
		accessText.setBackground(textBackColor);
		accessText.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("Period(Sec)");
		label.setLayoutData(new GridData());
		periodText = new Text(compositeTextAndList, SWT.BORDER);
		// The default of 60 is the smallest period Start accepts; the count-up value defaults to
		// 10.
		periodText.setText("60");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		periodText.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("Count up value");
		label.setLayoutData(new GridData());
		countUpValueText = new Text(compositeTextAndList, SWT.BORDER);
		countUpValueText.setText("10");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		gridData.widthHint = TEXT_WIDTH;
		countUpValueText.setLayoutData(gridData);

		label = new Label(compositeTextAndList, SWT.NONE);
		label.setText("");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		label.setLayoutData(gridData);

		/*
		 * ボタン群生成処理
		 */
		GridLayout layoutGridBotton = new GridLayout(2, false);

		Composite compositeBottonAndCommunity = new Composite(compositeCenter,
				SWT.NONE);
		compositeBottonAndCommunity.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
		compositeBottonAndCommunity.setLayout(layoutGridBotton);

		startButton = new Button(compositeBottonAndCommunity, SWT.NONE);
		startButton.setText("Thread Start");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		startButton.setLayoutData(gridData);
		stopButton = new Button(compositeBottonAndCommunity, SWT.NONE);
		stopButton.setText("Thread Stop");
		gridData = new GridData();
		gridData.horizontalSpan = 1;
		gridData.verticalSpan = 1;
		stopButton.setLayoutData(gridData);
		stopButton.setEnabled(false);

		// 最外側コンポーネント処理
		compositeOuter.setContent(compositeCenter);
		// Below 800 by 300 pixels the view shows scrollbars instead of shrinking the fields; above
		// that size the expand flags stretch the content to fill the view.
		compositeOuter.setMinSize(SCROLL_COMPOSITE_SIZE[0],
				SCROLL_COMPOSITE_SIZE[1]);
		compositeOuter.setExpandHorizontal(true);
		compositeOuter.setExpandVertical(true);

		/*
		 * リスナーの設定
		 */

		// スタートボタン
		startButton.addSelectionListener(new SelectionListener() {
			// Checks run in order: OID not empty, value not empty, type among five names, value
			// parses as a long, period parses as an int and is at least 60, count-up value parses
			// as an int. The first failure shows a warning, focuses the field and returns without
			// creating a thread. Stop is disabled at entry and after creation, so only a later
			// list selection enables it.
			public void widgetSelected(SelectionEvent event) {
				stopButton.setEnabled(false);
				if (oidText.getText().equals("")) {
					MessageBox mb = new MessageBox(getSite().getShell(),
							SWT.ICON_WARNING | SWT.YES);
					mb.setMessage("Illegal OID");
					mb.open();
					oidText.setFocus();
					return;
				}
				if (valueText.getText().equals("")) {
					MessageBox mb = new MessageBox(getSite().getShell(),
							SWT.ICON_WARNING | SWT.YES);
					mb.setMessage("Illegal OID value");
					mb.open();
					valueText.setFocus();
					return;
				}
				// The match is exact and case sensitive: "Counter32" passes, while "counter32" or
				// an empty type shows "Illegal OID Type : " followed by the text.
				String data = typeText.getText();
				if (data.equals("INTEGER") || data.equals("Counter32")
						|| data.equals("Counter64") || data.equals("Gauge32")
						|| data.equals("Uinteger32")) {
					// do nothing
				} else {
					MessageBox mb = new MessageBox(getSite().getShell(),
							SWT.ICON_WARNING | SWT.YES);
					mb.setMessage("Illegal OID Type : " + data);
					mb.open();
					valueText.setFocus();
					return;
				}
				try {
					// This is a check only and the result is discarded. The value must fit a Java
					// long, as the count-up thread reads it.
					Long.parseLong(valueText.getText());
				} catch (NumberFormatException e) {
					MessageBox mb = new MessageBox(getSite().getShell(),
							SWT.ICON_WARNING | SWT.YES);
					mb.setMessage("Illegal OID value");
					mb.open();
					valueText.setFocus();
					return;
				}
				// コントロール情報のチェック
				int period = 0;
				try {
					// The period is in seconds, per its label. "59" parses but fails the minimum
					// check, "60" passes, and "1m" or a number beyond int range shows "Illegal
					// period value".
					period = Integer.parseInt(periodText.getText());
				} catch (NumberFormatException e) {
					MessageBox mb = new MessageBox(getSite().getShell(),
							SWT.ICON_WARNING | SWT.YES);
					mb.setMessage("Illegal period value");
					mb.open();
					periodText.setFocus();
					return;
				}
				// 周期が小さすぎるときは中止する
				if (period < 60) {
					MessageBox mb = new MessageBox(getSite().getShell(),
							SWT.ICON_WARNING | SWT.YES);
					mb.setMessage("Please set count period >= 60");
					mb.open();
					periodText.setFocus();
					return;
				}
				int countData = 0;
				try {
					// Any int passes, including zero and negatives; there is no range check here.
					countData = Integer.parseInt(countUpValueText.getText());
				} catch (NumberFormatException e) {
					MessageBox mb = new MessageBox(getSite().getShell(),
							SWT.ICON_WARNING | SWT.YES);
					mb.setMessage("Illegal count up value");
					mb.open();
					countUpValueText.setFocus();
					return;
				}
				// スレッドの生成処理
				createAgentMIBCountUpThread(period, countData);
				stopButton.setEnabled(false);
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}
		});

		// 停止ボタン
		stopButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				// The index is -1 when nothing is selected, and then the click does nothing.
				int index = threadList.getSelectionIndex();
				if (index != -1) {
					AgentThreadInfo info = AgentThreadInfoMap.getInstance()
							.getAgentInstanceInfo(threadList.getItem(index));
					// Interrupt is the only stop signal sent; the thread ends only if the agent's
					// run loop reacts to it.
					Thread agentThread = info.getAgentThread();
					// スレッド停止
					agentThread.interrupt();
					// 表示リストのリフレッシュ処理
					threadList.remove(index);
					threadList.redraw();
					stopButton.setEnabled(false);
					logger.info("Thread stop oid="
							+ info.getAgentThreadControl().getOidInfo().getOid() + "("
							+ info.getAgentThreadControl().getOidInfo().getDescrip() + ")");
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				// do nothing
			}
		});

		// リストボックス
		threadList.addSelectionListener(new SelectionAdapter() {
			// Copies the stored MibInfo and the agent's period and count-up value into the fields.
			// Pressing Start then, with edited period or count values, replaces the selected
			// thread because the OID text is unchanged.
			public void widgetSelected(SelectionEvent event) {
				// 選択されたスレッド情報を取得する
				int index = threadList.getSelectionIndex();
				AgentThreadInfo info = AgentThreadInfoMap.getInstance()
						.getAgentInstanceInfo(threadList.getItem(index));
				// A list item with no map entry leaves the fields and Stop unchanged.
				if (info == null) {
					return;
				}
				MibInfo oidInfo = info.getAgentThreadControl().getOidInfo();
				oidText.setText(oidInfo.getOid());
				descriptionText.setText(oidInfo.getDescrip());
				valueText.setText(oidInfo.getValue());
				typeText.setText(oidInfo.getSyntax());
				accessText.setText(oidInfo.getAccess());
				periodText.setText(Integer.toString(info
						.getAgentThreadControl().getPeriod()));
				countUpValueText.setText(Integer.toString(info
						.getAgentThreadControl().getIncrementData()));
				// This is the only place Stop becomes enabled, and only for a selected thread that
				// has a map entry.
				stopButton.setEnabled(true);
			}
		});

	}

	/**
	 * @fn private void createAgentMIBCountUpThread(int period, int countData)
	 * @brief スレッドを生成する関数
	 * @param period カウントアップ周期(秒)
	 * @param countData カウントアップデータ
	 */
	private void createAgentMIBCountUpThread(int period, int countData) {
		// スレッドの生成処理
		AgentMIBCountUpThread agent = new AgentMIBCountUpThread(
				oidText.getText(), period, countData);
		// The thread is put into the map under the OID text and added to the list before start(),
		// so Stop can find it as soon as it runs. Starting an OID that is already listed stops
		// its earlier thread and replaces its list entry and map entry.
		AgentThreadInfo oldInfo = AgentThreadInfoMap.getInstance()
				.getAgentInstanceInfo(oidText.getText());
		// The lookup and indexOf both use the exact OID text, so the same OID written with a
		// trailing space counts as a different thread.
		if (oldInfo != null) {
			oldInfo.getAgentThread().interrupt();
			int oldIndex = threadList.indexOf(oidText.getText());
			if (oldIndex != -1) {
				threadList.remove(oldIndex);
			}
		}
		// The agent Runnable and its Thread are stored together so Stop can interrupt the Thread
		// and the selection listener can read the period, count value and MibInfo back from the
		// agent.
		Thread thread = new Thread(agent);
		AgentThreadInfo info = new AgentThreadInfo();
		info.setAgentThreadControl(agent);
		info.setAgentThread(thread);
		AgentThreadInfoMap.getInstance().setAgentInstanceMap(
				oidText.getText(), info);
		// 制御対象スレッドのリスト表示処理
		threadList.add(oidText.getText());
		// スレッドを起動
		thread.start();
		// The logged OID and description come from the agent's MibInfo, not from the text fields.
		logger.info("Thread start oid="
				+ info.getAgentThreadControl().getOidInfo().getOid() + "("
				+ info.getAgentThreadControl().getOidInfo().getDescrip() + ")");
	}

	/*
	 * スレッド制御用表示コンポーネント
	 */
	private static final int[] SCROLL_COMPOSITE_SIZE = { 800, 300 };
	private List threadList;
	private Text oidText;
	private Text descriptionText;
	private Text valueText;
	private Text typeText;
	private Text accessText;
	private Text periodText;
	private Text countUpValueText;
	private Button startButton;
	private Button stopButton;

	private Color textBackColor;

	// コンポーネントを外部から取得するためのアクセサメソッド
	/**
	 * @fn public Text getAccessText()
	 * @brief アクセステキストコンポーネントを取得する
	 * @return アクセステキストコンポーネント
	 */
	public Text getAccessText() {
		// Each getter returns the live widget itself; setting its text is how code outside the
		// view fills the fields the user cannot edit.
		return accessText;
	}

	/**
	 * @fn public Text getDescriptionText()
	 * @brief 説明テキストコンポーネントを取得する
	 * @return 説明テキストコンポーネント
	 */
	public Text getDescriptionText() {
		return descriptionText;
	}

	/**
	 * @fn public Text getOidText()
	 * @brief OIDテキストコンポーネントを取得する
	 * @return OIDテキストコンポーネント
	 */
	public Text getOidText() {
		return oidText;
	}

	/**
	 * @fn public Text getTypeText()
	 * @brief 型テキストコンポーネントを取得する
	 * @return 型テキストコンポーネント
	 */
	public Text getTypeText() {
		return typeText;
	}

	/**
	 * @fn public Text getValueText()
	 * @brief 値テキストコンポーネントを取得する
	 * @return 値テキストコンポーネント
	 */
	public Text getValueText() {
		return valueText;
	}

}
