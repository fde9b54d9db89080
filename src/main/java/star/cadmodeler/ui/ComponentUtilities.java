package star.cadmodeler.ui;

import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.SwingWorker;

import star.base.neo.ProgressPresenter;
import star.common.Simulation;
import star.common.ui.SimulationProcessNode;
import star.common.ui.SimulationProcessNodeManager;
import star.coremodule.SimulationProcessObject;

public class ComponentUtilities
{
    /**
     * Runs the operation with every action listener detached, so changes it makes to the combo box
     * fire none of them. The finally block puts the listeners back even when the operation throws.
     */
    public static void comboBoxOperationWithoutTrigger(JComboBox<?> component, Runnable operation)
    {
        // The listeners are read once, before any removal, and the same array is used to add them
        // back.
        final ActionListener[] actionListeners = component.getActionListeners();

        for (ActionListener listener : actionListeners)
        {
            component.removeActionListener(listener);
        }

        try
        {
            operation.run();
        }
        finally
        {
            for (ActionListener listener : actionListeners)
            {
                component.addActionListener(listener);
            }
        }
    }

    /**
     * Executes a method in a background thread
     * @param execute the command to run in the background
     */
    public static void executeMethodOnSwingWorker(Runnable execute)
    {
        executeMethodOnSwingWorker(execute, () -> {});
    }

    /**
     * Executes a method in a background thread
     * @param execute the command to run in the background
     * @param onFinish the command to run in the foreground after the
     *                 background command has finished
     */
    public static void executeMethodOnSwingWorker(Runnable execute, Runnable onFinish)
    {
        // doInBackground runs on a worker thread and done() runs on the event dispatch thread.
        // onFinish runs once execute has ended, whether it returned or threw.
        new SwingWorker<Void, Void>() 
        {
            @Override
            public Void doInBackground()
            {
                execute.run();
                return null;
            }
            
            @Override
            public void done()
            {
                onFinish.run();
            }
        }.execute();
    }

    /**
     * Updates the progress bar of the simulation with a new message
     * @param sim the simulation to be updated
     * @param message the new message to be displayed
     */
    public static void displayProgressBarMessage(Simulation sim, String message)
    {
        // Nothing is shown when the simulation has no process node or process object.
        SimulationProcessNode spn = SimulationProcessNodeManager.getSingleton().getSimulationNode(sim);
        
        if (spn != null)
        {
            SimulationProcessObject spo = spn.getSimulationProcessObject();
            if (spo != null)
            {
                ProgressPresenter progressPresenter = spo.getProgressPresenter();
                
                // A non-null message switches the bar to indeterminate. A null message ends the
                // progress display instead.
                if (message != null)
                {
                    progressPresenter.setMessage(message);
                    progressPresenter.setIndeterminate(true);
                }
                else
                {
                    progressPresenter.finished();
                }
            }
        } 
    }
}
