/*
 * Builds an SWT form for composing an SNMP trap and sends that trap one or more times to a
 * destination host. createPartControl lays out the widgets in a five-column grid and wires two
 * listeners. The version combo switches which fields apply: the version 1 fields, or the trap OID
 * list used by versions 2 and 3. The send button runs sendTrap, which resolves the destination and
 * asks createTrapPDU to build the PDU through AgentTrapPDU. sendTrap then hands the PDU to
 * AgentDispatcher once per requested repeat. createTrapPDU also sets the version field that
 * sendTrap passes to the dispatcher, so it must run before the send loop.
 */
package gartetra.snmpagent;

import java.io.IOException;
import java.net.InetAddress;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.security.GeneralSecurityException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.logging.Logger;
import java.util.regex.Pattern;

import gartetra.snmp.messageformat.SnmpBadValueException;
import gartetra.snmp.messageformat.SnmpTrapPDU;
import gartetra.snmp.snmpobject.message.SnmpSequence;
import gartetra.snmp.snmpv3.SnmpV3ConfigurationException;
import gartetra.snmpagent.process.AgentDispatcher;
import gartetra.snmpagent.process.AgentTrapPDU;
import gartetra.snmpmanager.trap.EnterpriseOIDConfig;
import gartetra.snmpmanager.trap.EnterpriseOIDInfo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * <p>Description:   Trap送信を行うGUI</p>
 * <p>               SnmpTrapの送信を行う。</p>
 */
public class AgentTrapSendView extends AbstractAgentView

{
  /**
   * Width hints in pixels; COUNT_TEXT_WIDTH is used for the two counter fields and the
   * specific-trap combo, TEXT_WIDTH for the other fields.
   */
  static private final int TEXT_WIDTH = 200;
  static private final int COUNT_TEXT_WIDTH = 100;
  /**
   * Number of entries the enterprise OID drop-down shows before it scrolls.
   */
  static private final int COMBO_VISIBLE_ITEM_COUNT = 15;

  /**
   * Generic-trap codes 0 to 6; each equals the position of the matching label in genericTrapCombo,
   * which is why createTrapPDU can send the combo's selection index as the generic-trap value.
   */
  static private final int COLDSTART_NUMBER = 0;
  static private final int WARMSTART_NUMBER = 1;
  static private final int LINKDOWN_NUMBER = 2;
  static private final int LINKUP_NUMBER = 3;
  static private final int AUTHENTICATIONFAILURE_NUMBER = 4;
  static private final int EGPNEIBORLOSS_NUMBER = 5;
  static private final int ENTERPRISESPECIFIC_NUMBER = 6;

  /**
   * Labels for genericTrapCombo, added in numeric order so that, for example, "linkUp (3)" sits at
   * index 3.
   */
  static protected final String COLDSTART = "coldStart (0)";
  static protected final String WARMSTART = "warmStart (1)";
  static protected final String LINKDOWN = "linkDown (2)";
  static protected final String LINKUP = "linkUp (3)";
  static protected final String AUTHENTICATIONFAILURE =
      "authenticationFailure (4)";
  static protected final String EGPNEIBORLOSS = "egpNeiborLoss (5)";
  static protected final String ENTERPRISE_SPECIFIC = "enterpriseSpecific (6)";

  /**
   * These widget fields are static, so every instance of the view shares them and they hold the
   * widgets from the latest createPartControl call.
   */
  static private Text targetIPText;
  static private Text communityText;
  /**
   * Editable drop-down; createTrapPDU parses its text, not its selection index, so a typed OID is
   * used just like a listed one.
   */
  private Combo enterpriseOidCombo;
  static private Text snmpTrapOIDText;
  static private Combo snmpTrapOIDValueComboBox;

  static private Text agentIPAddressText;
  static private Text additionalVariableOIDText;
  static private Text additionalVariableOIDDescriprionText;
  static private Text valueAdditionalVariableText;
  static private Text sendTrapCounterText;
  static private Text sendTrapRepeatCounterText;

  static private Combo snmpVersionComboBox;
  static private Combo snmpValueTypeCombo;
  static private Combo genericTrapCombo;
  static private Combo specificTrapCombo;

  static private Button trapSendButton;

  /**
   * DEFAULT_AGENT_ADDRESS is the fallback when the local host cannot be resolved; ENTERPRISE_OID
   * is the first enterprise combo item and the prefix of every configured enterprise entry.
   */
  static private final String DEFAULT_AGENT_ADDRESS = "0.0.0.0";
  static private final String DEFAULT_COMMUNITY = "public";
  static private final String ENTERPRISE_OID = "1.3.6.1.4.1";
  /**
   * Defaults for the single additional variable binding: the OID, the description shown read-only
   * beside it, and the value; DEFAULT_VAR_BIND_VALUE also forms part of the first trap OID combo
   * label.
   */
  static private final String DEFAULT_VAR_BIND_OID = "1.3.6.1.2.1.2.2.1.1.1";
  static private final String DEFAULT_VAR_BIND_OID_DESC = "ifIndex.1";
  static private final String DEFAULT_VAR_BIND_VALUE = "1";

