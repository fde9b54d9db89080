/*
 * Abstract base for the 3D sketch editor's sub-panels that take an X/Y/Z triple. At construction
 * it caches the sketch, its model, simulation and coordinate system. It builds three scalar
 * quantity fields bound to the sketch's offset quantities and lays them out in rows after an
 * optional leading row. It converts between world coordinates and a reference coordinate system
 * whose third axis is the normalized cross product of its X and Y directions. Subclasses supply
 * moveEntities and the entity-specific setters, while the triad callbacks record start, current
 * and end positions.
 */
package star.cadmodeler.ui;

import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import star.base.neo.DoubleVector;
import star.base.neo.NeoErrorManager;
import star.base.neo.NeoObserver;
import star.cadmodeler.CadModel;
import star.cadmodeler.CadModelScalarQuantity;
import star.cadmodeler.Edge;
import star.cadmodeler.Face;
import star.cadmodeler.PointSketchPrimitive3DBase;
import star.cadmodeler.ReferenceCoordinateSystem;
import star.cadmodeler.Sketch3D;
import star.cadmodeler.Vertex;
import star.cadmodeler.WireSketchPrimitive3D;
import star.common.CoordinateSystem;
import star.common.PhysicalQuantityParser;
import star.common.ScalarPhysicalQuantity;
import star.common.Simulation;
import star.common.Vector3;
import star.locale.Localizer;
import star.locale.annotation.StarField;

public abstract class Sketch3DComponentPanel extends JPanel {

    @StarField("X")
    public final static String DISP_X = Localizer.getField("DISP_X");
    @StarField("Y")
    public final static String DISP_Y = Localizer.getField("DISP_Y");
    @StarField("Z")
    public final static String DISP_Z = Localizer.getField("DISP_Z");
    @StarField("Design Parameter")
    public final static String DPARAM = Localizer.getField("DPARAM");
    @StarField("Apply")
    public final static String APPLY_TEXT = Localizer.getField("APPLY_TEXT");
    @StarField("Click to add a point at the cordinate specified")
    public final static String APPLY_HELP = Localizer.getField("APPLY_HELP");
    
    private String _title = null;
    protected Sketch3D _sketch3d = null;
    protected Simulation _sim = null;
    protected CoordinateSystem _csys = null;
    protected CadModel _model = null;
    protected Sketch3DPanel _parentPanel = null;

    /**
     * Triad positions recorded by startInteration, interacting and endInteration.
     */
    protected DoubleVector _startTriadPosition = new DoubleVector();
    protected DoubleVector _currentTriadPosition = new DoubleVector();
    protected DoubleVector _endTriadPosition = new DoubleVector();
    /**
     * Stays null until a subclass sets it, and closePanel clears it back to null.
     */
    protected DoubleVector _lastPositionUsed = null;
    protected boolean _triadInteracting = false;
    protected Sketch3DButton _sourceButton = null;

    /**
     * All three entries stay null until updateFields runs, and the layout, expression and vector
     * helpers all need that to have happened.
     */
    protected CadModelScalarQuantityField[] _dispFields = {null, null, null,};
    protected JLabel[] _dispLabels = {new JLabel(DISP_X), new JLabel(DISP_Y), new JLabel(DISP_Z),};
    protected JButton _applyButton = null;
    protected CreateFeaturePanel.CadGroupLayout _dispLayout = null;
    /**
     * Cleared while field definitions are being read and set back to true afterwards.
     */
    protected boolean _listenEvents = false;

    public Sketch3DComponentPanel(String title, Sketch3D sketch3d, Sketch3DPanel panel) {
        _title = title;
        _sketch3d = sketch3d;
        _sim = _sketch3d.getModel().getSimulation();
        _csys = _sketch3d.getCoordinateSystem ();
        _model = _sketch3d.getModel();
        _parentPanel = panel;
    }

    public JButton getApplyButton() {
        // Created on first request, then reused, and starts disabled.
        if (null == _applyButton) {
            _applyButton = new JButton(APPLY_TEXT);
            _applyButton.setToolTipText(APPLY_HELP);
            _applyButton.setFocusPainted(true);
            _applyButton.setEnabled(false);
        }
        return _applyButton;
    }

    protected JPanel getVectorFirleds(JPanel dpPanel) {
        // The layout is built once; later calls return the same panel and ignore dpPanel.
        if( null == _dispLayout ) {
            _dispLayout = _parentPanel.new CadGroupLayout();
            if( null != dpPanel ) {
                // Put an empty label to align field to check box
                _dispLayout.add(new JLabel(), dpPanel );
            }
            // One row per axis, pairing the X, Y or Z label with its field in that order.
            for( int ii=0; ii<3; ii++ ) {
                _dispLayout.add(_dispLabels[ii], _dispFields[ii]);
            }
            _dispLayout.makePanel();
        }
        return _dispLayout;
    }

