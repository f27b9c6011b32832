/*
 * Runs on the UI thread after LoadLogoRunnable and hands the loaded logoBitmap to the list view's
 * setImageIndistrinTo.
 */
package com.jallatix.android.activity;

class SetLogoRunnable implements Runnable {

    final LoadLogoRunnable owner;

    SetLogoRunnable(LoadLogoRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.activity.listView.setImageIndistrinTo(owner.activity, owner.activity.logoBitmap);
    }
}
