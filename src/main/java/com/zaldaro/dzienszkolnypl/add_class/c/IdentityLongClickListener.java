/*
 * Opens a confirmation dialog when an identity row is long-pressed. The delete button gets a
 * DeleteClickListener only when DatabaseHelper.hasClassUid returns false for the row's field [6].
 * When it returns true, the button is disabled and the info view is shown instead. The back button
 * only closes the dialog.
 */
package com.zaldaro.dzienszkolnypl.add_class.c;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import com.zaldaro.dzienszkolnypl.R;
import com.zaldaro.dzienszkolnypl.data.DatabaseHelper;

class IdentityLongClickListener implements View.OnLongClickListener {
    final IdentityListAdapter adapter;
    /**
     * Position captured when the row view was built; it indexes adapter.items when the press
     * happens.
     */
    final int position;

    IdentityLongClickListener(IdentityListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        final Dialog dialog = new Dialog(adapter.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView = IdentityListAdapter.activity.getLayoutInflater().inflate(R.layout.dialog_del_ident, null);
        dialog.setContentView(dialogView);
        // A transparent window background lets the dialog layout's own shape show instead of the
        // default window background.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        if (!new DatabaseHelper(IdentityListAdapter.activity).hasClassUid(adapter.items.get(position)[6]))
            dialogView.findViewById(R.id.delete).setOnClickListener(new DeleteClickListener(this, dialog));
        else {
            dialogView.findViewById(R.id.delete).setEnabled(false);
            dialogView.findViewById(R.id.info).setVisibility(View.VISIBLE);
        }
        dialogView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        dialog.show();
        // The long press is consumed, so releasing the finger doesn't also click the row.
        return true;
    }
}
