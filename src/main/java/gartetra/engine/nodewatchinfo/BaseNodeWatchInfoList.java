/*
 * Keeps one process-wide map from IP address to NodeWatchInfo, reached only through getInstance().
 * A record is stored under its own getIpaddress() value, so storing a second record with the same
 * address replaces the first. Lookups return null for an unknown address or an empty map.
 */
package gartetra.engine.nodewatchinfo;

import java.util.HashMap;

/**
 * 現在の監視レコードを保存する目的のリストクラス
 *
 */
public final class BaseNodeWatchInfoList {
  // 監視レコードリスト
  private static HashMap nodeInfoList = new HashMap();

  // シングルトンのためプライベートコンストラクタ
  private BaseNodeWatchInfoList() {
  }

  // 監視レコード情報の取得
  public NodeWatchInfo getNodeWatchInfo(String ip) {
    if (nodeInfoList.size() < 1) {
      return null;
    } else {
      return (NodeWatchInfo) nodeInfoList.get(ip);
    }
  }

  // 監視レコード情報のセット
  public void setNodeWatchInfo(NodeWatchInfo nodeWatchInfo) {
    nodeInfoList.put(nodeWatchInfo.getIpaddress(), nodeWatchInfo);
  }

  // 監視レコード情報の削除
  public void removeNodeWatchInfo(String ipAddress) {
    nodeInfoList.remove(ipAddress);
  }

  // インスタンスの取得
  public static BaseNodeWatchInfoList getInstance() {
    return SingletonResource.RESOURCE;
  }
  /**
   * 初期化オンデマンドホルダークラス
   * BaseNodeWatchInfoListのシングルトンインスタンス保持
   */
  private static class SingletonResource {
    /**
     * Built on the first getInstance() call, because the JVM initialises this holder class only
     * when RESOURCE is first read.
     */
    static final BaseNodeWatchInfoList RESOURCE = new BaseNodeWatchInfoList();
  }
}
