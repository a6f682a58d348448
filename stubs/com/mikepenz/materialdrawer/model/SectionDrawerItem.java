// Stand-in for MaterialDrawer's SectionDrawerItem: a divider with a section title.
// The real one needs the real FastAdapter, whose classes would clash with the app's FastAdapter stand-in.
package com.mikepenz.materialdrawer.model;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mikepenz.materialdrawer.Drawer;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;

public class SectionDrawerItem implements IDrawerItem {
    private int nameRes;

    public SectionDrawerItem withName(int nameRes) {
        this.nameRes = nameRes;
        return this;
    }

    @Override
    public View generateView(Context ctx) {
        float dp = ctx.getResources().getDisplayMetrics().density;
        LinearLayout section = new LinearLayout(ctx);
        section.setOrientation(LinearLayout.VERTICAL);
        View divider = new View(ctx);
        divider.setBackgroundColor(0x1FFFFFFF);
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp));
        dividerParams.topMargin = (int) (8 * dp);
        section.addView(divider, dividerParams);
        TextView nameView = new TextView(ctx);
        if (nameRes != 0) nameView.setText(nameRes);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        nameView.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        nameView.setTextColor(0x8AFFFFFF);
        nameView.setPadding((int) (16 * dp), (int) (16 * dp), (int) (16 * dp), (int) (8 * dp));
        section.addView(nameView);
        return section;
    }

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public boolean isSelectable() {
        return false;
    }

    @Override
    public boolean isSelected() {
        return false;
    }

    @Override
    public SectionDrawerItem withSetSelected(boolean selected) {
        return this;
    }

    @Override
    public Drawer.OnDrawerItemClickListener getOnDrawerItemClickListener() {
        return null;
    }
}
