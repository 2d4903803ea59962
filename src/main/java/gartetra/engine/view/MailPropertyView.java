/*
 * Shows the SMTP settings held in the system resource information and lets the user send a test
 * mail with them. createPartControl reads the MailProperty array once, builds a four-column form
 * inside a scrolled area, attaches three selection listeners and then fills the fields for the
 * first host through setShowTextData. Choosing a host in the combo stores its index in
 * smtpHostSelectIndex and refills the combo, sender and destination list. Choosing a list entry
 * copies it into the destination field. The test button packs the current field values into a
 * MailSendTestInformation, passes them to MailSend and writes the outcome into the result text.
 */
package gartetra.engine.view;

import java.util.ArrayList;
import java.util.logging.Logger;

import gartetra.engine.mail.MailSend;
import gartetra.engine.mail.MailSendException;
import gartetra.engine.resource.SystemResourceConfig;
import gartetra.engine.socket.info.MailProperty;
import gartetra.engine.socket.info.MailSendTestInformation;
import gartetra.engine.socket.info.ResourceInfo;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.part.ViewPart;

/**
 * メールプロパティ表示するView システムリソース情報より
 * EメールSMTP関連の情報を読み込み、表示する。
 * また本クラス内部でテストボタンを押すと、入力パラメーター内容よりメールを送信する。
 */
public class MailPropertyView extends ViewPart {

    /** エンジンID選択するテキスト幅 */
    private static final int ENGINEID_TEXT_WIDTH = 200;

    /** メッセージテキスト 高さ */
    private static final int MESSAGE_TEXT_HEIGH = 150;

    /** メッセージテキスト 幅 */
    private static final int MESSAGE_TEXT_WIDTH = 300;

    /** メール転送先リストの 幅 */
    private static final int MAIL_DESTINATION_LIST_WIDTH = 200;

    /** テスト結果テキスト高さ */
    private static final int TEST_RESULT_HEIGH = 100;

    /** テスト結果テキスト幅 */
    private static final int TEST_RESULT_WIDTH = 300;

    /** ロガー */
    private static Logger logger = null;

    /** システムリソース情報ファイル */
    private ResourceInfo info;

    /** メールプロパティ情報 */
    private MailProperty[] mailProp;

    /** 選択しているSMTPホスト */
    private int smtpHostSelectIndex = 0;

    /** SMTPホスト選択コンボボックス */
    private Combo smtpHostCombo;

    /** メール送信先リストボックス */
    private List mailDestinationList;

    /** メール送信先元 */
    private Text mailFromText;

    /** メール転送先アドレス編集テキスト */
    private Text destinationAddressText;

    /** メールタイトル */
    private Text subjectText;

    /** メール本文 */
    private Text messageText;

    /** メールテストボタン */
    private Button testButton;

    /** テスト結果表示テキスト */
    private Text testResultText;

    public MailPropertyView() {
        // The logger is static but assigned here, so each new view instance replaces it with the
        // logger for this class name.
        logger = Logger.getLogger(getClass().getName());
    }

    /**
     * メールプロパティView作成
     */
    @Override
    public void createPartControl(final Composite parent) {
        // The resource info comes from the SystemResourceConfig singleton. mailProp is the array
        // that setShowTextData indexes, so every host index used below refers to a position in it.
        info =
            SystemResourceConfig.getInstance().getResourceFileParse().getResourceInfo();
        mailProp = info.getMailPropertyList();
        // The scrolled area holds contentComposite, which stacks the four-column form grid above a
        // separate button grid.
        ScrolledComposite scrollComposite =
            new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);

        GridLayout layout = new GridLayout(1, false);
        scrollComposite.setLayout(layout);
        GridData gridData = null;

        GridLayout contentLayout = new GridLayout(1, false);
        Composite contentComposite = new Composite(scrollComposite, SWT.LEFT);
        contentComposite.setLayout(contentLayout);
        contentComposite.setLayoutData(new GridData());

        // The form has four columns. Most rows are a label, a field and an empty label spanning
        // two columns, so the next label starts on a new row.
        GridLayout gridLayout = new GridLayout(4, false);
        Composite composite = new Composite(contentComposite, SWT.LEFT);
        composite.setLayout(gridLayout);
        composite.setLayoutData(new GridData());

        gridData = new GridData();

        // SMTPホスト選択行表示
        Label label = new Label(composite, SWT.NONE);
        label.setText("SMTP Host");
        label.setLayoutData(new GridData());
        // The combo is DROP_DOWN, so its text can be edited, but the test send reads
        // getItem(smtpHostSelectIndex) and not the typed text.
        smtpHostCombo = new Combo(composite, SWT.DROP_DOWN);

        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        gridData.widthHint = ENGINEID_TEXT_WIDTH;
        smtpHostCombo.setLayoutData(gridData);

