/*
 * Keeps the ShareChoiceDialog page dots in step with the ViewPager: on each page selection the dot
 * at the same index gets the checked drawable and all the others get the default one.
 */
package com.jallatix.android.view;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.peldatec.srqb.R;

class SharePageChangeListener implements ViewPager.OnPageChangeListener {

    final com.jallatix.android.view.ShareChoiceDialog dialog;

    SharePageChangeListener(com.jallatix.android.view.ShareChoiceDialog dialog) {
        this.dialog = dialog;
    }

    public void onPageScrollStateChanged(int arg0) {
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageSelected(int arg0) {
        int count = this.dialog.dotLayout.getChildCount();
        // Dots are matched to pages by index; e.g. selecting page 1 of 3 checks dot 1 and clears
        // dots 0 and 2. If the selected index is beyond the dot count, no dot is checked.
        for (int i = 0; i < count; i++) {
            ImageView imageView = (ImageView) this.dialog.dotLayout.getChildAt(i);
            if (i == arg0) {
                imageView.setImageResource(R.drawable.ssdk_oks_classic_check_checked);
            } else {
                imageView.setImageResource(R.drawable.ssdk_oks_classic_check_default);
            }
        }
    }
}