  /**
   * Minimum width and height of the scrolled content; when the view is smaller than this, the
   * ScrolledComposite shows scrollbars instead of shrinking the grid.
   */
  static private final int[] SCROLL_COMPOSITE_SIZE = {
      800, 300};

  // Logger
  static private Logger logger;
  // Send Trap Count
  static private int sendCount = 0;
  /**
   * Number of sends the next press performs: sendTrap parses it from the repeat field, counts it
   * down in the loop and resets it to 1 when it finishes. sendCount is static, so its running
   * total lasts as long as the class does, and a recreated view starts its counter from the
   * earlier total.
   */
  static private int sendRepeatCount = 1;
  /**
   * SnmpTrap OID値リスト
   */
  private List<String> snmpTrapOidValueList = Collections.
      synchronizedList(new LinkedList<String> ());
  /**
   * Spans the last three of the grid's five columns, so a row made of a label, a field and a
   * spanned widget fills exactly five cells.
   */
  private static final int HORIZONTAL_SPAN3 = 3;
  /** バージョン */
  private int version;
  /**
   * 企業OID一覧Map
   */
  private Map enterpriseOidInfoMap;

  /**
   * コンストラクタ
   */
  public AgentTrapSendView()
  {
    // Reads the enterprise OID table once, when the view is built; createPartControl lists its
    // entries, casting keys to String and values to EnterpriseOIDInfo.
    enterpriseOidInfoMap = EnterpriseOIDConfig.
        getInstance().getEnterpriseOidHashMap();
  }

