// Stand-in for the host program's class: it is not part of this module.
package star.meshing;

import star.base.neo.NeoJournableArgument;
import star.base.neo.NeoProperty;
import star.common.Simulation;

/** Custom tessellation settings: the largest chord deviation and chord angle (degrees). */
public class TessellationParameters implements NeoJournableArgument {
  private Simulation _simulation;
  private double _chordTolerance = 0.001;
  private double _chordAngle = 15.0;

  public TessellationParameters(Simulation simulation) {
    _simulation = simulation;
  }

  public void setSimulation(Simulation simulation) {
    _simulation = simulation;
  }

  public void setChordTolerance(double chordTolerance) {
    _chordTolerance = chordTolerance;
  }

  public void setChordAngle(double chordAngle) {
    _chordAngle = chordAngle;
  }

  /** The settings as sent to the server. */
  public NeoProperty toNeoProperty() {
    NeoProperty p = new NeoProperty();
    p.put("ChordTolerance", _chordTolerance);
    p.put("ChordAngle", _chordAngle);
    return p;
  }

  @Override
  public String asJournal() {
    return "new TessellationParameters(" + (_simulation == null ? "null" : _simulation.asJournalSymbol()) + ")";
  }
}
