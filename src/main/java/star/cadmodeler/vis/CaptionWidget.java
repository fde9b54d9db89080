/*
 * Holds a caption's text, positions, colors and style in private fields and pushes them to the
 * scene drawable as NeoProperty maps keyed by fixed tag strings through setProperties. The bulk
 * setters assign the fields at once on the calling thread, then queue the property push with
 * EdtUtils.invokeLater, so the drawable changes only later. The simpler setters call setProperties
 * directly. Every change reported by the base widget's changed-observable is re-sent through a
 * separate observable that carries the current property set.
 */
package star.cadmodeler.vis;

import java.util.Observable;
import java.util.Observer;

import star.base.neo.DoubleVector;
import star.base.neo.NeoObservable;
import star.base.neo.NeoProperty;
import star.vis.EdtUtils;
import star.vis.scenegraph.DrawableScene;
import star.vis.scenegraph.Widget;

/**
 * Model the "CaptionWidget" scene drawable.
 */

public final class CaptionWidget extends Widget {
	/* property names */
	private final String _visibleTag = "Visible";
	private final String _enabledTag = "Enabled";
	private final String _resetTag = "Reset";
	private final String _captionPositionTag = "CaptionPosition";
	private final String _captionTextTag = "CaptionText";
	private final String _captionTextColorTag = "CaptionTextColor"; // [rgb]
	private final String _captionTextFontTag = "CaptionTextFont";
	private final String _captionFrameColorTag = "CaptionFrameColor";
	private final String _captionFrameVisibleTag = "CaptionFrameVisible";
	private final String _captionFrameMovableTag = "CaptionFrameMovable";
	private final String _captionPositionLimitTag = "CaptionPositionLimit";
	
	private final String _anchorPositionTag = "AnchorPosition";
	private final String _captionStyleTag = "CaptionStyle";
	private final String _captionFontSizeTag = "CaptionFontSize";
	private final String _arrowColorTag = "ArrowColor";
	private final String _arrowVisibleTag = "ArrowVisible";

	/* properties of this drawable */
	private String _captionText = "";
	/**
	 * The caption and anchor positions stay null until a setter assigns them.
	 */
	private DoubleVector _captionPosition = null;
	private DoubleVector _captionFrameColor = new DoubleVector(0,0,0);
	private DoubleVector _captionTextColor = new DoubleVector(0,0,0);
	private DoubleVector _captionBackgroundColor = new DoubleVector(0.7,0.7,0.7);
	private boolean _captionFrameMovable = true;
	private boolean _captionFrameVisible = true;	
	private boolean _arrowVisible = true;
	private DoubleVector _arrowColor = new DoubleVector(0,0,0);
	private DoubleVector _anchorPosition = null;
	private int _captionStyle = 0;
	private double _captionFontSize = 8;
	private boolean _captionPositionLimit = false;
	
	/**
	 * Package-private; only setEnabled writes it.
	 */
	boolean _isEnabled = false;
	
	private Observable _changeObservable = new NeoObservable();

	/**
	 * Constructor
	 * 
	 * @param scene parent scene
	 */
	public CaptionWidget(DrawableScene scene) {
		super(scene);

		// Passes on each base-widget change notification to observers of _changeObservable, with
		// the properties fetched at notification time as the argument.
		this.getChangedObservable().addObserver(new Observer() {

			@Override
			public void update(Observable o, Object arg) {
				NeoProperty props = getProperties();
				_changeObservable.notifyObservers(props);
			}
		});

	}
	
	public Observable getChangeObservable() {
		return _changeObservable;
	}	
	/**
	 * set drawable properties
	 */
	public void setWidgetProperties(final String text,
			final DoubleVector captionPosition,
			final DoubleVector anchorPosition,
			final boolean frameVisible,
			final boolean arrowVisible,
			final boolean captionPositionLimit,
			final DoubleVector color,
			final int captionStyle,
			final double captionFontSize) {

		// The fields are assigned immediately, but the push below is deferred, so cache and
		// drawable can differ until the queued task runs. One color fills the text, frame and
		// arrow colors, and movability is forced to true whatever the caller wants.
		_captionText = text;
		_captionPosition = captionPosition;
		_captionFrameVisible = frameVisible;
		_captionFrameMovable = true;
		_captionTextColor = color;
		_captionFrameColor = color;
		_anchorPosition = anchorPosition;
		_arrowVisible = arrowVisible;
		_arrowColor = color;
		_captionStyle = captionStyle;
		_captionFontSize = captionFontSize;
		_captionPositionLimit = captionPositionLimit;
		
		EdtUtils.invokeLater(new Runnable() {
			public void run() {
				// Any exception while building or applying the properties is swallowed, so a
				// failed update is silently dropped.
				try {
					NeoProperty props = new NeoProperty();
					props.put(_captionTextTag, text);	
					props.put(_captionPositionTag, captionPosition);
					props.put(_captionFrameVisibleTag, frameVisible);
					props.put(_captionFrameColorTag, color);
					props.put(_captionTextColorTag, color);
					props.put(_captionFrameMovableTag, true);
					props.put(_anchorPositionTag, anchorPosition);
					props.put(_arrowVisibleTag, arrowVisible);
					props.put(_arrowColorTag, color);
					props.put(_captionStyleTag, captionStyle);
					props.put(_captionFontSizeTag, captionFontSize);
					props.put(_captionPositionLimitTag, captionPositionLimit);
					setProperties(props);
				} catch (Exception ex) {
					// error
				}
				
			}		
		});
		
	}

