package com.ff.daemon;

/**
 * Shows dialog in the UI thread.
 */
final class ShowNetworkDialogTask implements Runnable
{
  private LocationDialogs dialogs;
  private boolean locationProblem;
  private boolean networkProblem;

  /**
   * Constructs network dialog task.
   * 
   * @param dialogs Dialogs object which dialog should be displayed.
   * @param locationProblem
   *          If location dialog should be shown.
   * @param networkProblem
   *          If network dialog should be shown.
   */
  ShowNetworkDialogTask(LocationDialogs dialogs, boolean locationProblem, boolean networkProblem)
  {
    this.dialogs = dialogs;
    this.locationProblem = locationProblem;
    this.networkProblem = networkProblem;
  }

  /**
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    if (!dialogs.activity.isFinishing())
    {
      if (locationProblem)
      {
        // Returning here also skips the network dialog, so a visible or dismissed location dialog
        // suppresses both dialogs in this task.
        if (dialogs.locationDialog.isShowing() || dialogs.monitor.locationDismissed.isSet())
        {
          return;
        }
        dialogs.locationDialog.show();
      }

      if (networkProblem)
      {
        if (!dialogs.networkDialog.isShowing() && !dialogs.monitor.networkDismissed.isSet())
        {
          dialogs.networkDialog.show();
        }
      }
    }
  }
}
