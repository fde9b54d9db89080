// Stand-in for the host program's class: it is not part of this module.
package star.common.objectview.ui;

import java.awt.BorderLayout;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import org.openide.windows.TopComponent;

import star.base.neo.NeoObserver;
import star.base.neo.NeoSubject;
import star.coremodule.SimulationProcessObject;

/**
 * A window that stays open beside the main one: a table with its control panel above it. Its
 * close observable is told when the window closes.
 */
abstract class ModelessPanelContainer extends TopComponent {
  private final JPanel _controlPanel;
  private final NeoSubject _panelCloseObservable = new NeoSubject();
  private SimulationProcessObject _simulationProcessObject = null;

  ModelessPanelContainer(JComponent table, JPanel controlPanel) {
    _controlPanel = controlPanel;
    setLayout(new BorderLayout());
    if (controlPanel != null) {
      add(controlPanel, BorderLayout.NORTH);
    }
    if (table != null) {
      add(new JScrollPane(table), BorderLayout.CENTER);
    }
  }

  /** The one container of each table, made when first asked for. */
  static <C extends ModelessPanelContainer> C instance(Map<Object, C> containers, Object table,
                                                     Supplier<C> maker) {
    synchronized (containers) {
      return containers.computeIfAbsent(table, t -> maker.get());
    }
  }

  static <C> Map<Object, C> newMap() {
    return new LinkedHashMap<>();
  }

  public JPanel getControlPanel() {
    return _controlPanel;
  }

  public NeoSubject getPanelCloseObservable() {
    return _panelCloseObservable;
  }

  public void setPanelCloseObserver(NeoObserver observer) {
    _panelCloseObservable.addObserver(observer);
  }

  public SimulationProcessObject getSimulationProcessObject() {
    return _simulationProcessObject;
  }

  public void setSimulationProcessObject(SimulationProcessObject simulationProcessObject) {
    _simulationProcessObject = simulationProcessObject;
  }

  public void setPanelTitle(String title) {
    setName(title);
    setDisplayName(title);
  }

  @Override
  public int getPersistenceType() {
    return PERSISTENCE_NEVER;
  }

  @Override
  protected void componentClosed() {
    super.componentClosed();
    _panelCloseObservable.notifyObservers(this);
  }
}
