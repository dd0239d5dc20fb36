package com.garreto.fastfacts;

/**
 * Base for list screens that share the list_generic layout.
 */
public abstract class GenericListActivity extends BaseActivity {

    protected void setMainView() {
        setContentView(R.layout.list_generic);
    }
}
