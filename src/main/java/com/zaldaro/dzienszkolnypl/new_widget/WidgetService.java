/*
 * Gives each widget list request a new TimetableRemoteViewsFactory built from the request intent,
 * which carries the widget id.
 */
package com.zaldaro.dzienszkolnypl.new_widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

public class WidgetService extends RemoteViewsService {


    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {

        return new TimetableRemoteViewsFactory(this.getApplicationContext(), intent);

    }


}
