/*
 * Click listener whose onClick does nothing when a view is tapped.
 */
package com.solretor.beginnerhebrew;

import android.view.View;

class ViewClickListener implements View.OnClickListener{

    @Override
    public void onClick(View view) {
    }
}
