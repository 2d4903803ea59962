package gartetra.engine.top;

import java.io.IOException;
import java.net.URL;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.engine.model.action.ActionBuilderEngine;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;

public class TopView extends ViewPart {
    /**
     * Set from the parent in createPartControl before createImage runs, because the splash Image
     * is created on this display.
     */
    private static Display display;

    /**
     * Created once at class load with no device and shared by all instances; createPartControl
     * recreates it if an earlier instance disposed it.
     */
    private static Color whiteColor = new Color(null, 255, 255, 255);

    private static Color blackColor = new Color(null, 0, 0, 0);

    /**
     * Assigned in createPartControl; setSelectionListener dereferences both buttons, so it must
     * run after they exist.
     */
    private Button engineStartButton;

    private Button snmpBrowserStartButton;

    /**
     * Used as the column count of the parent and spacer grids and as the splash label's horizontal
     * span.
     */
    protected static final int HORIZONTAL_SPAN1 = 1;

    /**
     * Static, yet reassigned by every constructor using the runtime class name.
     */
    private static Logger logger;

    /**
     * Taken from the plugin singleton when the view is constructed; createImage resolves the
     * splash file path against this bundle.
     */
    private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

    /**
     * Stays null if the file is missing or cannot be read, in which case the label is given no
     * image.
     */
    private Image splashImage;

    /**
     * One instance per view; it supplies the start action run by the engine button.
     */
    private ActionBuilderEngine actionBuilderEngine = new ActionBuilderEngine();

    public TopView() {
        super();
        logger = Logger.getLogger(this.getClass().getName());
    }

    public void createPartControl(Composite parent) {
        // finalize of an earlier view may already have disposed the shared colors, so they are
        // rebuilt here before use.
        if (whiteColor == null || whiteColor.isDisposed()) {
            whiteColor = new Color(null, 255, 255, 255);
        }
        if (blackColor == null || blackColor.isDisposed()) {
            blackColor = new Color(null, 0, 0, 0);
        }

        // Must be captured before createImage, which would otherwise create the image with a null
        // display.
        display = parent.getDisplay();

        //Parent Composite Setting.
        GridLayout layout = new GridLayout(HORIZONTAL_SPAN1, false);
        // A single column, so every child stacks vertically and fills the view.
        parent.setLayout(layout);
        parent.setLayoutData(new GridData(GridData.FILL_BOTH));

        //Show display Title composite init setting
        GridLayout compositeLayout = new GridLayout(1, true);
        //Free layout.
        Composite startScreenComponent = new Composite(parent, SWT.NONE);
        // Holds three children in one equal-width column: an empty spacer, the image-and-button
        // area, then the title area.
        startScreenComponent.setLayout(compositeLayout);
        startScreenComponent.setLayoutData(new GridData(GridData.FILL_BOTH
                | GridData.HORIZONTAL_ALIGN_CENTER));
        startScreenComponent.setBackground(whiteColor);
        startScreenComponent.setForeground(blackColor);

        // Left empty on purpose; because it fills its cell, it takes a share of the height and
        // pushes the content down.
        Composite spaceComponentA = new Composite(startScreenComponent,
                SWT.NONE);
        spaceComponentA.setLayout(new GridLayout(HORIZONTAL_SPAN1, false));
        spaceComponentA.setLayoutData(new GridData(GridData.FILL_BOTH
                | GridData.HORIZONTAL_ALIGN_CENTER));
        spaceComponentA.setBackground(whiteColor);
        spaceComponentA.setForeground(blackColor);

        //Free layout.
        Composite buttonComponent = new Composite(startScreenComponent,
                SWT.NONE);
        buttonComponent.setLayout(new GridLayout(1, true));
        buttonComponent.setLayoutData(new GridData(GridData.FILL_BOTH
                | GridData.HORIZONTAL_ALIGN_CENTER));
        buttonComponent.setBackground(whiteColor);
        buttonComponent.setForeground(blackColor);

        //Free layout.
        Composite titleComponent = new Composite(startScreenComponent, SWT.NONE);
        titleComponent.setLayout(new GridLayout(1, true));
        titleComponent.setLayoutData(new GridData(GridData.FILL_BOTH
                | GridData.HORIZONTAL_ALIGN_CENTER));
        titleComponent.setBackground(whiteColor);
        titleComponent.setForeground(blackColor);

        //image created.
        createImage();

        //splash image
        int options = SWT.CENTER;
        // createImage has already run, so splashImage is loaded (or still null) by now; the label
        // sits in the button area, above both buttons.
        Label splashImageLabel = new Label(buttonComponent, options);
        splashImageLabel.setBackground(whiteColor);
        GridData gridData = new GridData(GridData.FILL_HORIZONTAL
                | GridData.HORIZONTAL_ALIGN_CENTER
                | GridData.VERTICAL_ALIGN_CENTER);
        gridData.horizontalSpan = HORIZONTAL_SPAN1;
        splashImageLabel.setLayoutData(gridData);
        splashImageLabel.setImage(splashImage);

        ///////////////////
        //button
        engineStartButton = new Button(buttonComponent, SWT.NONE);
        // This same GridData object is passed to the SNMP button as well, so both buttons are
        // centered the same way.
        gridData = new GridData(GridData.HORIZONTAL_ALIGN_CENTER
                | GridData.VERTICAL_ALIGN_CENTER);
        engineStartButton.setLayoutData(gridData);
        engineStartButton.setText("Network Watcher start");

        ///////////////////
        //button
        snmpBrowserStartButton = new Button(buttonComponent, SWT.NONE);
        snmpBrowserStartButton.setLayoutData(gridData);
        snmpBrowserStartButton.setText("SNMP Browser start");

        // An empty face name with a size from TopViewPreference, in bold italic.
        Font font = new Font(Display.getCurrent(), "", TopViewPreference.TITLE_FONT_SIZE,
                SWT.BOLD | SWT.ITALIC);

        //Show title
        Label label = new Label(titleComponent, options);
        label.setFont(font);
        label.setBackground(whiteColor);
        // One space of padding on each side of the title text.
        label.setText(" " + TopViewPreference.TOP_VIEW_TITLE + " ");
        gridData = new GridData(GridData.FILL_BOTH
                | GridData.HORIZONTAL_ALIGN_CENTER);
        label.setLayoutData(gridData);

        // The variable is reused; the title label keeps the Font object it was already given.
        font = new Font(Display.getCurrent(), "", TopViewPreference.COPYRIGHT_FONT_SIZE,
                SWT.ITALIC);

        //Show copyright
        Label labelCopyright = new Label(titleComponent, options);
        labelCopyright.setFont(font);
        labelCopyright.setBackground(whiteColor);
        labelCopyright.setText(TopViewPreference.COPYRIGHT);
        gridData = new GridData(GridData.FILL_BOTH
                | GridData.HORIZONTAL_ALIGN_CENTER);
        labelCopyright.setLayoutData(gridData);
        // Called last, because the listeners refer to both buttons created above.
        setSelectionListener();
    }

