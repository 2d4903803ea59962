/*
 * Draws the registered nodes on a fixed-size scrollable canvas. Each node appears as its kind's
 * icon at its stored X/Y position, with a "name(IP)" label, and linked nodes are joined by
 * straight lines. refreshNodeMap loads nodes and links through the overridable getNodeList and
 * getNodeMapLink, stores them in fields and asks the canvas to repaint; the paint listener then
 * calls drawNodeMap, which reads only those fields. Icons are loaded on first use, cached by file
 * name and freed in dispose. A failed load shows an error dialog and leaves the map empty or
 * without lines.
 */
package gartetra.engine.nodemaneger.map;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

import gartetra.application.GarteTraPlugin;
import gartetra.database.access.model.DBTableMapLink;
import gartetra.database.access.model.DBTableNodeRegister;
import gartetra.engine.model.action.MediaResource;
import gartetra.engine.socket.info.NodeInformation;
import gartetra.engine.socket.info.NodeMapLinkInformation;
import gartetra.engine.view.canvas.CanvasViewConfig;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.Bundle;

/**
 * ノードマップ。ノードを登録された座標(Node_X, Node_Y)にノード種別のアイコンと名前で表示し、
 * マップ・リンクをノード間の線で表示する。
 * データはgetNodeList()、getNodeMapLink()から取得する（サブクラスで取得先を変えられる）。
 */
public class NodeMapView extends ViewPart {

	private static Logger logger = null;

	/** 表示するノード(NodeInformation) */
	private ArrayList nodeList = new ArrayList();

	/** 表示するリンク */
	private NodeMapLinkInformation nodeMapLink;

	/** アイコン・ファイル名 → Image */
	private Map nodeIconImageMap = new HashMap();

	private Canvas canvas;

	private final Bundle bundle = GarteTraPlugin.getInstance().getBundle();

	public NodeMapView() {
		logger = Logger.getLogger(this.getClass().getName());
	}

	/**
	 * The canvas keeps the configured map size inside the scrolled composite, so scroll bars
	 * appear when the view is smaller; double buffering avoids flicker on redraw.
	 */
	public void createPartControl(Composite parent) {
		ScrolledComposite scrollComposite = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
		canvas = new Canvas(scrollComposite, SWT.DOUBLE_BUFFERED);
		canvas.setBackground(parent.getDisplay().getSystemColor(SWT.COLOR_WHITE));
		canvas.setSize(CanvasViewConfig.getInstance().getCanvasSizeInfo().getNodeMapWidth(),
				CanvasViewConfig.getInstance().getCanvasSizeInfo().getNodeMapHeight());
		scrollComposite.setContent(canvas);
		canvas.addPaintListener(new PaintListener() {
			public void paintControl(PaintEvent e) {
				drawNodeMap(e.gc);
			}
		});
		// Toolbar button that reloads nodes and links from their source.
		getViewSite().getActionBars().getToolBarManager().add(new Action() {
			public ImageDescriptor getImageDescriptor() {
				return ImageDescriptor.createFromURL(bundle.getEntry("icons/reload.gif"));
			}

			public String getText() {
				return "Node map reload";
			}

			public String getToolTipText() {
				return "Node map reload";
			}

			public void run() {
				refreshNodeMap();
			}
		});
		// The first load runs after the canvas exists, because refreshNodeMap calls canvas.redraw.
		refreshNodeMap();
	}

	/**
	 * ノードとリンクを読み直して描き直す。
	 */
	public void refreshNodeMap() {
		ArrayList list = getNodeList();
		// A null list from a failed load is replaced by an empty one, so drawNodeMap can loop
		// without a check.
		nodeList = (list == null) ? new ArrayList() : list;
		nodeMapLink = getNodeMapLink();
		canvas.redraw();
	}

	/**
	 * 表示するノードのリストを返却する（エラーの場合はダイアログを表示しnull）。
	 * 
	 * @return NodeInformationのリスト
	 */
	protected ArrayList getNodeList() {
		try {
			return DBTableNodeRegister.getInstance().getNodeInfoList(null, null);
		} catch (Exception e) {
			showError("Node List import error", e);
			return null;
		}
	}

