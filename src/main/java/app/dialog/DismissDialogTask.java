/*
 * Closes the controller's dialog if one has been created, and swallows any exception that dismiss
 * throws.
 */
package app.dialog;

final class DismissDialogTask implements Runnable {
    final DialogController owner;
    DismissDialogTask(DialogController owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (owner.dialog != null) {
            try {
                owner.dialog.dismiss();
            } catch (Exception e) {
                // ignored
            }
        }
    }
}
