/*
 * Node kind names, compared with a node's reported kind, as when the tree menu adds printer or
 * camera actions.
 */
package gartetra.engine.nodecontrol;

public class NodeKind {
	public static final String PRINTER = "Printer";
	public static final String CAMERA = "Camera";
	public static final String WINODWS = "Windows";
	public static final String LINUX = "Linux";
	public static final String REDHAT = "Redhat";
	public static final String ROUTER = "Router";
}