        label = new Label(composite, SWT.NONE);
        label.setText("");
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.verticalSpan = 1;
        label.setLayoutData(gridData);

        // メール転送元アドレス行表示
        label = new Label(composite, SWT.NONE);
        label.setText("From");
        label.setLayoutData(new GridData());

        mailFromText = new Text(composite, SWT.BORDER);

        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        gridData.widthHint = ENGINEID_TEXT_WIDTH;
        mailFromText.setLayoutData(gridData);

        label = new Label(composite, SWT.NONE);
        label.setText("");
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.verticalSpan = 1;
        label.setLayoutData(gridData);

        // メール先アドレス編集行表示
        label = new Label(composite, SWT.NONE);
        label.setText("Destination Address");
        // VERTICAL_ALIGN_BEGINNING keeps the label and text at the top of this row, which is tall
        // because the list beside them is eight items high.
        gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        label.setLayoutData(gridData);

        destinationAddressText = new Text(composite, SWT.BORDER);

        gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        gridData.widthHint = ENGINEID_TEXT_WIDTH;
        destinationAddressText.setLayoutData(gridData);

        // This row needs no filler: the label, the text, a second label and the list fill all four
        // columns.
        label = new Label(composite, SWT.NONE);
        label.setText("Destination list");
        gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        label.setLayoutData(gridData);

        mailDestinationList = new List(composite, SWT.SINGLE | SWT.V_SCROLL | SWT.BORDER);
        GridData data = new GridData(GridData.FILL_BOTH);
        data.horizontalSpan = 1;
        data.verticalSpan = 1;

        data.widthHint = ENGINEID_TEXT_WIDTH;
        // The height hint is eight item heights, so an item height of 15 pixels gives a 120-pixel
        // list. FILL_BOTH lets the list grow with its cell.
        data.heightHint = mailDestinationList.getItemHeight() * 8;
        mailDestinationList.setLayoutData(data);

        // メールタイトル行表示
        label = new Label(composite, SWT.NONE);
        label.setText("Subject");
        gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        label.setLayoutData(gridData);

        subjectText = new Text(composite, SWT.BORDER);

        gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        gridData.widthHint = ENGINEID_TEXT_WIDTH;
        subjectText.setLayoutData(gridData);

        // メッセージテキスト行表示
        label = new Label(composite, SWT.NONE);
        label.setText("Message");
        gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        label.setLayoutData(gridData);

        messageText =
            new Text(composite, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL
                | SWT.BORDER);

        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        gridData.heightHint = MESSAGE_TEXT_HEIGH;
        gridData.widthHint = MESSAGE_TEXT_WIDTH;
        messageText.setLayoutData(gridData);

        // A filler spanning two cells completes the message row.
        label = new Label(composite, SWT.NONE);
        label.setText("");
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.verticalSpan = 1;
        label.setLayoutData(gridData);

        // A one-cell filler places the test button in the second column, under the text fields.
        label = new Label(composite, SWT.NONE);
        label.setText("");
        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        label.setLayoutData(gridData);

        testButton = new Button(composite, SWT.NONE);
        testButton.setText("Mail send test");
        testButton.setLayoutData(new GridData());

        label = new Label(composite, SWT.NONE);
        label.setText("");
        gridData = new GridData();
        gridData.horizontalSpan = 2;
        gridData.verticalSpan = 1;
        label.setLayoutData(gridData);

        // テスト結果表示
        label = new Label(composite, SWT.NONE);
        label.setText("Test Result");
        gridData = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        label.setLayoutData(gridData);

        // The result row has only a label and a text, so it uses two of the four columns.
        testResultText =
            new Text(composite, SWT.MULTI | SWT.V_SCROLL | SWT.H_SCROLL
                | SWT.BORDER);

        gridData = new GridData();
        gridData.horizontalSpan = 1;
        gridData.verticalSpan = 1;
        gridData.heightHint = TEST_RESULT_HEIGH;
        gridData.widthHint = TEST_RESULT_WIDTH;
        testResultText.setLayoutData(gridData);

        // 以下ボタン部分
        GridLayout buttonLayout = new GridLayout(4, false);

        Composite buttonComposite = new Composite(contentComposite, SWT.NONE);
        buttonComposite.setLayoutData(new GridData(GridData.HORIZONTAL_ALIGN_FILL));
        buttonComposite.setLayout(buttonLayout);

        scrollComposite.setContent(contentComposite);
        // Both expand flags are on, so the content stretches to the view size, and scrollbars
        // appear only when the view is smaller than 800 by 600.
        scrollComposite.setMinSize(800, 600);
        scrollComposite.setExpandHorizontal(true);
        scrollComposite.setExpandVertical(true);

