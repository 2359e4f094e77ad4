package tk.talberix;

/**
 * Resets the position EditText to "1" when the user leaves it empty,
 * scheduled via Handler.postDelayed after the field is cleared.
 */
class ResetEmptyPositionRunnable implements Runnable {
    final PositionTextWatcher owner;

    ResetEmptyPositionRunnable(PositionTextWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Only resets if the field is still empty when the delayed run fires; typing in the
        // meantime keeps the new text.
        if (owner.info.positionEdit.getText().toString().isEmpty()) {
            owner.info.positionEdit.setText(String.valueOf(1));
        }
    }
}
