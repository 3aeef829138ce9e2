package com.ff.daemon;

/**
 * Shows location dialog in UI thread.
 */
final class ShowLocationDialogTask implements Runnable
{
  private LocationDialogs dialogs;

  /**
   * Constructs location dialog task.
   * 
   * @param dialogs Dialogs object which dialog should be displayed.
   */
  ShowLocationDialogTask(LocationDialogs dialogs)
  {
    this.dialogs = dialogs;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    // Nothing is shown if the activity is finishing, the dialog is already up, or the user chose
    // Nevermind.
    if (!dialogs.activity.isFinishing() && !dialogs.locationDialog.isShowing()
        && !dialogs.monitor.locationDismissed.isSet())
    {
      dialogs.locationDialog.show();
    }
  }
}
