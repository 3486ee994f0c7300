/*
 * Holds a Context from a chainable setter and passes it to each new CustomerDialog.Builder; before
 * setContext, that context is null.
 */
package com.se.SeVideoMap_cresda.widget;

import android.content.Context;

public class BuilderBuilder {

   private Context context;

    public BuilderBuilder setContext(Context context) {
        this.context = context;
        return this;
    }
    public CustomerDialog.Builder createBuilder() {
        return new CustomerDialog.Builder(context);
    }
}
