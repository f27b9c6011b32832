/*
 * Fetches the company logo from corplogo with the application's image loader, blocking until done,
 * stores it in logoBitmap, then posts SetLogoRunnable to the UI thread.
 */
package com.jallatix.android.activity;

class LoadLogoRunnable implements Runnable {

    final CompanyNumActivity activity;

    LoadLogoRunnable(CompanyNumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        activity.logoBitmap = activity.application.imageLoader
                .loadImageSync(activity.companyInfo.corplogo, activity.application.displayImageOptions);
        activity.runOnUiThread(new SetLogoRunnable(this));
    }
}