  /**
   * 画面を作成する
   *
   * @param parent
   *            親のCompositeレイアウト
   */
  public void createPartControl(Composite parent)
  {
    // The logger is static but is assigned only here, so sendTrap, createTrapPDU and
    // getLocalAddress depend on createPartControl having run first.
    logger = Logger.getLogger(this.getClass().getName());

    // Outer scrolling container; the form composite becomes its content through setContent at the
    // end of this method.
    ScrolledComposite scrollComposite = new ScrolledComposite(parent,
        SWT.H_SCROLL | SWT.V_SCROLL);
    GridLayout layout = new GridLayout(1, false);
    scrollComposite.setLayout(layout);
    GridData gridData = null;
    // Five-column grid. Each row holds a label, a field and a widget or empty filler spanning
    // three columns. For example, label (1) + address text (1) + version combo (3) = 5, after
    // which the next label starts a new row.
    GridLayout gridLayout = new GridLayout(5, false);
    Composite composite = new Composite(scrollComposite, SWT.NONE);
    composite.setLayout(gridLayout);
    composite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
    gridData = new GridData();
    Label label = new Label(composite, SWT.NONE);
    label.setText("Destination Address");
    label.setLayoutData(new GridData());
    targetIPText = new Text(composite, SWT.BORDER);
    targetIPText.setText("");
    gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    targetIPText.setLayoutData(gridData);

    // Read-only version choice. Its index 0, 1 or 2 drives both selectSnmpVersionComboBox and the
    // switch in createTrapPDU. It starts at index 0, which matches the initial enabled state of
    // the version 1 fields.
    snmpVersionComboBox = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    snmpVersionComboBox.add("SNMP Ver.1");
    snmpVersionComboBox.add("SNMP Ver.2");
    snmpVersionComboBox.add("SNMP Ver.3");
    snmpVersionComboBox.select(0);
    gridData = new GridData();
    gridData.horizontalSpan = HORIZONTAL_SPAN3;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    snmpVersionComboBox.setLayoutData(gridData);

    label = new Label(composite, SWT.NONE);
    label.setText("Community");
    label.setLayoutData(new GridData());
    communityText = new Text(composite, SWT.BORDER);
    communityText.setText(DEFAULT_COMMUNITY);
    gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    communityText.setLayoutData(gridData);

    // An empty label spanning three columns pads the Community row to five cells; the same filler
    // is repeated below for the other short rows.
    Label label2 = new Label(composite, SWT.NONE);
    label2.setText("");
    gridData = new GridData();
    gridData.horizontalSpan = HORIZONTAL_SPAN3;
    gridData.verticalSpan = 1;
    label2.setLayoutData(gridData);

    label = new Label(composite, SWT.NONE);
    label.setText("Enterprise OID");
    label.setLayoutData(new GridData());
    enterpriseOidCombo = new Combo(composite, SWT.DROP_DOWN);
    gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    enterpriseOidCombo.setLayoutData(gridData);
    // The bare prefix comes first, then one entry per configured enterprise: the prefix, ".", the
    // key, a space and the company in parentheses. createTrapPDU later keeps only the text before
    // the first space or tab.
    enterpriseOidCombo.add(ENTERPRISE_OID);
    for (Iterator it =
         enterpriseOidInfoMap.keySet().iterator(); it.hasNext(); )
    {
      String keyOid = (String) it.next();
      EnterpriseOIDInfo info = (EnterpriseOIDInfo) enterpriseOidInfoMap.get(
          keyOid);
      enterpriseOidCombo.add(ENTERPRISE_OID + "." + keyOid +
                             " " +
                             "(" + info.getCompany() + ")");
    }

    enterpriseOidCombo.setVisibleItemCount(COMBO_VISIBLE_ITEM_COUNT);

    label2 = new Label(composite, SWT.NONE);
    label2.setText("");
    gridData = new GridData();
    gridData.horizontalSpan = HORIZONTAL_SPAN3;
    gridData.verticalSpan = 1;
    label2.setLayoutData(gridData);

    label = new Label(composite, SWT.NONE);
    label.setText("SnmpTrapOID");
    label.setLayoutData(new GridData());
    snmpTrapOIDText = new Text(composite, SWT.BORDER);
    // V2Trap,V3Trapの場合のOID値
    snmpTrapOIDText.setText("1.3.6.1.6.3.1.1.4.1.0");
    gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    snmpTrapOIDText.setLayoutData(gridData);
    // Starts non-editable; selectSnmpVersionComboBox makes it editable for versions 2 and 3.
    snmpTrapOIDText.setEditable(false);

    // Adds the trap OID combo across three columns, completing this row, and fills
    // snmpTrapOidValueList in step with the combo's items.
    setSnmpTrapOIDValueComboBox(composite);

    label = new Label(composite, SWT.NONE);
    label.setText("Agent IP Address");
    label.setLayoutData(new GridData());
    agentIPAddressText = new Text(composite, SWT.BORDER);
    agentIPAddressText.setText(getLocalAddress());
    gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    agentIPAddressText.setLayoutData(gridData);
    getLocalAddress();

    label2 = new Label(composite, SWT.NONE);
    label2.setText("");
    gridData = new GridData();
    gridData.horizontalSpan = HORIZONTAL_SPAN3;
    gridData.verticalSpan = 1;
    label2.setLayoutData(gridData);

    label = new Label(composite, SWT.NONE);
    label.setText("Additional variable OID");
    label.setLayoutData(new GridData());
    additionalVariableOIDText = new Text(composite, SWT.BORDER);
    // Default　ifIndex.1
    additionalVariableOIDText.setText(DEFAULT_VAR_BIND_OID);
    gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    additionalVariableOIDText.setLayoutData(gridData);

    // The description beside the additional OID is read-only, and this class never changes its
    // text after setting the default.
    additionalVariableOIDDescriprionText = new Text(composite, SWT.BORDER);
    additionalVariableOIDDescriprionText.setText(DEFAULT_VAR_BIND_OID_DESC);
    gridData = new GridData();
    gridData.horizontalSpan = HORIZONTAL_SPAN3;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    additionalVariableOIDDescriprionText.setLayoutData(gridData);
    additionalVariableOIDDescriprionText.setEditable(false);

    label = new Label(composite, SWT.NONE);
    label.setText("Value for additional variable");
    label.setLayoutData(new GridData());
    valueAdditionalVariableText = new Text(composite, SWT.BORDER);
    valueAdditionalVariableText.setText(DEFAULT_VAR_BIND_VALUE);
    gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    valueAdditionalVariableText.setLayoutData(gridData);

    // The value type combo fills the three remaining cells of this row; setGenericTrapCombo then
    // starts the next row with its own label and combo.
    setSnmpValueTypeCombo(composite);
    setGenericTrapCombo(composite);

    label2 = new Label(composite, SWT.NONE);
    label2.setText("");
    gridData = new GridData();
    gridData.horizontalSpan = HORIZONTAL_SPAN3;
    gridData.verticalSpan = 1;
    label2.setLayoutData(gridData);

    // The specific-trap label and combo, the send button, the count label and the count field
    // together make up the five cells of one row.
    setSpecificTrapCombo(composite);

    trapSendButton = new Button(composite, SWT.NONE);
    trapSendButton.setText("Trap send");
    gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    trapSendButton.setLayoutData(gridData);

    label = new Label(composite, SWT.NONE);
    label.setText("Send Trap Count");
    label.setLayoutData(new GridData());
    // Trap送信した回数を表示する
    sendTrapCounterText = new Text(composite, SWT.RIGHT | SWT.BORDER |
                                   SWT.READ_ONLY);

    // Shows the cumulative sendCount, which sendTrap updates after each single send.
    sendTrapCounterText.setText(Integer.toString(sendCount));
    gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = COUNT_TEXT_WIDTH;
    sendTrapCounterText.setLayoutData(gridData);

    label2 = new Label(composite, SWT.NONE);
    label2.setText("");
    gridData = new GridData();
    gridData.horizontalSpan = HORIZONTAL_SPAN3;
    gridData.verticalSpan = 1;
    label2.setLayoutData(gridData);

    label = new Label(composite, SWT.NONE);
    label.setText("Send Trap Repeat Count");
    label.setLayoutData(new GridData());

    // Editable repeat field; sendTrap parses it, counts it down while sending and resets it to 1
    // afterwards.
    sendTrapRepeatCounterText = new Text(composite, SWT.RIGHT | SWT.BORDER);

    sendTrapRepeatCounterText.setText(Integer.toString(sendRepeatCount));
    gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = COUNT_TEXT_WIDTH;
    sendTrapRepeatCounterText.setLayoutData(gridData);

    // setContent with expansion in both directions makes the form fill the view, while setMinSize
    // decides when the scrollbars appear.
    scrollComposite.setContent(composite);
    scrollComposite.setMinSize(SCROLL_COMPOSITE_SIZE[0],
                               SCROLL_COMPOSITE_SIZE[1]);
    scrollComposite.setExpandHorizontal(true);
    scrollComposite.setExpandVertical(true);

    // Snmpバージョン一覧選択時のイベント処理
    snmpVersionComboBox.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent event)
      {
        // Re-applies the enabled state of the fields for the newly chosen version each time the
        // selection changes.
        selectSnmpVersionComboBox();
      }