	/**
	 * set drawable properties
	 */
	public void setWidgetProperties(final String text,
			final DoubleVector anchorPosition) {

		// Only the text and anchor tags are sent in this overload.
		_captionText = text;
		_anchorPosition = anchorPosition;

		EdtUtils.invokeLater(new Runnable() {
			public void run() {
				try {
					NeoProperty props = new NeoProperty();
					props.put(_captionTextTag, text);			

					props.put(_anchorPositionTag, anchorPosition);
					setProperties(props);
				} catch (Exception ex) {
					// error
				}
				
			}		
		});
	}
	
	/**
	 * set drawable properties
	 */
	public void setWidgetProperties(final int captionStyle) {

		// Only the style tag is sent in this overload.
		_captionStyle = captionStyle;

		EdtUtils.invokeLater(new Runnable() {
			public void run() {
				try {
					NeoProperty props = new NeoProperty();
					props.put(_captionStyleTag, captionStyle);

					setProperties(props);
				} catch (Exception ex) {
					// error
				}
				
			}		
		});
	}
	
	/**
	 * This and the setters that follow call setProperties on the calling thread and leave the
	 * cached fields untouched.
	 */
	public void resetAnnotation() {	
		NeoProperty props = new NeoProperty();
		props.put(_resetTag, true);
		setProperties(props);
	}

	public void setCaptionText(String text) {
		NeoProperty props = new NeoProperty();
		props.put(_captionTextTag, text);
		setProperties(props);
	}

	/**
	 * set visibility
	 * 
	 * @param flag state
	 */
	public void setVisible(boolean flag) {
		NeoProperty props = new NeoProperty();
		props.put(_visibleTag, flag);
		setProperties(props);
	}
	
	public DoubleVector getCaptionPosition() {
		// Reads the drawable's own property, not _captionPosition, so right after a bulk setter
		// call it can still return the older value until the queued push has run.
		NeoProperty props = getProperties();
		return props.getDoubleVector(_captionPositionTag);
	}
	
	/**
	 * set enabled
	 * 
	 * @param flag enabled
	 */
	public void setEnabled(boolean flag) {
		// Besides the deferred setters, this is the only setter that also updates a cached field.
		_isEnabled = flag;
		NeoProperty props = new NeoProperty();
		props.put(_enabledTag, flag);
		setProperties(props);
	}

	/**
	 * Applies one color to frame, text and arrow, as the bulk setter does.
	 */
	public void setCaptionColor(DoubleVector color) {
		NeoProperty props = new NeoProperty();
		props.put(_captionFrameColorTag, color);
		props.put(_captionTextColorTag, color);
		props.put(_arrowColorTag, color);
		setProperties(props);
	}
	
	/**
	 * Sends the same Visible tag as setVisible.
	 */
	public void setAnnotationVisible(boolean flag) {
		NeoProperty props = new NeoProperty();
		props.put(_visibleTag, flag);
		setProperties(props);
	}
	
	public void setAnchorPosition(DoubleVector pos) {
		_anchorPosition = pos;
		lateUpdateAnchorPosition();
	}
	
	/**
	 * The queued task reads _anchorPosition when it runs, not when it is queued, so several quick
	 * calls each push the newest value.
	 */
	private void lateUpdateAnchorPosition() {
		EdtUtils.invokeLater(new Runnable() {
			public void run() {
				try {
					NeoProperty props = new NeoProperty();
					props.put(_anchorPositionTag, _anchorPosition);
					setProperties(props);
				} catch (Exception ex) {
					// error
				}
				
			}		
		});
	}
}