    protected boolean hasExpression() {
        // True if at least one of the three fields holds an expression rather than a plain value.
        return _dispFields[0].getInput().getIsExpression() ||
               _dispFields[1].getInput().getIsExpression() ||
               _dispFields[2].getInput().getIsExpression();
    }

    protected void updateFields(NeoObserver obs) {
        // The sketch must supply at least three offset quantities, used in X, Y, Z order.
        Vector<CadModelScalarQuantity> quantities = _sketch3d.getOffsetQuantities();
        for( int ii=0; ii<3; ii++ ) {
            if( null != _dispFields[ii] ) {
                // Observers are removed from the old field before it is replaced, so fields that
                // are dropped no longer notify obs.
                _dispFields[ii].getValueChangedObservable().deleteObservers();
            }
            _dispFields[ii] = new CadModelScalarQuantityField(quantities.get(ii), _sketch3d.getModel());
            _dispFields[ii].setDesignParameterVisible(false);
            _dispFields[ii].getValueChangedObservable().addObserver(obs);
        }
    }

    protected String getVectorExpression() {
        _listenEvents = false;
        // Definitions are joined in bracket form; for example, fields holding 1, 2 and a are read
        // back as "[1, 2, a]".
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        sb.append(_dispFields[0].getInput().getDefinition());
        sb.append(", ");
        sb.append(_dispFields[1].getInput().getDefinition());
        sb.append(", ");
        sb.append(_dispFields[2].getInput().getDefinition());
        sb.append("]");
        _listenEvents = true;
        return sb.toString();
    }

    protected Vector3 getVectorValue() {
        Vector3 diplacement = null;
        // If any field fails to give a value, the error is reported through the error manager and
        // null is returned, so callers must handle null.
        try {
            diplacement = new Vector3(_dispFields[0].getDoubleValue(), _dispFields[1].getDoubleValue(), _dispFields[2].getDoubleValue());
        }
        catch (Exception ex) {
            NeoErrorManager.getSingleton().notify(ex);
        }
        return diplacement;
    }

    protected boolean vectorValid() {
        _listenEvents = false;
        // Fails when any field throws while being read, or when a non-constant definition previews
        // to a magnitude above Double.MAX_VALUE, that is an infinite value; constant definitions
        // are accepted without a preview.
        try {
            for (int ii=0; ii<3; ii++) {
                String def = _dispFields[ii].getInput().getDefinition();
                ScalarPhysicalQuantity spp = (ScalarPhysicalQuantity) _dispFields[ii].getInput().getQuantity();
                if (null == PhysicalQuantityParser.parseAsConstant(def)) {
                    double pValue = spp.previewValue(_dispFields[ii].getInput());
                    if (Math.abs(pValue) > Double.MAX_VALUE) {
                        // _listenEvents is set back to true on every return path.
                        _listenEvents = true;
                        return false;
                    }
                }
            }
        }
        catch (Exception e) {
            _listenEvents = true;
            return false;
        }
        _listenEvents = true;
        return true;
    }

    protected Vector3 getWorldVector(Vector3 localPt, ReferenceCoordinateSystem csys) {
        // Returns localPt.x*X + localPt.y*Y + localPt.z*N, where N is X cross Y normalized. X and
        // Y are used as given and no origin is added; for example, unit world axes and local
        // (2,3,4) give (2,3,4).
        Vector3 xDir = new Vector3 (csys.getDirectionX().toDoubleArray());
        Vector3 yDir = new Vector3(csys.getDirectionY().toDoubleArray());
        Vector3 normal = new Vector3();
        normal = xDir.cross(yDir, normal);
        normal.normalizeLocal();
        Vector3 ret = xDir.scale(localPt.x, null);
        ret.addLocal( yDir.scale(localPt.y, null));
        ret.addLocal( normal.scale(localPt.z, null));
        return ret;
    }

    // The offset is given in the given coordinate system and added to the base point's position.
      protected Vector3 getOffsetPointPosition(PointSketchPrimitive3DBase bPoint, Vector3 offset, ReferenceCoordinateSystem csys)
    {
        // The offset is treated as a direction through getWorldVector, so the coordinate system's
        // origin does not affect the result.
        DoubleVector pos = bPoint.getPoint();
        Vector3 woffset = getWorldVector(offset, csys);
        return new Vector3 ( pos.get(0).doubleValue() + woffset.x,
                             pos.get(1).doubleValue() + woffset.y,
                             pos.get(2).doubleValue() + woffset.z   );
    }

