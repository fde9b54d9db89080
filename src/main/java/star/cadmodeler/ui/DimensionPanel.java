package star.cadmodeler.ui;

import star.coremodule.ui.SourceEditorPanel;

/**
 * _dimensionPanel is public because DimensionDialog reaches into it for the name field and expose
 * checkbox.
 */
public abstract class DimensionPanel extends SourceEditorPanel
{
    public CadModelScalarQuantityPanel _dimensionPanel = null;

    protected class DimensionInputValidator implements CadQuantityInputValidator
    {
        /**
         * Only strictly positive values pass; zero is rejected.
         */
        public boolean isValid(double value)
        {
            return value > 0.0;
        }
    }

    @Override
    public boolean validateInput()
    {
        //We have extensive things to check here which are more easily done in onApply().
        //So we return a true here.
        return true;
    }
}