        // コンボボックス選択イベント処理
        smtpHostCombo.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // The index is kept in a field because setShowTextData rebuilds the combo items,
                // and the test button later reads the host through this index.
                smtpHostSelectIndex = smtpHostCombo.getSelectionIndex();
                setShowTextData(smtpHostSelectIndex);
            }
        });

        mailDestinationList.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent e) {
                // The selected address is copied into the edit field, so it becomes the To address
                // of the next test.
                int index = mailDestinationList.getSelectionIndex();
                destinationAddressText.setText(mailDestinationList.getItem(index));
            }
        });

        // テストボタン押下イベント処理
        testButton.addSelectionListener(new SelectionListener() {

            /** {@inheritDoc} */
            @Override
            public void widgetSelected(final SelectionEvent event) {
                // The button is disabled for the duration of the send and enabled again in the
                // finally block, which also writes the result text.
                testButton.setEnabled(false);
                // The result starts as the success text. It is replaced if the address is empty or
                // if MailSendException is thrown, in which case the exception message is shown.
                String mailSendResult = "Mail Send Test OK";
                testResultText.setText("Testing...");

                try {
                    // Only an exactly empty string is rejected here; any other text is passed to
                    // MailSend unchanged.
                    if (!destinationAddressText.getText().equals("")) {
                        testResultText.setText("Testing...");
                        MailSendTestInformation mailSendtestInfo =
                            new MailSendTestInformation();

                        // The host is the combo item at the last selected index, which is 0 until
                        // the user picks one.
                        mailSendtestInfo.setSmtpHost(smtpHostCombo
                            .getItem(smtpHostSelectIndex));
                        mailSendtestInfo.setMailFrom(mailFromText.getText());
                        mailSendtestInfo.setMailTo(destinationAddressText
                            .getText());
                        mailSendtestInfo.setMailSubject(subjectText.getText());
                        mailSendtestInfo.setMailBody(messageText.getText());

                        logger.info("SMTP Host : " + mailSendtestInfo.getSmtpHost());
                        logger.info("From : " + mailSendtestInfo.getMailFrom());
                        logger.info("To : " + mailSendtestInfo.getMailTo());
                        logger.info("Sunbject : "
                            + mailSendtestInfo.getMailSubject());
                        logger.info("Body : " + mailSendtestInfo.getMailBody());

                        // The values logged above are the same ones passed here, in the order
                        // host, from, to, subject and body.
                        MailSend.getInstance().sendMail(mailSendtestInfo.getSmtpHost(),
                            mailSendtestInfo.getMailFrom(), mailSendtestInfo.getMailTo(),
                            mailSendtestInfo.getMailSubject(),
                            mailSendtestInfo.getMailBody());
                    } else {
                        // When the address is empty no send is attempted. An error dialog is
                        // shown, and the result text repeats the same message.
                        MessageDialog.openError(getSite().getShell(),
                            "Illegal Destination Address", "Illegal Destination Address.");
                        mailSendResult = "Illegal Destination Address.";
                    }
                } catch (MailSendException e) {
                    mailSendResult = e.getMessage();
                } finally {
                    testButton.setEnabled(true);
                    testResultText.setText(mailSendResult);
                }
            }

            /** {@inheritDoc} */
            @Override
            public void widgetDefaultSelected(final SelectionEvent event) {
            }
        });

        // 各テキスト初期表示内容
        setShowTextData(0);
    }

    @Override
    public void setFocus() {
    }

    /**
     * SMTPホストのメールプロパティ情報を画面に表示する。
     * 
     * @param index
     *            表示するSMTPホスト設定のインデックス
     */
    private void setShowTextData(final int index) {
        // Both widgets are emptied first, so repeated calls do not append duplicate hosts or
        // addresses. Clearing the result text means that picking a host also hides the last test
        // outcome.
        smtpHostCombo.removeAll();
        mailDestinationList.removeAll();
        testResultText.setText("");

        // The combo is rebuilt from every property on each call, and then the given index is
        // selected again so the selection survives the rebuild.
        for (int i = 0; i < mailProp.length; i++) {
            smtpHostCombo.add(mailProp[i].getSmtpHost());
        }

        smtpHostCombo.select(index);
        // index must be a valid position in mailProp. Only that host's values are shown; for
        // example, index 1 shows mailProp[1].getFrom() and its to-list.
        mailFromText.setText(mailProp[index].getFrom());

        ArrayList list = mailProp[index].getToList();

        for (int i = 0; i < list.size(); i++) {
            // getToList returns a raw ArrayList, so each entry is cast to String before it is
            // added.
            mailDestinationList.add((String) list.get(i));
        }
    }
}
