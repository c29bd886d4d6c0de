/*
 * Displays one static screen by inflating the activity_beware layout when the activity is created.
 */
package inc.trilokia.pubgfxtool;

import androidx.appcompat.app.AppCompatActivity;

import android.os.Bundle;

public class BewareActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The AppCompat superclass setup must run before setContentView inflates the layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beware);
    }
}
