/*
 * Base for the sketch tools that create entities: it filters mouse and key events, passing
 * accepted clicks to addClick and mouse moves to modifyEntity, which each tool implements.
 * Right-button events, presses, releases and drags are returned unhandled, and Escape returns to
 * the default sketch state.
 */
package star.cadmodeler.vis;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

public abstract class CreateSketchEntityState extends SketchState {
    /**
     * Kinds of sketch entity a tool can preview; toInteger gives 0 to 8 in declaration order.
     */
    static public enum PrimitiveType
    {
        ePoint,
        eLine,
        eCircle,
        eCenterCircularArc,
        eThreePointCircularArc,
        eSpline,
        eEllipse,
    	eRectangle,
        eOrientedRectangle;
        
        static public int toInteger(PrimitiveType eType)
        {
            switch (eType)
            {
            case ePoint:
                return 0;
            case eLine:
                return 1;
            case eCircle:
                return 2;
            case eCenterCircularArc:
                return 3;
            case eThreePointCircularArc:
                return 4;
            case eSpline:
                return 5;
            case eEllipse:
                return 6;
            case eRectangle:
                return 7;
            case eOrientedRectangle:
                return 8;
            default:
                // Not reached for any current constant; a null argument makes the switch throw
                // NullPointerException before any case is tested.
                return -1;
            }      
        };
    };

    // position of the last click, used to ignore repeated clicks at nearly the same spot
    int prevx = -5;
    /**
     * The start value of -5 keeps a first click at pixel (0,0) from counting as a repeat, since a
     * difference of 5 is not under 4.
     */
    int prevy = -5;

    public CreateSketchEntityState(CadModelInteractor interactor, SketchStateDisplayHandler ssd) {
        super(interactor, ssd);
    }

    public boolean mousePressed(MouseEvent e) {    
        return false;
    }

    public boolean mouseClicked(MouseEvent e) {
        // Right-button clicks return false, left unhandled by this state.
        if ((e.getModifiers() & e.BUTTON3_MASK) == e.BUTTON3_MASK) {
            return false;
        }

        int[] size = getScene().getSize();
        int x = e.getX();
        // y is flipped by the second entry of the scene size so that it counts up from the bottom
        // edge.
        int y = (size[1] - e.getY());

        // ignore this click if it is close to the previous one
        if (Math.abs(prevx-x) < 4 &&
            Math.abs(prevy-y) < 4) {
            // The position is updated even for an ignored click, so in a run of clicks each within
            // 3 pixels of the one before, every one after the first is ignored.
            prevx = x;
            prevy = y;
            return true;
        }
        prevx = x;
        prevy = y;    

        return addClick(e);
    }
    
    public abstract boolean addClick(MouseEvent e);
    public abstract boolean modifyEntity(MouseEvent e);
    
    public boolean mouseReleased(MouseEvent e) {    
        return false;
    }

    public boolean mouseMoved(MouseEvent e) {
        if ((e.getModifiers() & e.BUTTON3_MASK) == e.BUTTON3_MASK) {
            return false;
        }
        // Every move without the right button is passed on, so the preview tracks the cursor.
        return modifyEntity(e);
    }
    
    public boolean mouseDragged(MouseEvent e) {    
        return false;
    }

    public boolean keyPressed(KeyEvent e) {
        // Escape abandons the tool at any click count.
        if (e.getKeyCode() == e.VK_ESCAPE) {
            getInteractor().popStateTo(_displayHandler.getDefaultSketchState());
            return true;
        }
        return false;
    }   
}
