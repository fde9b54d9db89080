// Stand-in for the host program's class: it is not part of this module.
package star.coremodule.ui;

/** A dialog with OK and Cancel: OK runs onOk, Cancel (or closing) runs onCancel. */
public abstract class OkCancelDialog extends BasicDialog {
  @Override
  protected void processResult(Object result) {
    if (LBL_OK.equals(result))
      onOk();
    else if (LBL_CANCEL.equals(result))
      onCancel();
  }

  protected abstract void onOk();

  protected void onCancel() {
  }
}
