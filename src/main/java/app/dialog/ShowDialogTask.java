/*
 * Creates the controller's dialog on the first run, stores it on the owner and applies the owner's
 * cancelable flag, then shows it unless it is already showing; exceptions from showing are
 * swallowed.
 */
package app.dialog;

final class ShowDialogTask implements Runnable {

    final DialogController owner;

    ShowDialogTask(DialogController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.dialog == null) {
            owner.dialog = owner.new DialogImpl(owner.context);
            owner.dialog.setCancelable(owner.cancelable);
        }

        try {
            if (!owner.dialog.isShowing()) {
                owner.dialog.show();
            }
        } catch (Exception e) {
            // ignored
        }
    }
}
