/*
 * Handles the delete button of the identity dialog by removing the database row whose identifier
 * is field [6] of the long-pressed item, closing the dialog and rebuilding the list through
 * UidSelectFragment.
 */
package com.zaldaro.dzienszkolnypl.add_class.c;

import android.app.Dialog;
import android.view.View;

import com.zaldaro.dzienszkolnypl.add_class.fragment.UidSelectFragment;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;

class DeleteClickListener implements View.OnClickListener {
    /**
     * Supplies both the adapter and the pressed row's position.
     */
    final IdentityLongClickListener longClickListener;
    final Dialog dialog;

    DeleteClickListener(IdentityLongClickListener longClickListener, Dialog dialog) {
        this.longClickListener = longClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The row is deleted before populateList, so the rebuilt list no longer contains it.
        new DatabaseHelper(IdentityListAdapter.activity).deleteUid(longClickListener.adapter.items.get(longClickListener.position)[6]);
        dialog.cancel();
        UidSelectFragment.populateList(IdentityListAdapter.activity);
    }
}