    /**
     *  Event Listener.
     */
    private void setSelectionListener() {
        //Network Watcher start
        engineStartButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent selectionEvent) {
                // The button is disabled while the handler runs on the UI thread, then re-enabled
                // after the try/catch, whether the perspectives opened or an error was reported.
                engineStartButton.setEnabled(false);
                actionBuilderEngine.getActionStartEngine().run();

                try {
                    // The engine manager perspective is shown first and the node manager
                    // perspective second, so the node manager perspective ends up active. If the
                    // first call throws, the second is skipped.
                    getSite().getWorkbenchWindow()
                            .getWorkbench()
                            .showPerspective(
                                    "gartetra.engine.view.EngineManagerPerspective",
                                    getSite().getWorkbenchWindow());
                    getSite().getWorkbenchWindow()
                            .getWorkbench()
                            .showPerspective(
                                    "gartetra.engine.nodemaneger.NodeManagerPerspective",
                                    getSite().getWorkbenchWindow());
                } catch (Exception e) {
                    // Any exception from either perspective switch ends here with an error dialog
                    // and a warning log.
                    MessageDialog.openError(getSite().getShell(), "Error",
                            "Abort system start.");
                    logger.warning("Abort system start. "
                            + e.getMessage());
                }
            engineStartButton.setEnabled(true);
            }

            public void widgetDefaultSelected(SelectionEvent selectionEvent) {
            }
        });

        //SNMP Browser start
        snmpBrowserStartButton.addSelectionListener(new SelectionListener() {
            public void widgetSelected(SelectionEvent selectionEvent) {
                // Disabled during the call and re-enabled after the try/catch, even when opening
                // the window failed.
                snmpBrowserStartButton.setEnabled(false);
                try {
                    // Opens a separate workbench window using the perspective id "SNMPManager",
                    // with the current page's input.
                    getSite().getWorkbenchWindow()
                            .getWorkbench()
                            .openWorkbenchWindow(
                                    "SNMPManager",
                                    getSite().getPage().getInput());
                } catch (Exception e) {
                    MessageDialog.openError(getSite().getShell(), "Error",
                            "Abort SNMP Browser start.");
                    logger.warning("Abort SNMP Browser start. "
                            + e.getMessage());
                }
            snmpBrowserStartButton.setEnabled(true);
            }

            public void widgetDefaultSelected(SelectionEvent selectionEvent) {
            }
        });
    }

    /**
     * Left empty, so no control inside the view is given focus when the view is activated.
     */
    public void setFocus() {
    }

    /**
     * Loads the splash image from the bundle. getEntry returns null when the file is absent; that
     * case is logged as severe and splashImage stays null. An IOException while opening the stream
     * is logged as a warning with its stack trace.
     */
    private void createImage() {
        URL url = null;
        try {
            url = bundle.getEntry(TopViewPreference.SPLASH_IMAGE_FILE);
            if (url == null) {//Error file not found.
                logger.severe("Not found icon file : " + TopViewPreference.SPLASH_IMAGE_FILE);
            } else {//file found.
                splashImage = new Image(display, url.openStream());
            }
        } catch (IOException e) {//Error read file.
            logger.warning("Abort create image " + e.getMessage() + " for "
                    + TopViewPreference.SPLASH_IMAGE_FILE);
            e.printStackTrace();
        }
    }

    /**
     * Disposes the image and the shared static colors; later views recover from this through the
     * disposed-color checks in createPartControl.
     */
    protected void finalize() throws Throwable {
        super.finalize();
        if (splashImage != null) {
            splashImage.dispose();
        }
        whiteColor.dispose();
        blackColor.dispose();
    }
}