      public void widgetDefaultSelected(SelectionEvent event)
      { /* na */}
    });

    // Trap送信ボタン押下時のイベント処理
    trapSendButton.addSelectionListener(new SelectionListener()
    {
      public void widgetSelected(SelectionEvent event)
      {
        // 一度disableに重複実行を禁止
        trapSendButton.setEnabled(false);
        // Runs synchronously in the listener, so the window does not respond until every repeat
        // has been sent or an exception ends the loop.
        sendTrap();
        // trap送信ボタンenable
        trapSendButton.setEnabled(true);
      }

      public void widgetDefaultSelected(SelectionEvent event)
      { /* na */}
    });
  }

  /**
   * Snmp Trap送信
   */
  private void sendTrap()
  {
    // 送信先IPアドレスの入力チェック
    if (targetIPText.getText().equals(""))
    {
      // An empty address stops the send before any lookup. A temporary Shell is the parent of the
      // modal warning box and is disposed once the box closes.
      Shell shell = new Shell();
      MessageBox alertMessageBox = new MessageBox(shell,
          SWT.ICON_WARNING | SWT.YES);
      alertMessageBox.setMessage("Illegal destination Address");
      alertMessageBox.open();
      targetIPText.setFocus();
      shell.dispose();
      return;
    }

    // InetAddress型に変換
    String ipAddress = targetIPText.getText();
    // Receives the resolved address as numeric text, so a host name typed by the user is passed on
    // to the dispatcher in numeric form.
    String hostAddress = "";
    String community = communityText.getText();

    try
    {
      // getByName accepts a host name or a literal address. A name that cannot be resolved ends
      // the send here with an error dialog and puts the focus back on the field. This return sits
      // outside the later try, so the repeat field is not reset.
      InetAddress host = InetAddress.getByName(ipAddress);
      hostAddress = host.getHostAddress();
    }
    catch (UnknownHostException e)
    {
      Shell shell = new Shell();
      MessageDialog.openError(shell, "Error",
                              "UnknownHostException IP Address = " +
                              targetIPText.getText());
      shell.dispose();
      targetIPText.setFocus();
      return;
    }

    try
    {
      // createTrapPDU returns null after it has shown a dialog for bad input, and nothing is sent.
      // It also sets version, which the dispatcher call below reads.
      SnmpSequence trapPDUSequence =
          createTrapPDU(hostAddress, community);
      if (trapPDUSequence != null)
      {
        // Dispathcerクラスのインスタンスを取得する
        AgentDispatcher dispacher = new AgentDispatcher();
        try
        {
          // A non-numeric repeat count falls back to 1; zero or a negative number skips the loop,
          // so nothing is sent.
          sendRepeatCount = Integer.parseInt(
              sendTrapRepeatCounterText.getText());
        }
        catch (NumberFormatException e)
        {
          sendRepeatCount = 1;
        }
        // Trap電文をsnmp電文に組み込み、送信先のagentに送信する
        while (sendRepeatCount >= 1)
        {
          // The same PDU is sent on each pass. For example, a repeat count of 3 gives three sends,
          // the repeat field shows 2, 1 and 0, and sendCount rises by 3. An exception breaks out
          // of the loop, so sendCount counts only the sends that returned.
          dispacher.dispacherTrapSend(hostAddress,
              version, community, trapPDUSequence);
          sendRepeatCount -= 1;
          sendCount++;
          sendTrapCounterText.setText(Integer.toString(sendCount));
          sendTrapRepeatCounterText.setText(Integer.toString(sendRepeatCount));
        }

      }

    }
    catch (SocketException e)
    {
      // Each failure is logged, its stack trace is printed and a warning box opens on the view's
      // shell; any remaining repeats are dropped.
      logger.warning(e.getMessage());
      // エラーダイアログ表示処理
      e.printStackTrace();
      MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(),
          SWT.ICON_WARNING | SWT.YES);
      alertMessageBox.setMessage("SocketException Trap send " + e.getMessage());
      alertMessageBox.open();
    }
    catch (UnknownHostException e)
    {
      logger.warning(e.getMessage());
      // エラーダイアログ表示処理
      e.printStackTrace();
      MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(),
          SWT.ICON_WARNING | SWT.YES);
      alertMessageBox.setMessage("UnknownHostException Trap send " +
                                 e.getMessage());
      alertMessageBox.open();

    }
    catch (SnmpV3ConfigurationException e)
    {
      logger.warning(e.getMessage());
      // エラーダイアログ表示処理
      e.printStackTrace();
      MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(),
          SWT.ICON_WARNING | SWT.YES);
      alertMessageBox.setMessage("SnmpV3ConfigurationException Trap send " +
                                 e.getMessage());
      alertMessageBox.open();
    }
    catch (GeneralSecurityException e)
    {
      logger.warning(e.getMessage());
      // エラーダイアログ表示処理
      e.printStackTrace();
      MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(),
          SWT.ICON_WARNING | SWT.YES);
      alertMessageBox.setMessage("GeneralSecurityException Trap send " +
                                 e.getMessage());
      alertMessageBox.open();
    }
    catch (SnmpBadValueException e)
    {
      logger.warning(e.getMessage());
      // エラーダイアログ表示処理
      e.printStackTrace();
      MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(),
          SWT.ICON_WARNING | SWT.YES);
      alertMessageBox.setMessage("Abort Trap send " +
                                 e.getMessage());
      alertMessageBox.open();
    }
    catch (IOException e)
    {
      // This clause comes last because SocketException and UnknownHostException are subclasses of
      // IOException, and Java rejects a subclass catch placed after its superclass.
      logger.warning(e.getMessage());
      // エラーダイアログ表示処理
      e.printStackTrace();
      MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(),
          SWT.ICON_WARNING | SWT.YES);
      alertMessageBox.setMessage("Abort Trap send " +
                                 e.getMessage());
      alertMessageBox.open();
    }
    finally
    {
      // Runs after a full send, after a caught error and after a null PDU. The next press
      // therefore starts from a repeat count of 1 whatever was typed.
      sendRepeatCount = 1;
      sendTrapRepeatCounterText.setText("1");
    }
  }

  /**
   * SnmpTrapデータを作成する
   */
  private SnmpSequence createTrapPDU(String hostAddress,
                                     String community)
  {
    // Stays null when input is rejected or building the PDU throws, which tells sendTrap to send
    // nothing.
    SnmpSequence trapPDUSequence = null;

    // Snmp versionを取得する
    int selectVersion = snmpVersionComboBox.getSelectionIndex();
    logger.info("selectVersion : " + selectVersion);
    // Trap電文を作成するクラス
    AgentTrapPDU trapPdu = AgentTrapPDU.getInstance();
    // 追加変数OIDを取得
    String additionalVariableOID = additionalVariableOIDText.getText();
    // 追加変数OID値を取得
    String valueString = valueAdditionalVariableText.getText();
    // 追加変数値の型を取得
    String valueTypeString = snmpValueTypeCombo.getText();

    // The combo items and snmpTrapOidValueList are filled in the same order, so the selected index
    // picks the matching OID; for example, index 3, "linkDown(...)", gives "1.3.6.1.6.3.1.1.5.3".
    // This lookup runs for every version, although only versions 2 and 3 use the result.
    int indexSeletcSnmpTrapOID = snmpTrapOIDValueComboBox.getSelectionIndex();
    // SnmpTrapOID
    String snmpTrapOIDValueOid = snmpTrapOidValueList.get(
        indexSeletcSnmpTrapOID);

    try
    {
      // Maps combo index to version number: 0 gives 0, 1 gives 1, and 2 gives 3. The number is
      // stored in version for sendTrap. Only index 0 reads the agent address, the enterprise OID
      // and the generic and specific trap fields. Its generic-trap value is the combo's selection
      // index, so "linkDown (2)" sends 2.
      switch (selectVersion)
      {
        case 0:
          int specificTrap = 0;
          try
          {
            // The specific-trap combo is editable, so any typed text arrives here. "abc" fails to
            // parse and ends the build with a warning and null, while any integer is accepted,
            // including values not in the list.
            specificTrap = Integer.parseInt(specificTrapCombo.getText());
          }
          catch (NumberFormatException e)
          {
            Shell shell = new Shell();
            MessageBox alertMessageBox = new MessageBox(shell,
                SWT.ICON_WARNING | SWT.YES);
            alertMessageBox.setMessage("Illegal Specific Trap code");
            alertMessageBox.open();
            specificTrapCombo.setFocus();
            shell.dispose();
            return null;
          }
          version = 0;

          // Agent IPアドレス
          String agentIPAddressString = agentIPAddressText.getText();
          String agentIPAddress = "";
          // InetAddress型に変換
          try
          {
            // Resolves the agent field the same way sendTrap resolves the destination, giving a
            // numeric address string; a failure shows an error and returns null.
            InetAddress host = InetAddress.getByName(agentIPAddressString);
            agentIPAddress = host.getHostAddress();

          }
          catch (UnknownHostException e)
          {
            Shell shell = new Shell();
            MessageDialog.openError(shell, "Error",
                                    "UnknownHostException Agent IP Address = " +
                                    agentIPAddressText.getText());
            shell.dispose();
            agentIPAddressText.setFocus();
            return null;
          }
          // Enterprise OID
          String enterpriseOidString = enterpriseOidCombo.getText();
          String enterpriseOID = ENTERPRISE_OID;
          // スペース又はタブで区切り、先頭をEnterprise OIDとする
          Pattern pattern = Pattern.compile("[ \t]");
          String[] item = pattern.split(enterpriseOidString, 2);
          // Empty text, or text that starts with a space or tab, leaves item[0] empty and is
          // rejected with an error dialog.
          if (item == null || item.length < 1 || item[0] == null ||
              item[0].equals(""))
          {
            Shell shell = new Shell();
            MessageDialog.openError(shell, "Error",
                                    "Illegal Enterprise Oid = " +
                                    enterpriseOidCombo.getText());
            shell.dispose();
            enterpriseOidCombo.setFocus();
            return null;
          }
          if (item.length >= 1)
          {
            // スペース,またはタブ文字を含まない場合はエンタープライズと仮定し、そのまま入力
            enterpriseOID = item[0];
            System.out.println("item[0] " + item[0]);
          }
          // Generic-trap
          int genericTrap = genericTrapCombo.getSelectionIndex();
          // Trap PDU Sequenceを作成する
          trapPDUSequence = trapPdu.createV1TrapPDU(agentIPAddress,
              enterpriseOID,
              genericTrap,
              specificTrap,
              additionalVariableOID,
              valueString,
              valueTypeString);
          // Trap IPの表示
          logger.info("Sent trap to " + targetIPText.getText());

          // These casts need createV1TrapPDU to return an SnmpTrapPDU; otherwise a
          // ClassCastException ends the call.
          logger.info("  enterprise OID:     " +
                      ( (SnmpTrapPDU) trapPDUSequence).getEnterpriseOID().
                      toString());
          logger.info("  agent address:      " +
                      ( (SnmpTrapPDU) trapPDUSequence).getAgentAddress().
                      toString());
          logger.info("  generic trap:       " +
                      ( (SnmpTrapPDU) trapPDUSequence).getGenericTrap());
          logger.info("  specific trap:      " +
                      ( (SnmpTrapPDU) trapPDUSequence).getSpecificTrap());
          logger.info("  timestamp:          " +
                      ( (SnmpTrapPDU) trapPDUSequence).getTimestampData());
          logger.info("  supplementary vars: " +
                      ( (SnmpTrapPDU) trapPDUSequence).getVarBindList().
                      toString());
          break;
        case 1:
          version = 1;
          // Versions 2 and 3 take the chosen trap OID and the one additional variable binding, but
          // not the agent address or the enterprise fields.
          trapPDUSequence = trapPdu.createV2Trap2PDU(
              snmpTrapOIDValueOid,
              additionalVariableOID, valueString,
              valueTypeString);
          break;
        case 2:
          version = 3;
          trapPDUSequence = trapPdu.createV3Trap2PDU(
              snmpTrapOIDValueOid,
              additionalVariableOID, valueString,
              valueTypeString);
          break;
        default:
          // Leaves trapPDUSequence null, so sendTrap sends nothing for an unknown index.
          logger.warning("Snmp Version : " +
                         snmpVersionComboBox.getText());
          version = 0;
          break;
      }

      logger.info("Trap send execute Version : " +
                  snmpVersionComboBox.getText());

    }
    catch (SnmpBadValueException e)
    {
      // A bad value from the PDU builder is reported here. trapPDUSequence stays null because the
      // assignment never completed, so sendTrap sends nothing.
      logger.warning(e.getMessage());
      // エラーダイアログ表示処理
      e.printStackTrace();
      MessageBox alertMessageBox = new MessageBox(getViewSite().getShell(),
          SWT.ICON_WARNING | SWT.YES);
      alertMessageBox.setMessage("Abort Trap send " +
                                 e.getMessage());
      alertMessageBox.open();
    }
    return trapPDUSequence;
  }

  /**
   * Creates the read-only trap OID combo, disabled until version 2 or 3 is chosen. It appends the
   * matching OIDs to snmpTrapOidValueList in the same order as the combo items. It appends without
   * clearing, so each call adds seven more list elements.
   */
  private void setSnmpTrapOIDValueComboBox(Composite composite)
  {
    snmpTrapOIDValueComboBox = new Combo(composite, SWT.DROP_DOWN |
        SWT.READ_ONLY);
    snmpTrapOIDValueComboBox.add("ifIndex" + "." +
                                 DEFAULT_VAR_BIND_VALUE +
                                 "(1.3.6.1.2.1.2.2.1.1.1)");
    snmpTrapOIDValueComboBox.add("coldStart" + "(1.3.6.1.6.3.1.1.5.1)");
    snmpTrapOIDValueComboBox.add("warmStart" + "(1.3.6.1.6.3.1.1.5.2)");
    snmpTrapOIDValueComboBox.add("linkDown" + "(1.3.6.1.6.3.1.1.5.3)");
    snmpTrapOIDValueComboBox.add("linkUp" + "(1.3.6.1.6.3.1.1.5.4)");
    snmpTrapOIDValueComboBox.add("authenticationFailure" +
                                 "(1.3.6.1.6.3.1.1.5.5)");
    snmpTrapOIDValueComboBox.add("egpNeiborLoss" + "(1.3.6.1.6.3.1.1.5.6)");

    snmpTrapOidValueList.add("1.3.6.1.2.1.2.2.1.1.1");
    snmpTrapOidValueList.add("1.3.6.1.6.3.1.1.5.1");
    snmpTrapOidValueList.add("1.3.6.1.6.3.1.1.5.2");
    snmpTrapOidValueList.add("1.3.6.1.6.3.1.1.5.3");
    snmpTrapOidValueList.add("1.3.6.1.6.3.1.1.5.4");
    snmpTrapOidValueList.add("1.3.6.1.6.3.1.1.5.5");
    snmpTrapOidValueList.add("1.3.6.1.6.3.1.1.5.6");
    snmpTrapOIDValueComboBox.select(0);

    GridData gridData = new GridData();
    gridData.horizontalSpan = HORIZONTAL_SPAN3;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    snmpTrapOIDValueComboBox.setLayoutData(gridData);
    snmpTrapOIDValueComboBox.setEnabled(false);
  }

  private void setSnmpValueTypeCombo(Composite composite)
  {
    // Read-only list of value type names; the selected text, not the index, is passed to
    // AgentTrapPDU as the type of the additional variable. It starts at INTEGER, for the default
    // value "1".
    snmpValueTypeCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    snmpValueTypeCombo.add("INTEGER");
    snmpValueTypeCombo.add("COUNTER32");
    snmpValueTypeCombo.add("COUNTER64");
    snmpValueTypeCombo.add("GAUGE32");
    snmpValueTypeCombo.add("OCTETSTRING");
    snmpValueTypeCombo.add("IPADDRESS");
    snmpValueTypeCombo.add("NSAPADDRESS");
    snmpValueTypeCombo.add("OBJECTIDENTIFIER");
    snmpValueTypeCombo.add("TIMETICKS");
    snmpValueTypeCombo.add("INTEGER32");
    snmpValueTypeCombo.add("BITSTRING");
    snmpValueTypeCombo.add("OPAQUE");
    snmpValueTypeCombo.select(0);

    GridData gridData = new GridData();
    gridData.horizontalSpan = HORIZONTAL_SPAN3;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    snmpValueTypeCombo.setLayoutData(gridData);
  }

  /**
   * Adds the generic-trap label and read-only combo with codes 0 to 6 in order, and selects
   * coldStart; createTrapPDU sends the selection index as the code.
   */
  private void setGenericTrapCombo(Composite composite)
  {
    Label label = new Label(composite, SWT.NONE);
    label.setText("Generic-trap");
    label.setLayoutData(new GridData());
    genericTrapCombo = new Combo(composite, SWT.DROP_DOWN | SWT.READ_ONLY);
    genericTrapCombo.add(COLDSTART);
    genericTrapCombo.add(WARMSTART);
    genericTrapCombo.add(LINKDOWN);
    genericTrapCombo.add(LINKUP);
    genericTrapCombo.add(AUTHENTICATIONFAILURE);
    genericTrapCombo.add(EGPNEIBORLOSS);
    genericTrapCombo.add(ENTERPRISE_SPECIFIC);
    GridData gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = TEXT_WIDTH;
    genericTrapCombo.setLayoutData(gridData);
    genericTrapCombo.select(COLDSTART_NUMBER);
  }

  /**
   * Editable combo offering 0 to 5, with "0" as the starting text; createTrapPDU accepts any
   * integer typed here.
   */
  private void setSpecificTrapCombo(Composite composite)
  {
    Label label = new Label(composite, SWT.NONE);
    label.setText("Specific-trap");
    label.setLayoutData(new GridData());
    specificTrapCombo = new Combo(composite, SWT.DROP_DOWN);
    specificTrapCombo.add("0");
    specificTrapCombo.add("1");
    specificTrapCombo.add("2");
    specificTrapCombo.add("3");
    specificTrapCombo.add("4");
    specificTrapCombo.add("5");
    GridData gridData = new GridData();
    gridData.horizontalSpan = 1;
    gridData.verticalSpan = 1;
    gridData.widthHint = COUNT_TEXT_WIDTH;
    specificTrapCombo.setLayoutData(gridData);
    specificTrapCombo.setText("0");
  }

  /**
   * Snmpバージョンコンボボックス選択時の処理
   *
   */
  private void selectSnmpVersionComboBox()
  {
    // 選択されたSnmpバージョンのIndex
    int index = snmpVersionComboBox.getSelectionIndex();
    // Index 0 enables the agent address, enterprise OID, generic-trap and specific-trap fields and
    // disables the trap OID choice; indexes 1 and 2 do the reverse. This matches what
    // createTrapPDU reads for each version.
    switch (index)
    {
      case 0:
        snmpTrapOIDText.setEditable(false);
        snmpTrapOIDValueComboBox.setEnabled(false);

        agentIPAddressText.setEnabled(true);
        enterpriseOidCombo.setEnabled(true);
        genericTrapCombo.setEnabled(true);
        specificTrapCombo.setEnabled(true);

        break;
      case 1:
        snmpTrapOIDText.setEditable(true);
        snmpTrapOIDValueComboBox.setEnabled(true);
        agentIPAddressText.setEnabled(false);
        enterpriseOidCombo.setEnabled(false);
        genericTrapCombo.setEnabled(false);
        specificTrapCombo.setEnabled(false);
        break;
      case 2:
        snmpTrapOIDText.setEditable(true);
        snmpTrapOIDValueComboBox.setEnabled(true);
        agentIPAddressText.setEnabled(false);
        enterpriseOidCombo.setEnabled(false);
        genericTrapCombo.setEnabled(false);
        specificTrapCombo.setEnabled(false);
        break;
      default:
        logger.warning("Illegal SNMP Version Index " + index);
        break;
    }
  }

  private String getLocalAddress()
  {
    String addr = DEFAULT_AGENT_ADDRESS;
    try
    {
      InetAddress address;
      address = InetAddress.getLocalHost();
      addr = address.getHostAddress();
    }
    catch (UnknownHostException e)
    {
      logger.warning("UnknownHostException " + e.getMessage());
    }

    return addr;
  }

  /**
   * These getters return the live widgets, so callers read and change the same fields the form
   * shows.
   */
  public Text getAdditionalVariableOIDText()
  {
    return additionalVariableOIDText;
  }

  public Text getValueAdditionalVariableText()
  {
    return valueAdditionalVariableText;
  }

  public Combo getSnmpValueTypeCombo()
  {
    return snmpValueTypeCombo;
  }

  public Text getAdditionalVariableOIDDiscriprionText()
  {
    return additionalVariableOIDDescriprionText;
  }

  public Combo getSnmpTrapOIDValueComboBox()
  {
    return snmpTrapOIDValueComboBox;
  }

  public List getSnmpTrapOidValueList()
  {
    // Returns the field itself, not a copy: the synchronized list created at construction unless
    // setSnmpTrapOidValueList has replaced it.
    return snmpTrapOidValueList;
  }

  public void setSnmpTrapOidValueList(List snmpTrapOidValueList)
  {
    // A replacement list must hold the OIDs in the same order as the trap OID combo items, because
    // createTrapPDU looks up entries by the combo's selection index.
    this.snmpTrapOidValueList = snmpTrapOidValueList;
  }
}