   protected Vector3 getWorldPosition(Vector3 value, ReferenceCoordinateSystem csys) {
        Vector3 xDir = new Vector3 (csys.getDirectionX().toDoubleArray());
        Vector3 yDir = new Vector3(csys.getDirectionY().toDoubleArray());
        Vector3 normal = new Vector3();
        normal = xDir.cross(yDir, normal);
        normal.normalizeLocal();

        // Unlike getWorldVector, this starts at the origin, giving origin + x*X + y*Y + z*N; for
        // example, origin (1,0,0) with world axes and value (0,2,0) gives (1,2,0).
        Vector3 point = new Vector3(csys.getOrigin().toDoubleArray());
        point.addLocal (xDir.scaleLocal(value.x));
        point.addLocal (yDir.scaleLocal(value.y));
        point.addLocal (normal.scaleLocal(value.z) );

        return point;
    }

    // The given position is in world coord system
    protected Vector3 getPointInSketchCoordinateSystem(DoubleVector position) {
        ReferenceCoordinateSystem csys = _sketch3d.getTriadCoordinateSystem();
        // Without a triad coordinate system the world position is returned unchanged.
        if (null == csys) {
            return new Vector3(position.toDoubleArray());
        }

        Vector3 xDir = new Vector3(csys.getDirectionX().toDoubleArray());
        Vector3 yDir = new Vector3(csys.getDirectionY().toDoubleArray());
        Vector3 normal = xDir.cross(yDir, null);
        normal.normalizeLocal();

        Vector3 origin = new Vector3(csys.getOrigin().toDoubleArray());

        // Vector in world coord system between sketch coord system origin and point
        Vector3 pos = new Vector3(position.toDoubleArray());
        Vector3 vectLocal = pos.sub(origin, null);
        // Projects onto each axis by dot product; for example, origin (1,1,0) with world axes and
        // point (3,1,0) give (2,0,0). This undoes getWorldPosition only when X and Y are unit
        // length and perpendicular.
        return new Vector3(vectLocal.dot(xDir), vectLocal.dot(yDir), vectLocal.dot(normal));
    }

    public void setSourceButton(Sketch3DButton btn) {
        _sourceButton = btn;
    }

    public abstract void moveEntities();

    public void closePanel() {
        // Ends the parent panel's edit first, then unpresses the button that opened this panel if
        // one was recorded.
        _parentPanel.stopEdit();
        if (null != _sourceButton) {
            _sourceButton.setSelected(false);
        }
        _lastPositionUsed = null;
    }

    public DoubleVector getLastPosition() {
        return _lastPositionUsed;
    }

    public void onEnter() { }
    public String getTitle() {
        return _title;
    }

    public Sketch3D getSketch()
    {
        return _sketch3d;
    }

    public void reset() { }

    public void revalidatePanel() {
    }

    public void setDyamicPosition(DoubleVector position) {
    }

    public abstract void setPoint(PointSketchPrimitive3DBase point);

    public abstract void setPosition(DoubleVector position, boolean reset);

    public abstract DoubleVector setVertex(Vertex vertex);

    public abstract DoubleVector setBasePoint(PointSketchPrimitive3DBase point);

    public abstract DoubleVector setReferenceEdge(Edge edge, DoubleVector position);

    public abstract DoubleVector setReferenceFace(Face face, DoubleVector position);

    public abstract DoubleVector setReferenceCurve(WireSketchPrimitive3D curve, DoubleVector position);

    public abstract Vector<Sketch3DPanel.SelFilterS3D> getSelectionFilterOverride();

    protected void updateTriad(DoubleVector position) {
        // The triad is moved by the parent panel; this class only forwards the position.
        _parentPanel.setTriadPosition(position);
    }

    public void startInteration(DoubleVector position) {
        _startTriadPosition = position;
    }

    public void interacting(DoubleVector position) {
        // Marks a drag in progress so that the next endInteration records its position.
        _triadInteracting = true;
        _currentTriadPosition = position;
    }

    public void endInteration(DoubleVector position) {
        // An end without an earlier interacting call, such as a click without a drag, leaves
        // _endTriadPosition unchanged.
        if (_triadInteracting) {
            _endTriadPosition = position;
            _triadInteracting = false;
        }
    }

    public boolean canInteract() {
      // Returns false here; subclasses can override it to allow triad interaction.
      return false;
    }
}
