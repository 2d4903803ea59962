/*
 * Maps a node kind to an icon path inside the plugin, using one shared instance that is built
 * lazily. The map is filled once in the constructor. Any kind that was not put there, including
 * null, gets the default icon.
 */
package gartetra.engine.model.action;

import java.util.HashMap;
import java.util.Map;

import gartetra.engine.nodecontrol.NodeKind;

/**
 * ノード種別ごとのアイコン・ファイル（プラグイン内の相対パス）を返却する。
 */
public final class MediaResource {

	/** 種別が不明な場合のアイコン */
	private static final String DEFAULT_NODE_ICON = "icons/node_default.gif";

	/** ノード種別 → アイコン・ファイル */
	private Map nodeIconMap = new HashMap();

	private MediaResource() {
		nodeIconMap.put(NodeKind.PRINTER, "icons/node_printer.gif");
		nodeIconMap.put(NodeKind.CAMERA, "icons/node_camera.gif");
		nodeIconMap.put(NodeKind.WINODWS, "icons/node_windows.gif");
		nodeIconMap.put(NodeKind.LINUX, "icons/node_linux.gif");
		nodeIconMap.put(NodeKind.REDHAT, "icons/node_redhat.gif");
		nodeIconMap.put(NodeKind.ROUTER, "icons/node_router.gif");
	}

	/**
	 * ノード種別のアイコン・ファイル名を返却する。
	 * 
	 * @param nodeKind ノード種別
	 * @return String アイコン・ファイル名（icons/...）
	 */
	public String getNodeIconFullFileName(String nodeKind) {
		String fileName = (String) nodeIconMap.get(nodeKind);
		// A null key, or any kind other than the six put above, makes get return null, so both get
		// DEFAULT_NODE_ICON.
		return fileName == null ? DEFAULT_NODE_ICON : fileName;
	}

	public static MediaResource getInstance() {
		return MediaResourceHolder.INSTANCE;
	}

	/**
	 * The holder class is loaded on the first getInstance call, so the map is built once, at that
	 * point.
	 */
	private static class MediaResourceHolder {
		private static final MediaResource INSTANCE = new MediaResource();
	}
}