	/**
	 * 表示するマップ・リンクを返却する（エラーの場合はダイアログを表示しnull）。
	 * 
	 * @return リンク情報
	 */
	protected NodeMapLinkInformation getNodeMapLink() {
		try {
			return new DBTableMapLink().findAll();
		} catch (Exception e) {
			showError("Node map link error", e);
			return null;
		}
	}

	protected void showError(String title, Exception e) {
		logger.warning(title + " " + e.getMessage());
		Shell shell = new Shell();
		// getMessage may be null; String.valueOf turns it into the text "null".
		MessageDialog.openError(shell, title, String.valueOf(e.getMessage()));
		shell.dispose();
	}

	private void drawNodeMap(GC gc) {
		// IPアドレス → アイコンの中心。リンクを先に描き、ノードをその上に描く
		Map centerMap = new HashMap();
		// Computes the centre of each node's icon, or of a 16x16 box when the icon is missing. For
		// example, a 32x32 icon at (100, 50) gives a centre of (116, 66).
		for (int i = 0; i < nodeList.size(); i++) {
			NodeInformation nodeInfo = (NodeInformation) nodeList.get(i);
			Image image = getNodeIconImage(nodeInfo.getNodeKind());
			Rectangle bounds = (image == null) ? new Rectangle(0, 0, 16, 16) : image.getBounds();
			centerMap.put(nodeInfo.getIpaddress(), new int[] { toInt(nodeInfo.getNodeX()) + bounds.width / 2,
					toInt(nodeInfo.getNodeY()) + bounds.height / 2 });
		}
		// Node0address and Node1address are parallel lists: entry i links the two IP addresses at
		// index i. A link with an end that is not among the shown nodes is skipped.
		if (nodeMapLink != null && nodeMapLink.getNode0address() != null && nodeMapLink.getNode1address() != null) {
			for (int i = 0; i < nodeMapLink.getNode0address().size(); i++) {
				int[] p0 = (int[]) centerMap.get(nodeMapLink.getNode0address().get(i));
				int[] p1 = (int[]) centerMap.get(nodeMapLink.getNode1address().get(i));
				if (p0 != null && p1 != null) {
					gc.drawLine(p0[0], p0[1], p1[0], p1[1]);
				}
			}
		}
		// Nodes are drawn after the lines, so the icons cover the line ends.
		for (int i = 0; i < nodeList.size(); i++) {
			NodeInformation nodeInfo = (NodeInformation) nodeList.get(i);
			Image image = getNodeIconImage(nodeInfo.getNodeKind());
			int x = toInt(nodeInfo.getNodeX());
			int y = toInt(nodeInfo.getNodeY());
			int height = 16;
			if (image != null) {
				gc.drawImage(image, x, y);
				height = image.getBounds().height;
			}
			// The label sits 2 pixels below the icon: y 50 with a 32-pixel icon puts it at 84. The
			// transparent flag keeps the canvas visible behind the text.
			gc.drawText(nodeInfo.getNodename() + "(" + nodeInfo.getIpaddress() + ")", x, y + height + 2, true);
		}
	}

	/**
	 * A null or unparseable coordinate becomes 0, which places the node at the canvas edge; " 12 "
	 * parses as 12.
	 */
	private int toInt(String value) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * ノード種別のアイコン（一度読んだものはキャッシュする）。
	 */
	private Image getNodeIconImage(String nodeKind) {
		// Icons are cached per file name. When the bundle entry is missing or the read fails,
		// nothing is cached and the lookup is repeated on the next paint.
		String fileName = MediaResource.getInstance().getNodeIconFullFileName(nodeKind);
		Image image = (Image) nodeIconImageMap.get(fileName);
		URL url = bundle.getEntry(fileName);
		if (image == null && url != null) {
			try {
				InputStream in = url.openStream();
				image = new Image(canvas.getDisplay(), in);
				in.close();
				nodeIconImageMap.put(fileName, image);
			} catch (IOException e) {
				logger.warning("Abort create image " + fileName + " : " + e.getMessage());
			}
		}
		return image;
	}

	/**
	 * Frees every cached icon that getNodeIconImage created.
	 */
	public void dispose() {
		for (Iterator it = nodeIconImageMap.values().iterator(); it.hasNext();) {
			((Image) it.next()).dispose();
		}
		super.dispose();
	}

	public void setFocus() {
		canvas.setFocus();
	}

}
