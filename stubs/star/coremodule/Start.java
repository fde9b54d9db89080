// Stand-in for the host program's start: it is not part of this module.
package star.coremodule;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Font;
import java.awt.event.KeyEvent;
import java.beans.PropertyVetoException;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import org.openide.explorer.ExplorerUtils;
import org.openide.nodes.Node;
import org.openide.util.actions.SystemAction;
import org.openide.windows.TopComponent;
import org.openide.windows.WindowManager;
import star.base.neo.ObjectRegistry;
import star.base.neo.ServerConnection;
import star.cadmodeler.SolidModelManager;
import star.cadmodeler.ui.ImportCadAction;
import star.cadmodeler.ui.RecentCadImportAction;
import star.common.Simulation;
import star.common.ui.RootObjectView;
import star.common.ui.SimulationProcessNodeManager;

/**
 * Does the host's part so the module can be tried: a simulation with the module's 3D-CAD model
 * manager, and the main window with the simulation tree (its "3D-CAD Models" node selected;
 * right-click a node for its actions) above the log of the commands the stand-in server received,
 * and the File menu's entries the module gives the host (import of CAD files into 3D-CAD).
 * The views and dialogs the module opens show in windows of their own (NetBeans' plain window
 * manager).
 */
public class Start {
  public static void main(String[] args) {
    EventQueue.invokeLater(() -> openMainWindow(createSimulation()));
  }

  /** A new simulation holding the module's manager and the scene manager it reads. */
  public static Simulation createSimulation() {
    Simulation sim = new ObjectRegistry().createObject(Simulation.class, null);
    new SimulationProcessObject(sim);
    sim.get(SolidModelManager.class);
    sim.getSceneManager();
    return sim;
  }

  /** Opens the main window (on the event thread); its lookup holds the tree's selected nodes. */
  public static TopComponent openMainWindow(Simulation sim) {
    RootObjectView tree = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim).getRootObjectView();
    ActionMap keys = new ActionMap();
    keys.put("delete", ExplorerUtils.actionDelete(tree.getExplorerManager(), false));
    ExplorerUtils.activateActions(tree.getExplorerManager(), true);
    TopComponent main = new TopComponent(ExplorerUtils.createLookup(tree.getExplorerManager(), keys));
    main.setName("Simulation");
    main.getActionMap().setParent(keys);
    main.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "delete");

    JTextArea log = new JTextArea();
    log.setEditable(false);
    log.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    ServerConnection server = sim.getServer();
    server.getCommands().forEach(c -> log.append(c + "\n"));
    server.getCommandObservable().addObserver((o, c) -> EventQueue.invokeLater(() -> log.append(c + "\n")));
    JScrollPane logPane = new JScrollPane(log);
    logPane.setBorder(BorderFactory.createTitledBorder("Commands the server received"));

    try {
      tree.getExplorerManager().setSelectedNodes(new Node[] { tree.lookupNode(sim.get(SolidModelManager.class)) });
    }
    catch (PropertyVetoException e) {
      // nothing selected: the user opens the tree
    }
    JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, tree, logPane);
    split.setResizeWeight(0.5);
    main.setLayout(new BorderLayout());
    main.add(split);
    main.setPreferredSize(new Dimension(800, 700));
    // the host's main window (the one the module places its pop-up panels by) holds the tree
    JFrame mainWindow = (JFrame) WindowManager.getDefault().getMainWindow();
    mainWindow.setTitle(main.getName());
    mainWindow.getContentPane().add(main);
    JMenu file = new JMenu("File");
    file.add(SystemAction.get(ImportCadAction.class).getMenuPresenter());
    file.add(SystemAction.get(RecentCadImportAction.class).getMenuPresenter());
    JMenuBar menuBar = new JMenuBar();
    menuBar.add(file);
    mainWindow.setJMenuBar(menuBar);
    mainWindow.pack();
    main.open();
    main.requestActive();
    JFrame frame = (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, main);
    if (frame != null)
      frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    return main;
  }
}
