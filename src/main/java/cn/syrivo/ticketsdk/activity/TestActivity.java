/*
 * Logs the app's package name and at once starts FilmSelectSeatActivity when created, staying
 * beneath it on the back stack; its goToNextActivity hook does nothing.
 */
package cn.syrivo.ticketsdk.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.syrivo.ticketsdk.activity.impl.FilmSelectSeatActivity;
import cn.syrivo.ticketsdk.activity.impl.ParentActivity;

public class TestActivity extends ParentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        System.out.println(">>> app package name: " + getPackageName());

        Intent intent = new Intent(this, FilmSelectSeatActivity.class);
        startActivity(intent);
    }

    @Override
    public void goToNextActivity() {

    }
}
