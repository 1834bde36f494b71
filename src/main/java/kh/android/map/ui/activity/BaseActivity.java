/*
 * Common AppCompatActivity parent for screens; it adds no behaviour.
 */
package kh.android.map.ui.activity;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

}
