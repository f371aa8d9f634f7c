/*
 * Lets the user edit one car's name. onCreate fills the text field and keeps the car id from the
 * launching intent's extras. The save button then either updates that car or, when no id arrived,
 * adds a new car through CarExpensesDBHelper, and goes back to the parent screen. Cancel goes back
 * without writing anything.
 */
package su.velvador.carexpenses;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;

public class AutoEditActivity extends AppCompatActivity {

    /**
     * Id of the car being edited. 0 means a new car is being created; the field keeps that default
     * when the extras carry no id.
     */
    private long autoID_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_edit);

        setTitle(R.string.auto_edit_title);
        setUpToolbar();

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // With no extras the bundle is null, and with no name extra the name is null. Either case
        // throws here, the empty catch swallows it, and autoID_ stays 0, so the screen opens in
        // add mode.
        try {
            String name = bundle.getString(CarExpensesContract.Auto.COLUMN_NAME_AUTO_NAME);
            if (!name.isEmpty()) {
                EditText edit = (EditText)findViewById(R.id.auto_name_edit_text);
                edit.setText(name);
            }
            autoID_ = bundle.getLong(CarExpensesContract.Auto._ID);
        }
        catch (Exception ex) {}
    }

    private void setUpToolbar() {

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);

        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }

        // The action bar is used without a null check, so the layout must supply the toolbar or
        // the theme must provide an action bar.
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_white_24dp);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    public void onSaveButtonClick(View view) {
        EditText edit = (EditText)findViewById(R.id.auto_name_edit_text);
        String name = edit.getText().toString();
        if (autoID_ != 0)
            CarExpensesDBHelper.updateAuto(this, autoID_, name);
        else
            CarExpensesDBHelper.addAuto(this, name);
        NavUtils.navigateUpFromSameTask(this);
    }

    public void onCancelButtonClick(View view) {
        NavUtils.navigateUpFromSameTask(this);
    }
}
